/*
 * Binds a follower-list row holder to its views. bind looks up each id in source through the
 * finder, which fails when a required view is absent, and stores the cast view in the matching
 * holder field. unbind clears those same five fields so the holder stops referencing the row's
 * views.
 */
package com.pelrorex.baofeng.topic.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class TMCFollowerListAdapter$ViewHolder$$ViewBinder<T extends TMCFollowerListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
        target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.iv_master_tag, "field 'ivMasterTag'");
        target.ivMasterTag = finder.castView(view, R.id.iv_master_tag, "field 'ivMasterTag'");
        view = finder.findRequiredView(source, R.id.layout_container, "field 'layoutContainer'");
        target.layoutContainer = finder.castView(view, R.id.layout_container, "field 'layoutContainer'");
        view = finder.findRequiredView(source, R.id.line_bottom, "field 'lineBottom'");
        // lineBottom is declared as a plain View, so the found view is stored without castView.
        target.lineBottom = view;
    }

    @Override
    public void unbind(T target) {
        target.ivAvatar = null;
        target.tvName = null;
        target.ivMasterTag = null;
        target.layoutContainer = null;
        target.lineBottom = null;
    }
}
