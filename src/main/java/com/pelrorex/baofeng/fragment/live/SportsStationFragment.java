/*
 * Shows a channel's stations in a RecyclerView with pull-to-refresh and load-more, fetched through
 * a SportsStationPresenter that answers via the StationView callbacks. onCreate reads the channel
 * item that createPresenter needs, and onActivityCreated starts the first load. onLoadMore pages
 * using the next key of the last station. showStations, showMoreStations and showEmpty close the
 * swipe indicators and update the list or the empty and no-network views. When scrolling stops or
 * a first page arrives, a delayed handler message reports headlines not yet reported to
 * StatisticsTracker.
 */
package com.pelrorex.baofeng.fragment.live;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.SportsStationAdapter;
import com.pelrorex.baofeng.bean.ChannelLiveItem;
import com.pelrorex.baofeng.bean.match.SportsStationBean;
import com.pelrorex.baofeng.live.BaseLiveFragment;
import com.pelrorex.baofeng.live.BasePresenter;
import com.pelrorex.baofeng.match.events.SportsStationPresenter;
import com.pelrorex.baofeng.match.events.StationView;
import com.pelrorex.baofeng.view.swipetoloadlayout.ClassicLoadMoreFooterView;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnLoadMoreListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnRefreshListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.SwipeToLoadLayout;
import com.pelrorex.baofeng.view.swipetoloadlayout.TwitterRefreshHeaderView;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SportsStationFragment extends BaseLiveFragment implements StationView,
        OnRefreshListener, OnLoadMoreListener, IHandlerMessage {

    private static final String TAG = SportsStationFragment.class.getSimpleName();
    /**
     * Channel passed in the arguments; its id keys both the presenter and the headline report.
     */
    private ChannelLiveItem channelItem;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private SportsStationAdapter stationAdapter;

    /**
     * Loaded stations in page order; the next key of the last item drives onLoadMore.
     */
    private ArrayList<SportsStationBean> stations = new ArrayList<>();

    private WeakHandler<SportsStationFragment> handler;

    @Override
    protected final BasePresenter createPresenter() {
        // Dereferences channelItem, so the arguments must be read first, which onCreate does
        // before calling super.onCreate.
        return new SportsStationPresenter(getActivity(), String.valueOf(channelItem.getId()));
    }

    public static SportsStationFragment newInstance(ChannelLiveItem item){
        SportsStationFragment fragment = new SportsStationFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(getArguments() != null){
            channelItem = (ChannelLiveItem)getArguments().getSerializable("item");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_sports_station, container, false);

        handler = new WeakHandler<>(this);

        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        TwitterRefreshHeaderView header = (TwitterRefreshHeaderView) view.findViewById(R.id.swipe_refresh_header);
        header.setRefreshText(getString(R.string.header_hint_refresh_loading));
        ClassicLoadMoreFooterView footer = (ClassicLoadMoreFooterView) view.findViewById(R.id.swipe_load_more_footer);
        footer.setLoadMoreText(getString(R.string.header_hint_loadmore_loading));
        TextView tvLoadMore = (TextView) view.findViewById(R.id.tvLoadMore);
        tvLoadMore.setText(R.string.guess_text);

        stationAdapter = new SportsStationAdapter(getActivity(), channelItem);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // Each time scrolling settles, a stat report is scheduled so newly visible headlines get
        // reported.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    scheduleStatReport();
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadFirstPage();
    }

    /**
     * Debounces reports: any pending message 2000 is dropped and a new one is sent after 500 ms,
     * so several scroll stops within half a second lead to one report.
     */
    final void scheduleStatReport() {
        handler.removeMessages(2000);
        handler.sendEmptyMessageDelayed(2000, 500L);
    }

    private void loadFirstPage(){
        // Offline, no request is made, and the no-network page stays until the retry click calls
        // this again.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            showLoadingView();
            refreshData();
        } else {
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
        }
    }

    private void refreshData(){
        ((SportsStationPresenter)presenter).loadFirstPage();
    }

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what){
            case 2000:{
                // report the headlines that have not been reported yet
                if (null != stationAdapter) {
                    HashMap<String, Boolean> headlineStates = stationAdapter.getHeadlineStates();
                    if (null != headlineStates && headlineStates.size() > 0) {
                        StringBuilder headlines = new StringBuilder();
                        for (String headline : headlineStates.keySet()) {
                            // Each unreported headline is marked reported before it is appended,
                            // so the next report skips it. For example, states a false, b true, c
                            // false give "a,c", in HashMap iteration order.
                            boolean showed = headlineStates.get(headline);
                            if (!showed) {
                                headlineStates.put(headline, true);
                                headlines.append(headline).append(",");
                            }
                        }
                        // Drops the trailing comma.
                        if (headlines.length() > 0) {
                            headlines.deleteCharAt(headlines.length() - 1);
                        }
                        String idString = headlines.toString();
                        if (!TextUtils.isEmpty(idString)) {
                            // Nothing is reported when no new headline was found; a missing
                            // channel item reports an empty channel id.
                            StatisticsTracker.reportHeadShow("live", channelItem == null ? "" : String.valueOf(channelItem.getId())
                                    , null, idString, null);
                        }
                    }
                }
            }
        }
        // Runs after every message, not only 2000.
        dismissLoadingView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_net_error_subTree:{
                loadFirstPage();
                break;
            }
        }
    }

    @Override
    public final void onRefresh() {
        // Refresh skips the network check and loading view of loadFirstPage and asks the presenter
        // directly.
        refreshData();
    }

    @Override
    public final void onLoadMore() {
        // Loads more only when the last loaded station carries a next key; otherwise no request is
        // made and the footer is closed.
        if(stations.size() > 0 && !TextUtils.isEmpty(stations.get(stations.size() - 1).getNextKey())){
            String nextKey = stations.get(stations.size() - 1).getNextKey();
            ((SportsStationPresenter)presenter).loadNextPage(nextKey);
        } else {
            swipeLayout.setLoadingMore(false);
        }
    }

    @Override
    public final void showStations(ArrayList<SportsStationBean> stations) {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
        dismissLoadingView();
        // A non-empty first page replaces all loaded stations and schedules a stat report. An
        // empty one shows the empty view only when nothing was loaded before, so an empty refresh
        // keeps the old list.
        if(stations != null && stations.size() > 0){
            this.stations.clear();
            this.stations.addAll(stations);
            stationAdapter.setStations(this.stations);
            recyclerView.setAdapter(stationAdapter);
            scheduleStatReport();
        }else if(this.stations.size() <= 0){
            showContentEmptyView();
        }
    }

    @Override
    public final void showMoreStations(ArrayList<SportsStationBean> stations) {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
        if(stations != null && stations.size() > 0){
            // Appends the next page; a null or empty page leaves the list as it is and only closes
            // the indicators.
            this.stations.addAll(stations);
            stationAdapter.setStations(this.stations);
        }
    }

    @Override
    public final void showEmpty() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
        // With stations already shown nothing changes; otherwise the network state decides between
        // the empty view and the no-network page.
        if(stations == null || stations.size() <= 0){
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                showContentEmptyView();
            } else {
                showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            }
        }
    }
}
