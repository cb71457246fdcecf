/*
 * Shows the users muted in one topic as a list with pull-to-refresh and loading more on scroll,
 * and lets a mute be lifted from a row. MutePresenter holds the list and the thread id. The
 * fragment calls loadMutes on start, on pull and on reaching the end, and the presenter answers
 * through the MuteListView callbacks showList, showEmpty, showError and onNotLogin. showList reads
 * presenter.getMutes() again each time, so the adapter always shows the presenter's current list.
 */
package com.pelrorex.baofeng.topic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.viewmodel.UserInfoItem;
import com.pelrorex.baofeng.fragment.BaseFragment;
import com.pelrorex.baofeng.listener.EndlessRecyclerOnScrollListener;
import com.pelrorex.baofeng.topic.adapter.TMCMuteListAdapter;
import com.pelrorex.baofeng.topic.presenter.MutePresenter;
import com.pelrorex.baofeng.topic.view.MuteListView;
import com.pelrorex.baofeng.view.MultiStateView;
import com.pelrorex.baofeng.view.pullrefreshview.PullToRefreshView;

/**
 * Topic mute list page
 */

public class TMCMuteListFragment extends BaseFragment implements MuteListView{

    @Bind(R.id.recycler_view) RecyclerView recyclerView;
    @Bind(R.id.pull_to_refresh) PullToRefreshView pullToRefresh;
    @Bind(R.id.multi_state_view) MultiStateView multiStateView;
    @Bind(R.id.layout_alert_view) RelativeLayout layout_alert_view;
    @Bind(R.id.textview_alert) TextView textview_alert;


    /**
     * adapter is created in onActivityCreated, and presenter is created in onCreateView from the
     * inflated view.
     */
    TMCMuteListAdapter adapter;
    MutePresenter presenter;

    public static TMCMuteListFragment newInstance(final Bundle bundle) {
        TMCMuteListFragment fragment = new TMCMuteListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_recycler_refresh, container,false);
        ButterKnife.bind(this,view);

        // The presenter is created as soon as the view exists, so onActivityCreated can already
        // give it the thread id.
        presenter = new MutePresenter(getContext(), view, this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            // The thread id must be set before the first loadMutes below. Without arguments it is
            // never set here.
            presenter.setThreadId(getArguments().getString("thread_id"));
        }

        adapter = new TMCMuteListAdapter(getContext());
        adapter.setItems(presenter.getMutes());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        pullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                presenter.loadMutes();
            }
        });

        // Only this path calls enableLoadMore before loadMutes. Pull-to-refresh calls loadMutes
        // alone.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public final void onLoadMore() {
                presenter.enableLoadMore();
                presenter.loadMutes();
            }
        });

        adapter.setConfirmListener(new TMCMuteListAdapter.OnMuteConfirmListener() {
            @Override
            public final void onMuteConfirmed(UserInfoItem userInfoItem) {
                // Confirming in a row passes that row's user to the presenter to lift the mute.
                presenter.cancelMute(userInfoItem);
            }
        });

        presenter.loadMutes();

        // The empty state text is set after the load starts and is shown whenever the view
        // switches to state 2.
        multiStateView.setEmptyViewText(getString(R.string.thread_alert_mute_tips), 0);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released before the views are unbound.
        presenter.release();
        ButterKnife.unbind(this);
    }

    /**
     * Stops the refresh spinner, gives the adapter the presenter's current list and redraws it.
     * When that list has no entries it switches to state 2, the same state showEmpty uses.
     */
    @Override
    public final void showList() {
        multiStateView.setViewState(0);
        pullToRefresh.setRefreshing(false);
        adapter.setItems(presenter.getMutes());
        adapter.notifyDataSetChanged();
        if(presenter.getMutes().size() == 0) {
            multiStateView.setViewState(2);
        }
    }

    @Override
    public final void showEmpty() {
        // Both showEmpty and showError stop the refresh spinner before changing the view state, so
        // a failed pull does not keep spinning.
        pullToRefresh.setRefreshing(false);
        multiStateView.setViewState(2);
    }

    @Override
    public final void showError() {
        pullToRefresh.setRefreshing(false);
        multiStateView.setViewState(1);
    }

    @Override
    public final void onNotLogin() {
        // Forwards only when hosted by TopicManageCenterActivity; with any other host the call
        // does nothing.
        if (getActivity() instanceof TopicManageCenterActivity) {
            ((TopicManageCenterActivity) getActivity()).onNotLogin();
        }
    }

}
