/*
 * Turns AbsListView scroll callbacks into up and down signals by comparing the first visible row's
 * position and top offset with the previous call. Nothing is reported until enable() is called and
 * the list is set.
 */
package com.pelrorex.baofeng.scroll;

import android.view.View;
import android.widget.AbsListView;

/**
 * A list scroll listener that, once enabled, also tells which way its list moves: onScrollUp
 * when the content moves up (the user reads on), onScrollDown when it moves back.
 */
public abstract class ScrollListener implements AbsListView.OnScrollListener {
    private AbsListView listView;
    private boolean enabled;
    private int lastFirstVisible;
    private int lastTop;

    /** The list whose direction is followed. */
    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    /** Starts telling the direction. */
    public void enable() {
        enabled = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Events from other lists are ignored, and while disabled the stored position is not
        // updated.
        if (!enabled || view != listView) {
            return;
        }
        View first = view.getChildAt(0);
        int top = first == null ? 0 : first.getTop();
        // Example: row 3 with top -4, then row 3 with top -10 is the same row with a smaller top,
        // so up. Moving from row 3 to row 2 is down.
        if (firstVisibleItem > lastFirstVisible || (firstVisibleItem == lastFirstVisible && top < lastTop)) {
            onScrollUp();
        } else if (firstVisibleItem < lastFirstVisible || top > lastTop) {
            onScrollDown();
        }
        lastFirstVisible = firstVisibleItem;
        lastTop = top;
    }

    public abstract void onScrollUp();

    public abstract void onScrollDown();
}
