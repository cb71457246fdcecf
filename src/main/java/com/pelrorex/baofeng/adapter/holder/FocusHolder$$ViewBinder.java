/*
 * Copies views from a layout into a FocusHolder's fields and clears them again: bind looks up each
 * id and casts it to its field's type, and unbind nulls the same five fields.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class FocusHolder$$ViewBinder<T extends FocusHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup carries a field description that ButterKnife puts in the error it raises when the
   * id is absent; vLine is kept as a plain View, so it needs no cast.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.iv_cover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_from, "field 'tvFrom'");
    target.tvFrom = finder.castView(view, R.id.tv_from, "field 'tvFrom'");
    view = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    target.vLine = view;
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ivCover = null;
    target.tvTime = null;
    target.tvFrom = null;
    target.vLine = null;
  }
}
