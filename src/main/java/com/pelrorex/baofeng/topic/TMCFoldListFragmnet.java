/*
 * Lists the folded posts of one thread and lets the owner restore them. The fragment holds only
 * views; PostFoldPresenter, built in onCreateView with the root view and this fragment as its
 * ThreadListView, owns the post list, paging and requests, and answers through showList,
 * showEmpty, showError or onNotLogin. onActivityCreated depends on onCreateView having run first,
 * because it reads the "thread_id" argument into the presenter, hands the presenter's list to the
 * adapter and starts the first load. onDestroyView releases the presenter.
 */
package com.pelrorex.baofeng.topic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.Post.GraphicPost;
import com.pelrorex.baofeng.fragment.BaseFragment;
import com.pelrorex.baofeng.listener.EndlessRecyclerOnScrollListener;
import com.pelrorex.baofeng.topic.adapter.TMCFoldListAdapter;
import com.pelrorex.baofeng.topic.presenter.PostFoldPresenter;
import com.pelrorex.baofeng.topic.view.ThreadListView;
import com.pelrorex.baofeng.view.MultiStateView;
import com.pelrorex.baofeng.view.pullrefreshview.PullToRefreshView;

/**
 * Folded posts page of the manage center. The owner restores a post from its row; the
 * presenter sends the restore and drops the post from the list.
 */
public class TMCFoldListFragmnet extends BaseFragment implements ThreadListView {

    RecyclerView recyclerView;
    PullToRefreshView pullToRefresh;
    MultiStateView multiStateView;

    TMCFoldListAdapter adapter;
    PostFoldPresenter presenter;

    public static TMCFoldListFragmnet newInstance(final Bundle bundle) {
        TMCFoldListFragmnet fragment = new TMCFoldListFragmnet();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_recycler_refresh, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        pullToRefresh = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        multiStateView = (MultiStateView) view.findViewById(R.id.multi_state_view);
        // The presenter is built here because it takes the inflated root view, and
        // onActivityCreated uses it right away.
        presenter = new PostFoldPresenter(getContext(), view, this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments the thread id is never set on the presenter.
        if (getArguments() != null) {
            presenter.setThreadId(getArguments().getString("thread_id"));
        }

        adapter = new TMCFoldListAdapter(getActivity());
        // The adapter gets the presenter's list before the first load ends; showList hands it over
        // again after every load.
        adapter.setPosts(presenter.getPosts());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        pullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // A pull calls loadFolds without enableLoadMore; only the end-of-list path below
                // calls enableLoadMore first.
                presenter.loadFolds();
            }
        });
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public final void onLoadMore() {
                // enableLoadMore is set before every end-of-list load, and always in this order.
                presenter.enableLoadMore();
                presenter.loadFolds();
            }
        });
        adapter.setOnRestoreListener(new TMCFoldListAdapter.OnRestoreListener() {
            @Override
            public void onRestore(GraphicPost item) {
                // The adapter passes the tapped post on; nothing here touches the list, which is
                // redrawn only when the presenter later calls showList.
                presenter.cancelFold(item);
            }
        });

        multiStateView.setEmptyViewText(getString(R.string.thread_alert_fold_tips), 0);
        multiStateView.setOnErrorTapListener(new MultiStateView.OnErrorTapListener() {
            @Override
            public void onRetry() {
                // A retry puts the view back into state 3, the same state set before the first
                // load, and then loads again.
                multiStateView.setViewState(3);
                presenter.loadFolds();
            }
        });
        // The first load starts in state 3, as a retry does.
        multiStateView.setViewState(3);
        presenter.loadFolds();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released with the view, not the fragment, matching its creation in
        // onCreateView.
        presenter.release();
    }

    @Override
    public final void showList() {
        // Switches to state 0, stops the refresh indicator and rebinds the presenter's current
        // list; an empty list then falls through to state 2, the one showEmpty uses, so an empty
        // page needs no separate call.
        multiStateView.setViewState(0);
        pullToRefresh.setRefreshing(false);
        adapter.setPosts(presenter.getPosts());
        adapter.notifyDataSetChanged();
        if (presenter.getPosts().size() == 0) {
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
        // Both the empty and error paths stop the refresh indicator, so a pull that ends without
        // posts does not keep spinning.
        pullToRefresh.setRefreshing(false);
        multiStateView.setViewState(1);
    }

    @Override
    public final void onNotLogin() {
        // Login expiry is passed up only when the host is TopicManageCenterActivity; under any
        // other activity it is dropped.
        if (getActivity() instanceof TopicManageCenterActivity) {
            ((TopicManageCenterActivity) getActivity()).onNotLogin();
        }
    }
}
