/*
 * Overrides two XWalkView resource callbacks; each runs the base behaviour first and then forwards
 * to an optional listener. Progress is passed through as a percentage, and a finished load reports
 * the view's current title.
 */
package com.pelrorex.baofeng.web.xwalk;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/**
 * Passes the web chat page's load progress, and its title once loaded, to the screen.
 */
public class WebChatResourceClient extends XWalkResourceClient {
    private final XWalkViewListener listener;

    public WebChatResourceClient(XWalkView view, XWalkViewListener listener) {
        super(view);
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(XWalkView view, int progressInPercent) {
        super.onProgressChanged(view, progressInPercent);
        // With a null listener the client behaves like the base one.
        if (listener != null) {
            listener.onProgressChanged(view, progressInPercent);
        }
    }

    @Override
    public void onLoadFinished(XWalkView view, String url) {
        super.onLoadFinished(view, url);
        if (listener != null) {
            // The title is read from the view when the load finishes; the url argument is not
            // used.
            listener.onReceivedTitle(view, view.getTitle());
        }
    }
}
