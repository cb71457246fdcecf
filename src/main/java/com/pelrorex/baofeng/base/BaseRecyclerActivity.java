/*
 * Wires pull-to-refresh and end-of-list paging onto the views that setContentView looks up, so
 * setContentView must run before initRefreshLayout or initLoadMore. Both triggers share the
 * private isLoading flag. Whichever fires first sets it, and the other is ignored until the
 * subclass calls finishLoading, which clears it, stops the spinner and drops the load-more row.
 */
package com.pelrorex.baofeng.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.BaseLoginActivity;
import com.pelrorex.baofeng.bean.entity.LoadViewEntity;
import com.pelrorex.baofeng.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import io.nlopez.smartadapters.adapters.RecyclerMultiAdapter;

/**
 * A list screen: its layout holds a RecyclerView (recycler_view) under a SwipeRefreshLayout
 * (swipe_refresh_layout) inside a MultiStateView (multi_state_view), found when the screen sets
 * its content view. Pulling calls onRefresh, reaching the last row onLoadMore; finishLoading ends
 * a load.
 */
public abstract class BaseRecyclerActivity extends BaseLoginActivity {

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MultiStateView multiStateView;
    protected RecyclerMultiAdapter adapter;
    /** The rows; raw, because the subclasses put in lists of their own row types. */
    protected List items = new ArrayList();

    /** The row shown at the end of the list while the next page loads. */
    protected final LoadViewEntity loadMoreItem = new LoadViewEntity();
    protected boolean isLoadMore;
    /**
     * Set by either trigger and cleared only in finishLoading, so a subclass that never calls
     * finishLoading after a load gets no further refresh or page.
     */
    private boolean isLoading;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        multiStateView = (MultiStateView) findViewById(R.id.multi_state_view);
    }

    protected final void initRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isLoading) {
                    // A pull during a running load is refused, and the spinner the pull started is
                    // stopped at once; isLoading stays set.
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                isLoading = true;
                BaseRecyclerActivity.this.onRefresh();
            }
        });
    }

    protected final void initLoadMore(final LinearLayoutManager layoutManager) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Upward scrolls give a negative dy and layout passes report 0, so only a downward
                // scroll can ask for a page.
                if (dy <= 0 || isLoading) {
                    return;
                }
                int count = layoutManager.getItemCount();
                // E.g. with 20 rows, last visible position 19 triggers and 18 does not; with no
                // rows nothing triggers.
                if (count > 0 && layoutManager.findLastVisibleItemPosition() >= count - 1) {
                    isLoading = true;
                    onLoadMore();
                }
            }
        });
    }

    /** Ends a load: the refresh spinner stops and the load-more row goes. */
    protected final void finishLoading() {
        isLoading = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Removal matches the single loadMoreItem instance, and the adapter is notified only when
        // that row was really in the list.
        if (adapter != null && items != null && items.contains(loadMoreItem)) {
            items.remove(loadMoreItem);
            adapter.notifyDataSetChanged();
        }
    }

    protected abstract void onRefresh();

    protected abstract void onLoadMore();
}
