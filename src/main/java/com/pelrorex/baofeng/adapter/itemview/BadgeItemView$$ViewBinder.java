/*
 * ButterKnife view binder for BadgeItemView. bind resolves four required views by id from the
 * source and stores each one, checked against its field type by castView, in the target. unbind
 * nulls the same four fields, so the target keeps no view references afterwards. A missing id
 * makes findRequiredView fail with the quoted field name.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class BadgeItemView$$ViewBinder<T extends BadgeItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
    target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'");
    target.tvDesc = finder.castView(view, R.id.tv_desc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.layout_outer, "field 'layoutOuter'");
    target.layoutOuter = finder.castView(view, R.id.layout_outer, "field 'layoutOuter'");
  }

  @Override public void unbind(T target) {
    target.ivIcon = null;
    target.tvName = null;
    target.tvDesc = null;
    target.layoutOuter = null;
  }
}
