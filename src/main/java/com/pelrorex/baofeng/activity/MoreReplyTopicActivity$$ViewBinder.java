/*
 * Butter Knife binder that finds the list and root view of MoreReplyTopicActivity by id in the
 * given source and casts the list to XListView. findRequiredView fails with the quoted field name
 * when an id is absent, and unbind clears both fields.
 */
package com.pelrorex.baofeng.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.view.XlistView.XListView;

public class MoreReplyTopicActivity$$ViewBinder<T extends MoreReplyTopicActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_follow_topic, "field 'lvFollowTopic'");
        target.lvFollowTopic = finder.castView(view, R.id.lv_follow_topic, "field 'lvFollowTopic'");
        view = finder.findRequiredView(source, R.id.activity_more_follow_root, "field 'mRootView'");
        target.mRootView = view;
    }

    @Override public void unbind(T target) {
        target.lvFollowTopic = null;
        target.mRootView = null;
    }
}
