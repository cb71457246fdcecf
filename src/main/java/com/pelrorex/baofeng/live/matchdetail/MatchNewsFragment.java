/*
 * Shows one match's content list in a RecyclerView inside a SwipeToLoadLayout, while a
 * MatchDetailPresenter does the loading and calls back through ItemListView. A first page replaces
 * the adapter's groups and tells the HasDataListener whether anything is shown. Further pages are
 * appended, keyed by the adapter's last key, until an empty page clears hasMore. The presenter is
 * built in onCreate but started in onCreateView, once the adapter exists to take its results.
 */
package com.pelrorex.baofeng.live.matchdetail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ViewGroupItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.BaseFragment;
import com.pelrorex.baofeng.listener.HasDataListener;
import com.pelrorex.baofeng.match.adapter.MatchDetailAdapter;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnLoadMoreListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnRefreshListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.SwipeToLoadLayout;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.WebItem;

/**
 * The match content tab: the state blocks, then the related items, with feed ads merged in by
 * MatchDetailPresenter. Pulling down reloads; pulling up at the end loads the next related page.
 */
public class MatchNewsFragment extends BaseFragment implements MatchDetailContract.ItemListView<ViewItem>,
        OnRefreshListener, OnLoadMoreListener {

    private BaseMatch match;
    private MatchDetailPresenter presenter;
    private MatchDetailAdapter adapter;
    private SwipeToLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    private HasDataListener hasDataListener;
    /**
     * Starts true, becomes false after an empty or null further page, and is set back to true by a
     * pull-down refresh.
     */
    private boolean hasMore = true;

    /**
     * onCreate reads the "match" argument without a check, so the fragment must be created through
     * this method.
     */
    public static BaseFragment newInstance(BaseMatch match, UmengParaItem intentFrom) {
        MatchNewsFragment fragment = new MatchNewsFragment();
        Bundle args = new Bundle();
        args.putSerializable("match", match);
        args.putSerializable("intent_from", intentFrom);
        fragment.setArguments(args);
        return fragment;
    }

    public void setHasDataListener(HasDataListener listener) {
        this.hasDataListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        match = (BaseMatch) getArguments().getSerializable("match");
        presenter = new MatchDetailPresenter(String.valueOf(match.getId()), match.getStatus(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_news, container, false);
        refreshLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MatchDetailAdapter(getActivity(), match);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Started here rather than in onCreate, so results cannot arrive before the adapter
        // exists; it runs again each time the view is recreated.
        presenter.onStart();
        return view;
    }

    @Override
    public void onRefresh() {
        hasMore = true;
        presenter.refresh();
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            // The adapter's last key serves as the cursor for the next page.
            presenter.loadMore(adapter.getLastKey());
        } else {
            // Nothing is left to load: the pull-up indicator stops at once and no request is sent.
            refreshLayout.setLoadingMore(false);
        }
    }

    @Override
    public void showLoading() {
        // The full-page loading view shows only for an empty list; otherwise the pull indicators
        // already show progress.
        if (adapter == null || adapter.getItemCount() == 0) {
            showLoadingView();
        }
    }

    @Override
    public void hideLoading() {
        dismissLoadingView();
        // Guarded in case no view has been created yet.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onDetailLoaded(ViewItem stateItems, ViewItem relatedItems) {
        hideLoading();
        // Both arguments must be a ViewGroupItem or null; any other ViewItem subtype throws
        // ClassCastException here.
        adapter.setGroups((ViewGroupItem) stateItems, (ViewGroupItem) relatedItems);
        // Example: when both groups are null or empty there are 0 rows, so the empty view shows
        // and the tab reports no news.
        if (adapter.getItemCount() == 0) {
            showContentEmptyView();
            if (hasDataListener != null) {
                hasDataListener.onNewsNoData();
            }
        } else {
            dismissEmptyView();
            dismissErrorView();
            if (hasDataListener != null) {
                hasDataListener.onNewsHasData();
            }
        }
    }

    @Override
    public void onItemListChanged(ViewItem items) {
        hideLoading();
        ViewGroupItem group = (ViewGroupItem) items;
        // Example: a page of 0 items sets hasMore to false, so the next pull-up only stops the
        // indicator.
        hasMore = group != null && group.size() > 0;
        adapter.appendGroup(group);
    }

    @Override
    public void onItemChanged(WebItem item, int position) {
        // Rebinds that row from the adapter's current data.
        adapter.notifyItemChanged(position);
    }

    public void dismissEmptyView() {
        dismissContentEmptyView();
    }

    public void dismissErrorView() {
        dismissNetErroView();
    }
}
