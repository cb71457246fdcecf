/*
 * Loads the page from the "linkUrl" extra in a WebView that fills the screen, with JavaScript on.
 * The two static fields are set by AdVideoView before this page starts, then read and cleared on
 * back.
 */
package com.obrobex.videoview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an ad's link page. For a full-screen ad the page replaces the ad screen: leaving the page
 * opens the screen that comes after the ad (toActivity) and closes the ad screen (mActivity).
 */
public class WebViewActivity extends Activity {
    public static Activity mActivity;
    public static Class<?> toActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient that overrides nothing keeps link taps inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("linkUrl");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mActivity != null && toActivity != null) {
            startActivity(new Intent(this, toActivity));
            mActivity.setResult(RESULT_OK);
            mActivity.finish();
        }
        // Cleared on every back press, so a later visit for an in-feed ad does not finish an old
        // screen.
        mActivity = null;
        toActivity = null;
        super.onBackPressed();
    }
}
