/*
 * Lists the followers of one thread. The fragment holds only views; FollowerListPresenter, built
 * in onCreateView with the root view and this fragment as its ThreadListView, owns the follower
 * list, paging and requests, and answers through showList, showEmpty, showError or onNotLogin.
 * onActivityCreated must follow onCreateView, since it reads the "thread_id" argument into the
 * presenter, gives the adapter the presenter's list and starts the first load. onDestroyView
 * releases the presenter.
 */
package com.pelrorex.baofeng.topic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.fragment.BaseFragment;
import com.pelrorex.baofeng.listener.EndlessRecyclerOnScrollListener;
import com.pelrorex.baofeng.topic.adapter.TMCFollowerListAdapter;
import com.pelrorex.baofeng.topic.presenter.FollowerListPresenter;
import com.pelrorex.baofeng.topic.view.ThreadListView;
import com.pelrorex.baofeng.view.MultiStateView;
import com.pelrorex.baofeng.view.pullrefreshview.PullToRefreshView;

/**
 * Topic followers page of the manage center: a paged list, refreshed by pulling down and
 * extended at the end of the list.
 */
public class TMCFollowerListFragment extends BaseFragment implements ThreadListView {

    RecyclerView recyclerView;
    PullToRefreshView pullToRefresh;
    MultiStateView multiStateView;

    TMCFollowerListAdapter adapter;
    FollowerListPresenter presenter;

    public static TMCFollowerListFragment newInstance(final Bundle bundle) {
        TMCFollowerListFragment fragment = new TMCFollowerListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_recycler_refresh, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        pullToRefresh = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        multiStateView = (MultiStateView) view.findViewById(R.id.multi_state_view);
        // Built here because it needs the inflated root view; onActivityCreated uses it at once.
        presenter = new FollowerListPresenter(getContext(), view, this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments the presenter never gets a thread id.
        if (getArguments() != null) {
            presenter.setThreadId(getArguments().getString("thread_id"));
        }

        adapter = new TMCFollowerListAdapter(getContext());
        // The adapter shares the presenter's list before any data has arrived; showList hands it
        // over again after each load.
        adapter.setItems(presenter.getFollowers());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        pullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // A pull reloads without enableLoadMore; only the end-of-list path calls it first.
                presenter.loadFollowers();
            }
        });
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public final void onLoadMore() {
                // enableLoadMore always comes just before the load when the list reaches its end.
                presenter.enableLoadMore();
                presenter.loadFollowers();
            }
        });

        multiStateView.setEmptyViewText(getString(R.string.thread_alert_follower_tips), 0);
        multiStateView.setOnErrorTapListener(new MultiStateView.OnErrorTapListener() {
            @Override
            public void onRetry() {
                // Retrying returns to state 3, as before the first load, and requests again.
                multiStateView.setViewState(3);
                presenter.loadFollowers();
            }
        });
        // The first request starts in state 3, like a retry.
        multiStateView.setViewState(3);
        presenter.loadFollowers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released with the view, matching its creation in onCreateView.
        presenter.release();
    }

    @Override
    public final void showList() {
        // State 0 and a stopped refresh indicator come first, then the current list is rebound; an
        // empty list ends in state 2, the same state showEmpty sets.
        multiStateView.setViewState(0);
        pullToRefresh.setRefreshing(false);
        adapter.setItems(presenter.getFollowers());
        adapter.notifyDataSetChanged();
        if (presenter.getFollowers().size() == 0) {
            multiStateView.setViewState(2);
        }
    }

    @Override
    public final void showEmpty() {
        pullToRefresh.setRefreshing(false);
        multiStateView.setViewState(2);
    }

    @Override
    public final void showError() {
        // Stops the refresh indicator, so a pull that fails does not keep spinning.
        pullToRefresh.setRefreshing(false);
        multiStateView.setViewState(1);
    }

    @Override
    public final void onNotLogin() {
        // Only TopicManageCenterActivity hears of login expiry; under any other host it is
        // dropped.
        if (getActivity() instanceof TopicManageCenterActivity) {
            ((TopicManageCenterActivity) getActivity()).onNotLogin();
        }
    }
}
