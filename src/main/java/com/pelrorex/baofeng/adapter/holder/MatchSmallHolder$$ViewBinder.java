/*
 * Connects a MatchSmallHolder to its layout. bind finds each of the eleven required child views by
 * resource id in the source, casts it to the field's declared type and stores it on the holder.
 * unbind sets the same eleven fields back to null. bind must run before any holder method reads
 * these fields, and a missing view makes findRequiredView fail with the given field description.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.view.MatchScoreView;

public class MatchSmallHolder$$ViewBinder<T extends MatchSmallHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookup and cast are separate steps: findRequiredView fails when the id is absent, and castView
   * converts the found View to the target field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_left_term, "field 'ivLeftTerm'");
    target.ivLeftTerm = finder.castView(view, R.id.iv_left_term, "field 'ivLeftTerm'");
    view = finder.findRequiredView(source, R.id.tv_left_name, "field 'tvLeftName'");
    target.tvLeftName = finder.castView(view, R.id.tv_left_name, "field 'tvLeftName'");
    view = finder.findRequiredView(source, R.id.iv_right_term, "field 'ivRightTerm'");
    target.ivRightTerm = finder.castView(view, R.id.iv_right_term, "field 'ivRightTerm'");
    view = finder.findRequiredView(source, R.id.tv_right_name, "field 'tvRightName'");
    target.tvRightName = finder.castView(view, R.id.tv_right_name, "field 'tvRightName'");
    view = finder.findRequiredView(source, R.id.tv_match_round, "field 'tvMatchRound'");
    target.tvMatchRound = finder.castView(view, R.id.tv_match_round, "field 'tvMatchRound'");
    // Despite the tv_ prefix, this field is a MatchScoreView, so the cast produces that custom
    // view type rather than a TextView.
    view = finder.findRequiredView(source, R.id.tv_score, "field 'tvScore'");
    target.tvScore = finder.castView(view, R.id.tv_score, "field 'tvScore'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.tv_subscribe, "field 'tv_subscribe'");
    target.tv_subscribe = finder.castView(view, R.id.tv_subscribe, "field 'tv_subscribe'");
    view = finder.findRequiredView(source, R.id.iv_lottery, "field 'ivLottery'");
    target.ivLottery = finder.castView(view, R.id.iv_lottery, "field 'ivLottery'");
    view = finder.findRequiredView(source, R.id.tv_vs, "field 'tvVs'");
    target.tvVs = finder.castView(view, R.id.tv_vs, "field 'tvVs'");
  }

  /**
   * Clears all eleven fields that bind set, so the holder drops its references to the layout's
   * views.
   */
  @Override public void unbind(T target) {
    target.ivLeftTerm = null;
    target.tvLeftName = null;
    target.ivRightTerm = null;
    target.tvRightName = null;
    target.tvMatchRound = null;
    target.tvScore = null;
    target.tvTime = null;
    target.tvStatus = null;
    target.tv_subscribe = null;
    target.ivLottery = null;
    target.tvVs = null;
  }
}
