/*
 * Copies the views of a match row into a MatchCustomHolder and clears them again. bind looks up
 * nine views by id in the source, casts each one to the type of the holder's field and stores it.
 * unbind sets the same nine fields back to null. HomeHolder.MatchCustomHolder starts bind from its
 * constructor through ButterKnife.bind.
 */
package com.pelrorex.baofeng.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class HomeHolder$MatchCustomHolder$$ViewBinder<T extends HomeHolder.MatchCustomHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted field description when its id is absent from
   * the source, so every one of these ids must exist in the row layout. rlContent is kept as a
   * plain View; the other views pass through castView to match their declared TextView or
   * ImageView types.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = view;
    view = (View) finder.findRequiredView(source, R.id.tv_title_simple, "field 'tvTitleSimple'");
    target.tvTitleSimple = (TextView) finder.castView(view, R.id.tv_title_simple, "field 'tvTitleSimple'");
    view = (View) finder.findRequiredView(source, R.id.tv_live_time, "field 'tvLiveTime'");
    target.tvLiveTime = (TextView) finder.castView(view, R.id.tv_live_time, "field 'tvLiveTime'");
    view = (View) finder.findRequiredView(source, R.id.tv_vs, "field 'tvVs'");
    target.tvVs = (TextView) finder.castView(view, R.id.tv_vs, "field 'tvVs'");
    view = (View) finder.findRequiredView(source, R.id.iv_left_term, "field 'ivLeftTerm'");
    target.ivLeftTerm = (ImageView) finder.castView(view, R.id.iv_left_term, "field 'ivLeftTerm'");
    view = (View) finder.findRequiredView(source, R.id.tv_left_name, "field 'tvLeftName'");
    target.tvLeftName = (TextView) finder.castView(view, R.id.tv_left_name, "field 'tvLeftName'");
    view = (View) finder.findRequiredView(source, R.id.iv_right_term, "field 'ivRightTerm'");
    target.ivRightTerm = (ImageView) finder.castView(view, R.id.iv_right_term, "field 'ivRightTerm'");
    view = (View) finder.findRequiredView(source, R.id.iv_mark, "field 'ivMark'");
    target.ivMark = (ImageView) finder.castView(view, R.id.iv_mark, "field 'ivMark'");
    view = (View) finder.findRequiredView(source, R.id.tv_right_name, "field 'tvRightName'");
    target.tvRightName = (TextView) finder.castView(view, R.id.tv_right_name, "field 'tvRightName'");
  }

  /**
   * Nulls the same fields that bind filled, so the holder no longer references the row's views.
   */
  @Override public void unbind(T target) {
    target.rlContent = null;
    target.tvTitleSimple = null;
    target.tvLiveTime = null;
    target.tvVs = null;
    target.ivLeftTerm = null;
    target.tvLeftName = null;
    target.ivRightTerm = null;
    target.ivMark = null;
    target.tvRightName = null;
  }
}
