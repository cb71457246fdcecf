// Stand-in for Crosswalk's XWalkResourceClient: the load callbacks of an XWalkView (progress, end of a load, load and
// certificate errors), passed on from its platform WebView.
package org.xwalk.core;

import android.net.http.SslError;
import android.webkit.ValueCallback;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    public void onProgressChanged(XWalkView view, int progressInPercent) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }

    /** errorCode is one of WebViewClient's ERROR_ codes (-1 unknown). */
    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
    }

    /** Answer true to load the page despite the error; by default the load is refused. */
    public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
        callback.onReceiveValue(false);
    }
}
