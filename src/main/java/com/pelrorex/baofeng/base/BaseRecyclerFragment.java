/*
 * Inflates a fixed list layout and finds its three views in onCreateView; a subclass then installs
 * the refresh listener and a load-more listener, passing its layout manager. Both triggers share
 * isLoading, so only one load runs until finishLoad, or one of its aliases, clears it. Unless
 * overridden, onRefresh and onLoadMore route to refreshData and loadMoreData, which do nothing, so
 * a page overrides one of each pair.
 */
package com.pelrorex.baofeng.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.entity.LoadViewEntity;
import com.pelrorex.baofeng.fragment.BaseFragment;
import com.pelrorex.baofeng.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import io.nlopez.smartadapters.adapters.RecyclerMultiAdapter;

/**
 * A list page: a RecyclerView under pull-to-refresh, inside a MultiStateView (0 content,
 * 1 error, 2 empty, 3 loading). Pulling calls onRefresh (by default refreshData); scrolling to the
 * last row calls onLoadMore (by default loadMoreData) while no load is running. A page shows its
 * load-more row (loadEntity) while loading more, and calls finishLoad when a load has ended.
 */
public abstract class BaseRecyclerFragment extends BaseFragment {

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MultiStateView multiStateView;
    protected RecyclerMultiAdapter adapter;
    /** The rows; raw, because the subclasses put in lists of their own row types. */
    protected List items = new ArrayList();

    /** The row shown at the end of the list while the next page loads. */
    protected final LoadViewEntity loadEntity = new LoadViewEntity();
    /**
     * loadMoreEntity and loadMoreItem are the same object as loadEntity, so whichever name a page
     * adds to items, finishLoad removes it.
     */
    protected final LoadViewEntity loadMoreEntity = loadEntity;
    protected final LoadViewEntity loadMoreItem = loadEntity;

    /** True while a load runs; no further page is asked for meanwhile. */
    protected boolean isLoading;
    /** Set by a page while it loads more (as opposed to refreshing). */
    protected boolean loading;
    protected boolean loadingMore;
    protected boolean isLoadMore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_base_recycler, container, false);
        multiStateView = (MultiStateView) view.findViewById(R.id.multi_state_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return view;
    }

    /** Pull-to-refresh calls onRefresh. */
    protected final void initRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isLoading) {
                    // A pull during a running load is refused: the spinner the pull started is
                    // stopped and isLoading stays set.
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                isLoading = true;
                BaseRecyclerFragment.this.onRefresh();
            }
        });
    }

    /**
     * Same as initRefreshListener; calling both adds no second listener, since
     * setOnRefreshListener replaces the earlier one.
     */
    protected final void initRefresh() {
        initRefreshListener();
    }

    /** Reaching the last row calls onLoadMore, once until the load is finished. */
    protected final void setupLoadMore(final LinearLayoutManager layoutManager) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Upward scrolls give a negative dy and layout passes report 0, so only a downward
                // scroll can ask for a page.
                if (dy <= 0 || isLoading) {
                    return;
                }
                int count = layoutManager.getItemCount();
                // E.g. with 10 rows, last visible position 9 triggers; the flag is set before
                // onLoadMore, so later scroll events in the same load return early.
                if (count > 0 && layoutManager.findLastVisibleItemPosition() >= count - 1) {
                    isLoading = true;
                    onLoadMore();
                }
            }
        });
    }

    /**
     * Each of these adds one more scroll listener. When several are added, the first one sets
     * isLoading before calling onLoadMore, so the rest return early for that scroll.
     */
    protected final void initLoadMoreListener(LinearLayoutManager layoutManager) {
        setupLoadMore(layoutManager);
    }

    protected final void initLoadMore(LinearLayoutManager layoutManager) {
        setupLoadMore(layoutManager);
    }

    /** Ends a load: the refresh spinner stops and the load-more row goes. */
    protected final void finishLoad() {
        isLoading = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Removal matches the one shared instance; the adapter is notified only when the row was
        // present, and nothing is removed before an adapter is set.
        if (adapter != null && items != null && items.contains(loadEntity)) {
            items.remove(loadEntity);
            adapter.notifyDataSetChanged();
        }
    }

    protected final void stopRefreshing() {
        finishLoad();
    }

    protected final void finishLoading() {
        finishLoad();
    }

    /**
     * A page that overrides this instead of refreshData bypasses refreshData entirely.
     */
    protected void onRefresh() {
        refreshData();
    }

    protected void onLoadMore() {
        loadMoreData();
    }

    /** Reads the first page again; pages that refresh through onRefresh leave it as it is. */
    protected void refreshData() {
    }

    /** Reads the next page; pages that page through onLoadMore leave it as it is. */
    protected void loadMoreData() {
    }
}
