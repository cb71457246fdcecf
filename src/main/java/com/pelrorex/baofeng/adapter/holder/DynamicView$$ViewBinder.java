/*
 * Fills the eight annotated view fields of a DynamicView by looking each id up in the source and
 * casting it to the field's type, and clears them all again in unbind. Each lookup is required, so
 * the source layout must contain every id listed.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class DynamicView$$ViewBinder<T extends DynamicView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is missing from the source.
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic'");
    target.ivPic = finder.castView(view, R.id.iv_pic, "field 'ivPic'");
    view = finder.findRequiredView(source, R.id.iv_btn_player, "field 'ivBtnPlayer'");
    target.ivBtnPlayer = finder.castView(view, R.id.iv_btn_player, "field 'ivBtnPlayer'");
    view = finder.findRequiredView(source, R.id.rl_image, "field 'rlImage'");
    target.rlImage = finder.castView(view, R.id.rl_image, "field 'rlImage'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_from, "field 'tvFrom'");
    target.tvFrom = finder.castView(view, R.id.tv_from, "field 'tvFrom'");
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    // vLine is declared as a plain View, so it is assigned without a cast.
    target.vLine = view;
  }

  @Override
  public void unbind(T target) {
    // Nulling every field drops the target's references to its views once it is unbound.
    target.ivPic = null;
    target.ivBtnPlayer = null;
    target.rlImage = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvFrom = null;
    target.rlContent = null;
    target.vLine = null;
  }
}
