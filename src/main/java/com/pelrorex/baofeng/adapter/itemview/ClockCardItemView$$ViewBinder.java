/*
 * ButterKnife view binder for ClockCardItemView. bind resolves seven required views by id from the
 * source and stores them in the target, and unbind nulls all seven. The four typed fields go
 * through castView, which checks the found view against the field type. A missing id makes
 * findRequiredView fail with the quoted field description.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class ClockCardItemView$$ViewBinder<T extends ClockCardItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_circle, "field 'ivCircle'");
    target.ivCircle = finder.castView(view, R.id.iv_circle, "field 'ivCircle'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.layout_time, "field 'layoutTime'");
    target.layoutTime = finder.castView(view, R.id.layout_time, "field 'layoutTime'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.line_top, "field 'lineTop'");
    // The three line fields are declared as plain View, so the found view is assigned directly
    // without castView.
    target.lineTop = view;
    view = finder.findRequiredView(source, R.id.line_bottom, "field 'lineBottom'");
    target.lineBottom = view;
    view = finder.findRequiredView(source, R.id.line_last, "field 'lineLast'");
    target.lineLast = view;
  }

  /**
   * Every field set in bind is cleared here, so the target keeps no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.ivCircle = null;
    target.tvTime = null;
    target.layoutTime = null;
    target.tvContent = null;
    target.lineTop = null;
    target.lineBottom = null;
    target.lineLast = null;
  }
}
