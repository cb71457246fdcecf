/*
 * A single callback that receives a page's returned value as a string.
 */
package com.pelrorex.baofeng.listener;

/**
 * Receives the value a page hands back for the DT statistics (e.g. how far a page was read).
 */
public interface OnDTReturnEventListener {
    void OnDTReturnEvent(String result);
}
