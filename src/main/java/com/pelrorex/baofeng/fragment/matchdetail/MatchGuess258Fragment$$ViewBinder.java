/*
 * Looks up each of the ten header, web and progress views by resource id in the inflated layout
 * and stores it in the matching package-visible field of the fragment; unbind clears the same
 * fields so the fragment does not keep views once its view is gone. bind must run before any code
 * touches those fields, and findRequiredView fails when a view is missing from the layout, using
 * the quoted field name in its message.
 */
package com.pelrorex.baofeng.fragment.matchdetail;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

/**
 * Generic over the fragment type so the same binding code serves subclasses;
 * ButterKnife.bind(this, rootView) in the fragment is what runs this bind.
 */
public class MatchGuess258Fragment$$ViewBinder<T extends com.pelrorex.baofeng.fragment.matchdetail.MatchGuess258Fragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; each pair finds the view by id, then casts it to the field's
    // declared type.
    View view;
    view = finder.findRequiredView(source, R.id.rl_guess_header, "field 'rlGuessHeader'");
    target.rlGuessHeader = finder.castView(view, R.id.rl_guess_header, "field 'rlGuessHeader'");
    view = finder.findRequiredView(source, R.id.webview_display, "field 'webviewDisplay'");
    target.webviewDisplay = finder.castView(view, R.id.webview_display, "field 'webviewDisplay'");
    view = finder.findRequiredView(source, R.id.progress_bar_loading, "field 'progressBarLoading'");
    target.progressBarLoading = finder.castView(view, R.id.progress_bar_loading, "field 'progressBarLoading'");
    view = finder.findRequiredView(source, R.id.iv_blue_diamond, "field 'ivBlueDiamond'");
    target.ivBlueDiamond = finder.castView(view, R.id.iv_blue_diamond, "field 'ivBlueDiamond'");
    view = finder.findRequiredView(source, R.id.tv_blue_diamond_count, "field 'tvBlueDiamondCount'");
    target.tvBlueDiamondCount = finder.castView(view, R.id.tv_blue_diamond_count, "field 'tvBlueDiamondCount'");
    view = finder.findRequiredView(source, R.id.iv_diamond_exchange_btn, "field 'ivDiamondExchangeBtn'");
    target.ivDiamondExchangeBtn = finder.castView(view, R.id.iv_diamond_exchange_btn, "field 'ivDiamondExchangeBtn'");
    view = finder.findRequiredView(source, R.id.iv_more_menu, "field 'ivMoreMenu'");
    target.ivMoreMenu = finder.castView(view, R.id.iv_more_menu, "field 'ivMoreMenu'");
    view = finder.findRequiredView(source, R.id.tv_nolgin_tips, "field 'tvNolginTips'");
    target.tvNolginTips = finder.castView(view, R.id.tv_nolgin_tips, "field 'tvNolginTips'");
    view = finder.findRequiredView(source, R.id.rl_guess_header_nologin, "field 'rlGuessHeaderNologin'");
    target.rlGuessHeaderNologin = finder.castView(view, R.id.rl_guess_header_nologin, "field 'rlGuessHeaderNologin'");
    view = finder.findRequiredView(source, R.id.tv_my_history, "field 'tvMyHistory'");
    target.tvMyHistory = finder.castView(view, R.id.tv_my_history, "field 'tvMyHistory'");
  }

  @Override
  public void unbind(final T target) {
    // Fields are nulled in the order bind set them; after this, callbacks that read them get null,
    // which is why the progress callback checks progressBarLoading.
    target.rlGuessHeader = null;
    target.webviewDisplay = null;
    target.progressBarLoading = null;
    target.ivBlueDiamond = null;
    target.tvBlueDiamondCount = null;
    target.ivDiamondExchangeBtn = null;
    target.ivMoreMenu = null;
    target.tvNolginTips = null;
    target.rlGuessHeaderNologin = null;
    target.tvMyHistory = null;
  }
}
