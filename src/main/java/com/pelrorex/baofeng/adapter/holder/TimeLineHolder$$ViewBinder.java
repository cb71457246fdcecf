/*
 * Connects TimeLineHolder's image, title, duration, time point and source fields to their views by
 * id, and clears them on unbind.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class TimeLineHolder$$ViewBinder<T extends TimeLineHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field name if the id is not in the source view, then casts
    // the view to the field's type.
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_time_point, "field 'tvTimePoint'");
    target.tvTimePoint = finder.castView(view, R.id.tv_time_point, "field 'tvTimePoint'");
    view = finder.findRequiredView(source, R.id.tv_from, "field 'tv_from'");
    target.tv_from = finder.castView(view, R.id.tv_from, "field 'tv_from'");
  }

  @Override public void unbind(T target) {
    // Drops every view reference so the holder no longer points at the old layout.
    target.ivImage = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvTimePoint = null;
    target.tv_from = null;
  }
}
