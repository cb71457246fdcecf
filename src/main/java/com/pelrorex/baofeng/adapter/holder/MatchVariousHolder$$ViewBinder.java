/*
 * Wires the six child views of a MatchVariousHolder row into its fields. bind finds each required
 * view by id in the source and casts it to the field's type. unbind nulls all six fields again.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class MatchVariousHolder$$ViewBinder<T extends MatchVariousHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_match_info, "field 'tvMatchInfo'");
    target.tvMatchInfo = finder.castView(view, R.id.tv_match_info, "field 'tvMatchInfo'");
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
    target.ivLogo = finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
    view = finder.findRequiredView(source, R.id.tv_match_round, "field 'tvMatchRound'");
    target.tvMatchRound = finder.castView(view, R.id.tv_match_round, "field 'tvMatchRound'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.iv_lottery, "field 'ivLottery'");
    target.ivLottery = finder.castView(view, R.id.iv_lottery, "field 'ivLottery'");
    // The field keeps its underscore name tv_subscribe, and that name is what appears in the
    // failure text.
    view = finder.findRequiredView(source, R.id.tv_subscribe, "field 'tv_subscribe'");
    target.tv_subscribe = finder.castView(view, R.id.tv_subscribe, "field 'tv_subscribe'");
  }

  /**
   * Resets exactly the fields that bind set, so the holder no longer keeps those views.
   */
  @Override public void unbind(T target) {
    target.tvMatchInfo = null;
    target.ivLogo = null;
    target.tvMatchRound = null;
    target.tvStatus = null;
    target.ivLottery = null;
    target.tv_subscribe = null;
  }
}
