/*
 * Assigns EntryHolder's three view fields from the row's views and clears them on unbind. Every
 * lookup is required, so a layout lacking any of the three ids fails at bind with an error naming
 * the field, and castView fails if a view's type does not match its field.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class EntryHolder$$ViewBinder<T extends EntryHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.ivRightArrow = finder.castView((View) finder.findRequiredView(source, R.id.iv_right_arrow, "field 'ivRightArrow'"), R.id.iv_right_arrow, "field 'ivRightArrow'");
    target.tvSchedule = finder.castView((View) finder.findRequiredView(source, R.id.tv_schedule, "field 'tvSchedule'"), R.id.tv_schedule, "field 'tvSchedule'");
    target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
  }

  @Override public void unbind(T target) {
    target.ivRightArrow = null;
    target.tvSchedule = null;
    target.tvTitle = null;
  }
}
