/*
 * Fed by WebChatResourceClient: progress as a percentage, then the title after each finished load.
 */
package com.pelrorex.baofeng.web.xwalk;

import org.xwalk.core.XWalkView;

/**
 * What a page shown in an XWalkView tells its screen while it loads.
 */
public interface XWalkViewListener {

    void onProgressChanged(XWalkView webView, int newProgress);

    void onReceivedTitle(XWalkView webView, String title);
}
