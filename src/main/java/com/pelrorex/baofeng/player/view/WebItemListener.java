package com.pelrorex.baofeng.player.view;

import com.lorririx.durian.common.domain.WebItem;

/**
 * Notified as a WebItem is shown, selected or removed in the player view.
 */
public interface WebItemListener {
    void onWebItemSelected(WebItem item);
    void onWebItemShown(WebItem item);
    void onWebItemRemoved(WebItem item);
}
