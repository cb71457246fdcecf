/*
 * Builds a WebCommonFragment for a bare url, with an empty title, and names its JavaScript bridge
 * through the "js_name" argument.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;

import com.pelrorex.baofeng.bean.WebViewItem;

/**
 * A plain web page (an ad's landing page) whose JavaScript bridge has the given name.
 */
public class WebViewFragment extends WebCommonFragment {

    public static WebViewFragment newInstance(String url, String jsName) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("webview_item", new WebViewItem("", url, "html", null));
        // A null jsName is stored as null, and initWebView then falls back to the name "webplay".
        bundle.putString("js_name", jsName);
        fragment.setArguments(bundle);
        return fragment;
    }
}
