/*
 * Runs just after the header is shown; call setRefreshing(false) to hide it when done.
 */
package com.pelrorex.baofeng.view.swipetoloadlayout;

/**
 * Called by SwipeToLoadLayout when a refresh starts, by a pull past the header or by
 * setRefreshing(true).
 */
public interface OnRefreshListener {
    void onRefresh();
}
