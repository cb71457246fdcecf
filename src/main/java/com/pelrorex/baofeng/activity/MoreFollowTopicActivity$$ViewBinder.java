/*
 * Fills and clears the lvFollowTopic field of MoreFollowTopicActivity. bind finds the required
 * view by its id and casts it into the field, and unbind sets the field back to null.
 */
package com.pelrorex.baofeng.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class MoreFollowTopicActivity$$ViewBinder<T extends MoreFollowTopicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_follow_topic, "field 'lvFollowTopic'");
    target.lvFollowTopic = finder.castView(view, R.id.lv_follow_topic, "field 'lvFollowTopic'");
  }

  @Override public void unbind(T target) {
    target.lvFollowTopic = null;
  }
}
