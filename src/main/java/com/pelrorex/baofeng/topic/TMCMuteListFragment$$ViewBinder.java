/*
 * Builds the view bindings for TMCMuteListFragment: bind finds each id in the inflated layout,
 * casts it to the field's type and assigns it to the fragment's package-visible field, and unbind
 * sets the same fields back to null. ButterKnife.bind in onCreateView and ButterKnife.unbind in
 * onDestroyView drive the two calls.
 */
package com.pelrorex.baofeng.topic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.view.MultiStateView;
import com.pelrorex.baofeng.view.pullrefreshview.PullToRefreshView;

/**
 * Writes fields of T directly, so the fragment's bound fields must be at least package-visible.
 */
public class TMCMuteListFragment$$ViewBinder<T extends TMCMuteListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id or a view of the wrong class fails here, and the string names the field that
   * could not be bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.pull_to_refresh, "field 'pullToRefresh'");
    target.pullToRefresh = finder.castView(view, R.id.pull_to_refresh, "field 'pullToRefresh'");
    view = finder.findRequiredView(source, R.id.multi_state_view, "field 'multiStateView'");
    target.multiStateView = finder.castView(view, R.id.multi_state_view, "field 'multiStateView'");
    view = finder.findRequiredView(source, R.id.layout_alert_view, "field 'layout_alert_view'");
    target.layout_alert_view = finder.castView(view, R.id.layout_alert_view, "field 'layout_alert_view'");
    view = finder.findRequiredView(source, R.id.textview_alert, "field 'textview_alert'");
    target.textview_alert = finder.castView(view, R.id.textview_alert, "field 'textview_alert'");
  }

  /**
   * Clears every field bind set, so no view is held after the fragment's view is destroyed.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.pullToRefresh = null;
    target.multiStateView = null;
    target.layout_alert_view = null;
    target.textview_alert = null;
  }
}
