/*
 * Binds the four @Bind fields of Guess258WebviewActivity to views looked up by id in source, and
 * clears them again on unbind. findRequiredView fails with the given field description when a view
 * is missing, and castView converts the view to the field's type. The activity calls
 * ButterKnife.bind right after setContentView, so all four ids must exist in that layout.
 */
package com.pelrorex.baofeng.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class Guess258WebviewActivity$$ViewBinder<T extends Guess258WebviewActivity> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
        view = finder.findRequiredView(source, R.id.progress_bar_loading, "field 'progressBarLoading'");
        target.progressBarLoading = finder.castView(view, R.id.progress_bar_loading, "field 'progressBarLoading'");
        view = finder.findRequiredView(source, R.id.webview_display, "field 'webviewDisplay'");
        target.webviewDisplay = finder.castView(view, R.id.webview_display, "field 'webviewDisplay'");
        view = finder.findRequiredView(source, R.id.tv_bar_right_title, "field 'tvBarRightTitle'");
        target.tvBarRightTitle = finder.castView(view, R.id.tv_bar_right_title, "field 'tvBarRightTitle'");
    }

    /**
     * Nulls every bound field so the target stops referencing the views after unbinding.
     */
    @Override public void unbind(T target) {
        target.ivBack = null;
        target.progressBarLoading = null;
        target.webviewDisplay = null;
        target.tvBarRightTitle = null;
    }
}
