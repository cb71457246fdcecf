/*
 * Runs just after the footer is shown; call setLoadingMore(false) to hide it when done.
 */
package com.pelrorex.baofeng.view.swipetoloadlayout;

/**
 * Called by SwipeToLoadLayout when loading more starts, by a push past the footer or by
 * setLoadingMore(true).
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
