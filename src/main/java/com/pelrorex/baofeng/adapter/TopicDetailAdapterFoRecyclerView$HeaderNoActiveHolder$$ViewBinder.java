/*
 * Fills HeaderNoActiveHolder's two button fields from its item view on bind and sets both back to
 * null on unbind.
 */
package com.pelrorex.baofeng.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class TopicDetailAdapterFoRecyclerView$HeaderNoActiveHolder$$ViewBinder<T extends TopicDetailAdapterFoRecyclerView.HeaderNoActiveHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The field names differ from the view ids: new_post_button fills leftButton and
    // share_topic_button fills rightButton, matching the @Bind annotations on the holder. Either
    // lookup fails if its view is missing from the layout.
    target.leftButton = finder.castView((View) finder.findRequiredView(source, R.id.new_post_button, "field 'leftButton'"), R.id.new_post_button, "field 'leftButton'");
    target.rightButton = finder.castView((View) finder.findRequiredView(source, R.id.share_topic_button, "field 'rightButton'"), R.id.share_topic_button, "field 'rightButton'");
  }

  @Override
  public void unbind(T target) {
    target.leftButton = null;
    target.rightButton = null;
  }
}
