/*
 * ButterKnife view binder for BadgeItemHeader. bind finds each required view by id in the source
 * and assigns it, cast, to the target's fields. unbind clears those fields. If an id is missing
 * from the layout, findRequiredView fails with the quoted field description.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class BadgeItemHeader$$ViewBinder<T extends BadgeItemHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_border_blank, "field 'layoutBorderBlank'");
    target.layoutBorderBlank = finder.castView(view, R.id.layout_border_blank, "field 'layoutBorderBlank'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
  }

  @Override public void unbind(T target) {
    target.layoutBorderBlank = null;
    target.tvTitle = null;
  }
}
