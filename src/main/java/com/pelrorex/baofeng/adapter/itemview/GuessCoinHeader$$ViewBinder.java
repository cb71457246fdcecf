/*
 * Finds the six views a GuessCoinHeader needs in the given source and stores them in its
 * package-visible fields, and clears them again on unbind. ButterKnife's findRequiredView fails
 * when an id is absent, and castView fails when a view has the wrong type; each error names the
 * field through the quoted description. Call bind before the header's own bind(AccountCoin) runs,
 * because that method uses these fields directly.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class GuessCoinHeader$$ViewBinder<T extends GuessCoinHeader> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // Each id here must match the @Bind annotation on the same field in GuessCoinHeader, and the
    // layout inflated for the header must contain every one of these ids.
    target.layoutContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_container, "field 'layoutContainer'"), R.id.layout_container, "field 'layoutContainer'");
    target.tvCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_my_guess_count, "field 'tvCount'"), R.id.tv_my_guess_count, "field 'tvCount'");
    target.tvGoldExchange = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_gold_exchange, "field 'tvGoldExchange'"), R.id.tv_gold_exchange, "field 'tvGoldExchange'");
    target.tvLoginTips = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_login_tips, "field 'tvLoginTips'"), R.id.tv_login_tips, "field 'tvLoginTips'");
    target.matchLiveGuessClose = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.match_live_guess_close, "field 'matchLiveGuessClose'"), R.id.match_live_guess_close, "field 'matchLiveGuessClose'");
    target.llExchange = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_exchange, "field 'llExchange'"), R.id.ll_exchange, "field 'llExchange'");
  }

  @Override
  public void unbind(T target) {
    // Nulling each field drops the header's references to the views; binding data again after this
    // would hit null views.
    target.layoutContainer = null;
    target.tvCount = null;
    target.tvGoldExchange = null;
    target.tvLoginTips = null;
    target.matchLiveGuessClose = null;
    target.llExchange = null;
  }
}
