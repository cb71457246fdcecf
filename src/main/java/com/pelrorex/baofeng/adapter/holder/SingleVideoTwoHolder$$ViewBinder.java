/*
 * Binds the views of a compact video row to the fields of a SingleVideoTwoHolder by resource id.
 * bind casts each view except the selection background, which is kept as a plain View, and unbind
 * clears all six references.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class SingleVideoTwoHolder$$ViewBinder<T extends SingleVideoTwoHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required. The description string passed with it names the field being filled.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_from, "field 'tvFrom'");
    target.tvFrom = finder.castView(view, R.id.tv_from, "field 'tvFrom'");
    view = finder.findRequiredView(source, R.id.tv_time_point, "field 'tvTimePoint'");
    target.tvTimePoint = finder.castView(view, R.id.tv_time_point, "field 'tvTimePoint'");
    view = finder.findRequiredView(source, R.id.tv_select_bg, "field 'selectView'");
    target.selectView = view;
  }

  /**
   * Nulls every field that bind assigned, so the holder no longer holds the row's views.
   */
  @Override public void unbind(T target) {
    target.ivImage = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvFrom = null;
    target.tvTimePoint = null;
    target.selectView = null;
  }
}
