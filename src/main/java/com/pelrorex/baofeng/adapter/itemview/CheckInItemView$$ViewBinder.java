/*
 * Wires the six bound views of CheckInItemView from their layout ids into the target's fields, and
 * clears the same fields on unbind. Each view is looked up as required and then cast to the
 * field's type. A missing id or a view of the wrong type therefore fails at bind time, and the
 * error names the quoted field.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class CheckInItemView$$ViewBinder<T extends CheckInItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
    target.ivLogo = finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
    view = finder.findRequiredView(source, R.id.tv_bar_title, "field 'tvBarTitle'");
    target.tvBarTitle = finder.castView(view, R.id.tv_bar_title, "field 'tvBarTitle'");
    view = finder.findRequiredView(source, R.id.tv_produce_content, "field 'tvProduceContent'");
    target.tvProduceContent = finder.castView(view, R.id.tv_produce_content, "field 'tvProduceContent'");
    view = finder.findRequiredView(source, R.id.tv_update_count, "field 'tvUpdateCount'");
    target.tvUpdateCount = finder.castView(view, R.id.tv_update_count, "field 'tvUpdateCount'");
    view = finder.findRequiredView(source, R.id.tv_divider, "field 'tvDivider'");
    target.tvDivider = finder.castView(view, R.id.tv_divider, "field 'tvDivider'");
    view = finder.findRequiredView(source, R.id.ll_topic, "field 'llTopic'");
    target.llTopic = finder.castView(view, R.id.ll_topic, "field 'llTopic'");
  }

  /**
   * Nulling each field drops the view references, so the target must be bound again before its
   * views are used.
   */
  @Override public void unbind(T target) {
    target.ivLogo = null;
    target.tvBarTitle = null;
    target.tvProduceContent = null;
    target.tvUpdateCount = null;
    target.tvDivider = null;
    target.llTopic = null;
  }
}
