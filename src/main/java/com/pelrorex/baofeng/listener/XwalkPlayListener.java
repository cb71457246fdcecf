/*
 * A single hook: load the given url in the web player.
 */
package com.pelrorex.baofeng.listener;

/**
 * Implemented by the web player; PlayUrlHistory asks it to load a url when the user goes back or
 * forward through the played pages.
 */
public interface XwalkPlayListener {
    void loadUrl(String url);
}
