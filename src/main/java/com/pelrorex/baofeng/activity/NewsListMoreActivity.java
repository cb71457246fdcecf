/*
 * Shows content items for the tags passed in the launch intent, loaded in pages of 20 that are
 * appended as the user pulls up. onCreate sets up the RecyclerView and SwipeToLoadLayout, then
 * requests the first page with an empty cursor. onLoadMore requests later pages, using the
 * adapter's last key as the cursor. Both go through loadList, whose callback parses the JSON,
 * replaces or appends adapter items, and switches the loading, error and empty views.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.FeedAdapter;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.json.ResponseParser;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnLoadMoreListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.SwipeToLoadLayout;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.domain.Net;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按标签分页加载的资讯列表
 */
public class NewsListMoreActivity extends BaseActivity implements OnLoadMoreListener {

    private SwipeToLoadLayout  swipeLayout;
    private RecyclerView mRecyclerView;
    private FeedAdapter mAdapter;
    private String tags;

    /**
     * Launch helper; the tags string it puts in the extra is read back in onCreate and sent with
     * every request.
     */
    public static void start(Context context, String tags){
        Intent intent = new Intent(context, NewsListMoreActivity.class);
        intent.putExtra("tags", tags);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_content);
        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();

        mRecyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        swipeLayout = (SwipeToLoadLayout)findViewById(R.id.single_video_swipeToLoadLayout);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setLoadMoreEnabled(true);
        // With pull-to-refresh off, data after the first load only arrives through onLoadMore.
        swipeLayout.setRefreshEnabled(false);

        mAdapter = new FeedAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // Must be read before loadList, since the request parameters take tags at call time.
        tags = getIntent().getStringExtra("tags");
        loadList("");
    }

    /**
     * after is the paging cursor: empty for the first page, otherwise the last item's key, e.g.
     * loadList("") on create, then loadList(lastKey) on each pull-up.
     */
    private void loadList(final String after){
        if(TextUtils.isEmpty(after)){
            showLoadingView();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("tags", tags);
        params.put("toponly", "1");
        params.put("after", after);
        params.put("limit", "20");

        HttpClient3.request("http://api.sports.example/api/v3/android/content/list", params, new HttpClient3.HttpCallback() {
            int errorCode = Net.ErrorNo.SUCCESS;

            @Override
            public void onFailure(String response) {
                // Stops the spinner and clears every overlay first so at most one state view
                // shows; a failed later page keeps the current list and shows no error.
                swipeLayout.setLoadingMore(false);
                dismissLoadingView();
                dismissNetErroView();
                dismissContentEmptyView();
                if(TextUtils.isEmpty(after)){
                    showNetErroView(R.string.tips_net_date_error, R.drawable.ic_net_error);
                }
            }

            @Override
            public void onSuccess(Object data) {
                final List<ViewItem> itemList = (List<ViewItem>) data;

                swipeLayout.setLoadingMore(false);
                dismissLoadingView();
                dismissNetErroView();
                dismissContentEmptyView();
                // The first page replaces the adapter contents, and later pages append to them.
                if(TextUtils.isEmpty(after)){
                    mAdapter.setItems(itemList);
                }else{
                    mAdapter.addItems(itemList);
                }

                // Checks the adapter total rather than this page, so an empty later page leaves
                // existing items on screen.
                if(mAdapter.getItemCount() == 0){
                    showContentEmptyView();
                }
            }

            @Override
            public Object parse(String response) {
                if (TextUtils.isEmpty(response)) {
                    errorCode = -1;
                    return null;
                }

                JSONObject jso = null;
                int status = 0;
                try {
                    jso = new JSONObject(response);
                    status = JsonUtils.getInt(jso, "errno");
                    JsonUtils.getString(jso, "message");
                    if (status != Net.ErrorNo.SUCCESS) {
                        errorCode = status;
                        return null;
                    }

                    JSONObject data = JsonUtils.getJSONObject(jso, "data");
                    if (data == null) {
                        errorCode = -1;// 空数据
                        return null;
                    }

                    ResponseParser parser = new ResponseParser();
                    return parser.parse(response).getData();

                } catch (Exception ex) {
                    errorCode = -2;// 解析异常
                }

                return null;
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The adapter's last key becomes the after cursor for the next page.
        String key = mAdapter.getLastKey();
        loadList(key);
    }
}
