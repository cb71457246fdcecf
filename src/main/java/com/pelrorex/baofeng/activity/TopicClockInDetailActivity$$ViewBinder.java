/*
 * Binds the views of TopicClockInDetailActivity to its fields and routes taps on the back icon and
 * the right title text to the activity's onClick. Each lookup goes through findRequiredView, whose
 * description string names the field when the id is missing from the layout. unbind sets the same
 * six fields back to null.
 */
package com.pelrorex.baofeng.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelrorex.baofeng.R;

public class TopicClockInDetailActivity$$ViewBinder<T extends com.pelrorex.baofeng.activity.TopicClockInDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // ButterKnife's debouncing listener collapses rapid repeated taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bar_right_title, "field 'tvBarRightTitle' and method 'onClick'");
    target.tvBarRightTitle = finder.castView(view, R.id.tv_bar_right_title, "field 'tvBarRightTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_title, "field 'tlTitle'");
    target.tlTitle = finder.castView(view, R.id.view_title, "field 'tlTitle'");
    view = finder.findRequiredView(source, R.id.vp_list, "field 'vpList'");
    target.vpList = finder.castView(view, R.id.vp_list, "field 'vpList'");
    view = finder.findRequiredView(source, R.id.common_back, "field 'vbar'");
    // vbar is declared as a plain View, so the found view is assigned without a cast.
    target.vbar = view;
    view = finder.findRequiredView(source, R.id.topic_clockin_root_view, "field 'topicClockinRootView'");
    target.topicClockinRootView = finder.castView(view, R.id.topic_clockin_root_view, "field 'topicClockinRootView'");
  }

  @Override
  public void unbind(T target) {
    target.ivBack = null;
    target.tvBarRightTitle = null;
    target.tlTitle = null;
    target.vpList = null;
    target.vbar = null;
    target.topicClockinRootView = null;
  }
}
