/*
 * Shows the user's collection items, read from CollectionDao into an XListView that loads more on
 * scroll. Each onResume reloads the first page, at offset 0, into the adapter. onLoadMore uses the
 * adapter's item count as the offset of the next page and appends that page. The right title
 * button toggles the adapter's edit mode and its label. The adapter's onEmpty callback shows the
 * empty view. Pull-to-refresh is off, so onRefresh does nothing.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.FavoriteAdapter;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.CollectionDao;
import com.pelrorex.baofeng.view.XlistView.XListView;

import java.util.List;

/**
 * 我的收藏页面
 */
public class MyCollectionActivity extends BaseActivity implements FavoriteAdapter.OnEmptyListener, XListView.XListViewListener {

    private static final String TAG = MyCollectionActivity.class.getSimpleName();

    private FavoriteAdapter adapter;
    private XListView listView;
    private TextView rightTitle;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyCollectionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        initBackButton();// 初始化返回键
        setTitleBar(R.string.my_collection);// 设置标题

        rightTitle = (TextView) findViewById(R.id.tv_bar_right_title);
        listView = (XListView) findViewById(R.id.lv_list);

        // 右侧按钮
        rightTitle.setVisibility(View.VISIBLE);
        rightTitle.setText(R.string.edit);
        rightTitle.setOnClickListener(this);
        // 刷新列表
        listView.setPullRefreshEnable(false);
        // Only paging at the bottom is on; pull-down refresh stays disabled.
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        setImmerseLayout(findViewById(R.id.common_back));

        adapter = new FavoriteAdapter(this, this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so changes made on other screens show up; setItems replaces
        // what was there before.
        List<ViewItem> temp = CollectionDao.getInstance(this).getCollectionPage(0);
        adapter.setItems(temp);
        if (temp.size() == 0) {
            showContentEmptyView();
        }
    }

    /**
     * 单击事件监听
     *
     * @param view 点击的view
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_bar_right_title:
                int count = adapter.getCount();
                // With no items the label resets to edit and the edit mode is left as it is.
                if (count <= 0) {
                    rightTitle.setText(R.string.edit);
                    return;
                }
                boolean editMode = adapter.isEditMode();
                // Not in edit mode: the label becomes cancel and edit mode turns on. In edit mode:
                // the label becomes edit and edit mode turns off.
                rightTitle.setText(!editMode ? R.string.cancel : R.string.edit);
                adapter.setEditMode(!editMode);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onRefresh() {

    }

    @Override
    public final void onLoadMore() {
        // The offset is the number already shown; with 20 items shown, the page starting at 20 is
        // read and appended.
        List<ViewItem> temp = CollectionDao.getInstance(this).getCollectionPage(adapter.getCount());
        adapter.addItems(temp);
        // stopLoad ends the load indicator even when the page came back empty.
        listView.stopLoad();
    }

    @Override
    public final void onEmpty() {
        showContentEmptyView();
    }
}
