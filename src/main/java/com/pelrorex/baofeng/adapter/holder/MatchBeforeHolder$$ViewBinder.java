/*
 * ButterKnife binder that fills MatchBeforeHolder's seven annotated view fields from the item
 * layout and clears them again. bind looks up each id with findRequiredView, which fails with the
 * quoted field name if the id is missing, then casts the view to the field's type. unbind nulls
 * the same fields so the holder drops its view references. The fields here must match the @Bind
 * annotations in MatchBeforeHolder.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class MatchBeforeHolder$$ViewBinder<T extends com.pelrorex.baofeng.adapter.holder.MatchBeforeHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the item view the holder constructor passes to ButterKnife.bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.iv_follow, "field 'ivFollow'");
    target.ivFollow = finder.castView(view, R.id.iv_follow, "field 'ivFollow'");
    view = finder.findRequiredView(source, R.id.iv_left_logo, "field 'ivLeftLogo'");
    target.ivLeftLogo = finder.castView(view, R.id.iv_left_logo, "field 'ivLeftLogo'");
    view = finder.findRequiredView(source, R.id.tv_left_name, "field 'tvLeftName'");
    target.tvLeftName = finder.castView(view, R.id.tv_left_name, "field 'tvLeftName'");
    view = finder.findRequiredView(source, R.id.iv_right_logo, "field 'ivRightLogo'");
    target.ivRightLogo = finder.castView(view, R.id.iv_right_logo, "field 'ivRightLogo'");
    view = finder.findRequiredView(source, R.id.tv_right_name, "field 'tvRightName'");
    target.tvRightName = finder.castView(view, R.id.tv_right_name, "field 'tvRightName'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvTime = null;
    target.ivFollow = null;
    target.ivLeftLogo = null;
    target.tvLeftName = null;
    target.ivRightLogo = null;
    target.tvRightName = null;
  }
}
