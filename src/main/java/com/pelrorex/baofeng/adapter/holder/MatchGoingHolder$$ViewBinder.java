/*
 * Connects a MatchGoingHolder to its layout. bind finds each required child view by resource id in
 * the source and stores it in the matching holder field. unbind sets the same nine fields back to
 * null. bind must run before the holder reads any of these fields. If a view is missing,
 * findRequiredView fails, and the field description is used in its message.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class MatchGoingHolder$$ViewBinder<T extends MatchGoingHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is followed by castView, which converts the found View to the field's declared
   * type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rl_list, "field 'rlList'");
    target.rlList = finder.castView(view, R.id.rl_list, "field 'rlList'");
    view = finder.findRequiredView(source, R.id.tv_live, "field 'tvLive'");
    target.tvLive = finder.castView(view, R.id.tv_live, "field 'tvLive'");
    view = finder.findRequiredView(source, R.id.tv_moods, "field 'tvMoods'");
    target.tvMoods = finder.castView(view, R.id.tv_moods, "field 'tvMoods'");
    view = finder.findRequiredView(source, R.id.tv_statistics, "field 'tvStatistics'");
    target.tvStatistics = finder.castView(view, R.id.tv_statistics, "field 'tvStatistics'");
    view = finder.findRequiredView(source, R.id.tv_more, "field 'tvMore'");
    target.tvMore = finder.castView(view, R.id.tv_more, "field 'tvMore'");
    // v_live_line and ivClose are declared as plain View, so the found view is assigned with no
    // cast.
    view = finder.findRequiredView(source, R.id.v_live_line, "field 'v_live_line'");
    target.v_live_line = view;
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose'");
    target.ivClose = view;
  }

  /**
   * Clears every field that bind set, so the holder no longer holds references to the layout's
   * views.
   */
  @Override public void unbind(T target) {
    target.tvStatus = null;
    target.tvTitle = null;
    target.rlList = null;
    target.tvLive = null;
    target.tvMoods = null;
    target.tvStatistics = null;
    target.tvMore = null;
    target.v_live_line = null;
    target.ivClose = null;
  }
}
