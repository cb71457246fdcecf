/*
 * Fills HeaderNewPostHolder's tip text field by looking up the topic_no_active_tips view in the
 * holder's item view. Bind fails if the layout lacks that view, and unbind clears the field again.
 */
package com.pelrorex.baofeng.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class TopicDetailAdapterFoRecyclerView$HeaderNewPostHolder$$ViewBinder<T extends TopicDetailAdapterFoRecyclerView.HeaderNewPostHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.topicNoActiveTips = finder.castView((View) finder.findRequiredView(source, R.id.topic_no_active_tips, "field 'topicNoActiveTips'"), R.id.topic_no_active_tips, "field 'topicNoActiveTips'");
  }

  @Override
  public void unbind(T target) {
    target.topicNoActiveTips = null;
  }
}
