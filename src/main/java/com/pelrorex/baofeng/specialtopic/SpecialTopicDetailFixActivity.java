/*
 * Reads the SpecialTopicItem from its intent, titles the page with it, and passes its id to both a
 * SpecialTopicAdapter and a SpecialTopicPresenter. The presenter then fills the page through the
 * SpecialTopicView methods below. The loading view shown in onCreate is taken down by
 * dismissLoadingView or by showToast.
 */
package com.pelrorex.baofeng.specialtopic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.BaseActivity;
import com.pelrorex.baofeng.bean.SpecialTopicItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.ToastUtils;

import java.util.List;

/**
 * A special topic ("专题"): its header, then each group's title and items. Extras: "special_topic"
 * (the SpecialTopicItem) and "intent_from".
 */
public class SpecialTopicDetailFixActivity extends BaseActivity implements SpecialTopicContract.SpecialTopicView {
    private SpecialTopicAdapter adapter;

    public static void start(Context context, SpecialTopicItem item, UmengParaItem intentFrom) {
        Intent intent = new Intent(context, SpecialTopicDetailFixActivity.class);
        intent.putExtra("special_topic", item);
        intent.putExtra("intent_from", intentFrom);
        // A context that is not an activity has no task to start into, so Android requires
        // NEW_TASK there.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_topic);
        initBackButton();
        SpecialTopicItem item = (SpecialTopicItem) getIntent().getSerializableExtra("special_topic");
        // Without the topic there is nothing to load, so the screen closes before any adapter or
        // presenter is built.
        if (item == null) {
            finish();
            return;
        }
        setTitleBar(item.getTitle());
        String topicId = String.valueOf(item.getId());
        // stay_contentId, from BaseActivity, gets the topic id; getDTContentStayType below gives
        // the type that goes with it.
        stay_contentId = topicId;
        // The adapter must exist before the presenter loads, because showItems writes straight
        // into it.
        adapter = new SpecialTopicAdapter(this, topicId, "specialtopic");
        ((ListView) findViewById(R.id.lv_list)).setAdapter(adapter);
        showLoadingView();
        // The presenter is not kept in a field: the load starts once here, and nothing in this
        // class cancels it.
        new SpecialTopicPresenter(topicId, this).loadData();
    }

    @Override
    protected String getDTContentStayType() {
        return "special";
    }

    @Override
    public void showToast(int resId) {
        // A toast ends the load, so the loading view is taken down before it is shown.
        dismissLoadingView();
        ToastUtils.show(this, resId);
    }

    @Override
    public void showItems(List<ViewItem> items) {
        adapter.setItems(items);
    }

    @Override
    public void showEmptyView() {
        showContentEmptyView(R.string.tips_content_empty, R.drawable.ic_content_empty);
    }

    @Override
    public void hideEmptyView() {
        dismissContentEmptyView();
    }

    @Override
    public void hideErrorView() {
        dismissNetErroView();
    }

    @Override
    public void dismissLoadingView() {
        // Passes the contract's call to BaseActivity's own dismissLoadingView.
        super.dismissLoadingView();
    }
}
