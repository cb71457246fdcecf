/*
 * Finds LoadMoreView's progress bar and footer frame in the source by id and stores them in its
 * fields. It fails through findRequiredView if either id is missing, or through castView on a
 * wrong type. Both fields are set to null on unbind.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class LoadMoreView$$ViewBinder<T extends LoadMoreView> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.loadProgressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.load_progress_bar, "field 'loadProgressBar'"), R.id.load_progress_bar, "field 'loadProgressBar'");
    target.footerLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.footer_layout, "field 'footerLayout'"), R.id.footer_layout, "field 'footerLayout'");
  }

  @Override
  public void unbind(T target) {
    target.loadProgressBar = null;
    target.footerLayout = null;
  }
}
