/*
 * Looks up each view the focus carousel holder needs by its id in the source view, casts it to the
 * field's type and stores it in the holder's package-private field; unbind clears those same seven
 * fields so the holder drops its view references.
 */
package com.pelrorex.baofeng.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.ui.FocusViewPager;
import com.pelrorex.baofeng.ui.PageDotLayout;

public class FocusCarouselHolder$$ViewBinder<T extends FocusCarouselHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The text passed with each lookup names the target field in the error raised when the
    // required view is not found.
    view = finder.findRequiredView(source, R.id.fvp_focus, "field 'fvpFocus'");
    target.fvpFocus = finder.<FocusViewPager>castView(view, R.id.fvp_focus, "field 'fvpFocus'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.<TextView>castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    // vLine and iv_shader are declared as plain View in the holder, so they are stored without a
    // cast.
    target.vLine = view;
    view = finder.findRequiredView(source, R.id.pdl_dot, "field 'pdlDot'");
    target.pdlDot = finder.<PageDotLayout>castView(view, R.id.pdl_dot, "field 'pdlDot'");
    view = finder.findRequiredView(source, R.id.iv_shader, "field 'iv_shader'");
    target.iv_shader = view;
    view = finder.findRequiredView(source, R.id.rl_container, "field 'rlContainer'");
    target.rlContainer = finder.<RelativeLayout>castView(view, R.id.rl_container, "field 'rlContainer'");
    view = finder.findRequiredView(source, R.id.head_focus_layout, "field 'headFocusLayout'");
    target.headFocusLayout = finder.<LinearLayout>castView(view, R.id.head_focus_layout, "field 'headFocusLayout'");
  }

  @Override
  public void unbind(T target) {
    target.fvpFocus = null;
    target.tvTitle = null;
    target.vLine = null;
    target.pdlDot = null;
    target.iv_shader = null;
    target.rlContainer = null;
    target.headFocusLayout = null;
  }
}
