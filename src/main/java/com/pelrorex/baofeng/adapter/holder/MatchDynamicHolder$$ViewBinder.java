/*
 * Wires MatchDynamicHolder's seventeen view fields to the views of an inflated item layout for
 * ButterKnife, and clears them again on unbind. bind looks up each id under source and casts the
 * view to the field's declared type. unbind nulls the same fields so the holder no longer refers
 * to the old views.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class MatchDynamicHolder$$ViewBinder<T extends MatchDynamicHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.s_space, "field 'sSpace'");
    target.sSpace = finder.castView(view, R.id.s_space, "field 'sSpace'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_score, "field 'tvScore'");
    target.tvScore = finder.castView(view, R.id.tv_score, "field 'tvScore'");
    view = finder.findRequiredView(source, R.id.tv_vs, "field 'tvVs'");
    target.tvVs = finder.castView(view, R.id.tv_vs, "field 'tvVs'");
    view = finder.findRequiredView(source, R.id.iv_left_term, "field 'ivLeftTerm'");
    target.ivLeftTerm = finder.castView(view, R.id.iv_left_term, "field 'ivLeftTerm'");
    view = finder.findRequiredView(source, R.id.tv_left_name, "field 'tvLeftName'");
    target.tvLeftName = finder.castView(view, R.id.tv_left_name, "field 'tvLeftName'");
    view = finder.findRequiredView(source, R.id.rl_left, "field 'rlLeft'");
    target.rlLeft = finder.castView(view, R.id.rl_left, "field 'rlLeft'");
    view = finder.findRequiredView(source, R.id.iv_right_term, "field 'ivRightTerm'");
    target.ivRightTerm = finder.castView(view, R.id.iv_right_term, "field 'ivRightTerm'");
    view = finder.findRequiredView(source, R.id.tv_right_name, "field 'tvRightName'");
    target.tvRightName = finder.castView(view, R.id.tv_right_name, "field 'tvRightName'");
    view = finder.findRequiredView(source, R.id.rl_right, "field 'rlRight'");
    target.rlRight = finder.castView(view, R.id.rl_right, "field 'rlRight'");
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
    target.ivLogo = finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
    view = finder.findRequiredView(source, R.id.tv_match_round, "field 'tvMatchRound'");
    target.tvMatchRound = finder.castView(view, R.id.tv_match_round, "field 'tvMatchRound'");
    view = finder.findRequiredView(source, R.id.ll_match_info, "field 'llMatchInfo'");
    target.llMatchInfo = finder.castView(view, R.id.ll_match_info, "field 'llMatchInfo'");
    view = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    // vLine is declared as a plain View, so the found view is stored without a cast.
    target.vLine = view;
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
    target.tv_status = finder.castView(view, R.id.tv_status, "field 'tv_status'");
    view = finder.findRequiredView(source, R.id.rl_container, "field 'rlContainer'");
    target.rlContainer = finder.castView(view, R.id.rl_container, "field 'rlContainer'");
  }

  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.sSpace = null;
    target.tvTime = null;
    target.tvScore = null;
    target.tvVs = null;
    target.ivLeftTerm = null;
    target.tvLeftName = null;
    target.rlLeft = null;
    target.ivRightTerm = null;
    target.tvRightName = null;
    target.rlRight = null;
    target.ivLogo = null;
    target.tvMatchRound = null;
    target.llMatchInfo = null;
    target.vLine = null;
    target.tv_status = null;
    target.rlContainer = null;
  }
}
