// Stand-in for Crosswalk's XWalkUIClient: the page callbacks of an XWalkView (start and stop of a load, title, page
// dialogs, fullscreen, keys), passed on from its platform WebView.
package org.xwalk.core;

import android.view.KeyEvent;

public class XWalkUIClient {

    public enum JavascriptMessageType {
        JAVASCRIPT_ALERT, JAVASCRIPT_CONFIRM, JAVASCRIPT_PROMPT
    }

    public enum LoadStatus {
        FINISHED, FAILED, CANCELLED
    }

    public XWalkUIClient(XWalkView view) {
    }

    public void onPageLoadStarted(XWalkView view, String url) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }

    public void onReceivedTitle(XWalkView view, String title) {
    }

    /** Return true when the dialog is handled here; false lets the view show it. */
    public boolean onJavascriptModalDialog(XWalkView view, JavascriptMessageType type, String url, String message,
                                           String defaultValue, XWalkJavascriptResult result) {
        return false;
    }

    public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
    }

    /** Return true to keep the key from the page. */
    public boolean shouldOverrideKeyEvent(XWalkView view, KeyEvent event) {
        return false;
    }
}
