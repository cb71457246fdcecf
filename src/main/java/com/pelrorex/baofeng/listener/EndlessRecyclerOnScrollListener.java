/*
 * Watches scroll events and calls onLoadMore once the last adapter position is on screen.
 */
package com.pelrorex.baofeng.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when the list is scrolled down to its last item.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only downward scrolls (dy > 0) can trigger it, and a null layout manager disables it.
        if (dy <= 0 || layoutManager == null) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        // Example: with 20 items and position 19 visible, it fires. It fires again on every
        // further downward event, so implementations should ignore repeats while a load is
        // running.
        if (itemCount > 0 && layoutManager.findLastVisibleItemPosition() >= itemCount - 1) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
