/*
 * Fills the nine annotated view fields of a SingleMatchHolder by looking each id up in the source
 * and casting it to the field's type, and clears them all again in unbind. Each lookup is
 * required, so the row layout must contain every id listed.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class SingleMatchHolder$$ViewBinder<T extends SingleMatchHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is missing from the source.
    view = finder.findRequiredView(source, R.id.iv_left_term, "field 'ivLeftTerm'");
    target.ivLeftTerm = finder.castView(view, R.id.iv_left_term, "field 'ivLeftTerm'");
    view = finder.findRequiredView(source, R.id.tv_left_name, "field 'tvLeftName'");
    target.tvLeftName = finder.castView(view, R.id.tv_left_name, "field 'tvLeftName'");
    view = finder.findRequiredView(source, R.id.iv_right_term, "field 'ivRightTerm'");
    target.ivRightTerm = finder.castView(view, R.id.iv_right_term, "field 'ivRightTerm'");
    view = finder.findRequiredView(source, R.id.tv_right_name, "field 'tvRightName'");
    target.tvRightName = finder.castView(view, R.id.tv_right_name, "field 'tvRightName'");
    view = finder.findRequiredView(source, R.id.tv_score, "field 'tvScore'");
    target.tvScore = finder.castView(view, R.id.tv_score, "field 'tvScore'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.tv_vs, "field 'tvVs'");
    target.tvVs = finder.castView(view, R.id.tv_vs, "field 'tvVs'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_brief, "field 'tvBrief'");
    target.tvBrief = finder.castView(view, R.id.tv_brief, "field 'tvBrief'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field drops the holder's references to its views once it is unbound.
    target.ivLeftTerm = null;
    target.tvLeftName = null;
    target.ivRightTerm = null;
    target.tvRightName = null;
    target.tvScore = null;
    target.tvStatus = null;
    target.tvVs = null;
    target.tvTime = null;
    target.tvBrief = null;
  }
}
