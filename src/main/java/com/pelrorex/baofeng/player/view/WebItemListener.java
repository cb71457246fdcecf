package com.pelrorex.baofeng.player.view;

import com.lorririx.durian.common.domain.WebItem;

/**
 * Notified as the player view is about to start, has started or has failed to start a WebItem.
 */
public interface WebItemListener {
    void justBeforePlayInit(WebItem item);
    void onPlayStartError(WebItem item);
    void onPlayStart(WebItem item);
}
