/*
 * Connects the title, left, middle and right image, and number fields of
 * ThreePicDynamicViewDelegate to their views by id, and clears them again on unbind.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class ThreePicDynamicViewDelegate$$ViewBinder<T extends ThreePicDynamicViewDelegate> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // source, and castView converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_left, "field 'ivLeft'");
    target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    view = finder.findRequiredView(source, R.id.iv_middle, "field 'ivMiddle'");
    target.ivMiddle = finder.castView(view, R.id.iv_middle, "field 'ivMiddle'");
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.ivRight = finder.castView(view, R.id.iv_right, "field 'ivRight'");
    view = finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'");
    target.tvNumber = finder.castView(view, R.id.tv_number, "field 'tvNumber'");
  }

  @Override public void unbind(T target) {
    // Nulls every bound field so the target keeps no references to the old view tree.
    target.tvTitle = null;
    target.ivLeft = null;
    target.ivMiddle = null;
    target.ivRight = null;
    target.tvNumber = null;
  }
}
