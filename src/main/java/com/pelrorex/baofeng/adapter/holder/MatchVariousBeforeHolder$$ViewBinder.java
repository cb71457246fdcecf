/*
 * Wires the four child views of a MatchVariousBeforeHolder row into its fields. bind looks up each
 * view by id in the source and casts it to the field's type. unbind nulls the same four fields so
 * the holder stops holding those views.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class MatchVariousBeforeHolder$$ViewBinder<T extends MatchVariousBeforeHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails when the id is missing from the layout, and the quoted text names
    // the field in that failure.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
    target.ivLogo = finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.iv_follow, "field 'ivFollow'");
    target.ivFollow = finder.castView(view, R.id.iv_follow, "field 'ivFollow'");
  }

  /**
   * Clears only the fields that bind assigned, in the same order.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivLogo = null;
    target.tvTime = null;
    target.ivFollow = null;
  }
}
