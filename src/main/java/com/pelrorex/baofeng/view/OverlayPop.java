/*
 * Shows a web page in a popup that lies exactly over an anchor view, and hides it again. The popup
 * and its WebView are built on the first show and then kept, so later shows reuse the loaded page
 * instead of loading it again. The close button and hide only dismiss the window; nothing is
 * released.
 */
package com.pelrorex.baofeng.view;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.pelrorex.baofeng.R;

/**
 * A match's data page laid over the player in a web view; hide keeps the page for the next show.
 */
public class OverlayPop {

    private final Fragment fragment;
    private final View anchor;
    private final String dataUrl;
    private PopupWindow popupWindow;

    public OverlayPop(Fragment fragment, View anchor, String dataUrl) {
        this.fragment = fragment;
        this.anchor = anchor;
        this.dataUrl = dataUrl;
    }

    public void show() {
        // Without an attached activity there is no context to inflate with, so nothing is shown.
        if (fragment.getActivity() == null) {
            return;
        }
        if (popupWindow == null) {
            View content = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.pop_overlay, null);
            WebView webView = (WebView) content.findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(dataUrl);
            content.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
            // The popup takes the anchor's size when it is first built and keeps that size on
            // later shows, even if the anchor has since been resized.
            popupWindow = new PopupWindow(content, anchor.getWidth(), anchor.getHeight(), true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        if (!popupWindow.isShowing()) {
            // Dropping down from the anchor and then moving up by the anchor's height puts the
            // popup's top at the anchor's top, so it covers the anchor.
            popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight());
        }
    }

    public void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
