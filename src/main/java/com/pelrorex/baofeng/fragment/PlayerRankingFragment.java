/*
 * Loads one ranking list for the id in the fragment arguments and shows it in an XListView under a
 * header labelled with the list's name. The list is either top scorers or top assists.
 * onActivityCreated builds the adapter and calls requestRanking. The network callback parses the
 * reply and reports through handler messages 11 (error), 12 (data) and 13 (empty), which
 * handlerCallback turns into view changes. The requesting, refreshing and dataLoaded flags carry
 * state between these steps, and pull-to-refresh and load-more are switched off.
 */
package com.pelrorex.baofeng.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.PlayerRankingAdapter;
import com.pelrorex.baofeng.bean.PlayerBoard;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.net.RequestHelper;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.domain.Net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 球员排行
 */
public class PlayerRankingFragment extends BaseFragment implements PlayerRankingAdapter.AdapterCallback, XListView.XListViewListener, IHandlerMessage {

    private XListView listView;
    private PlayerRankingAdapter adapter;
    private WeakHandler<PlayerRankingFragment> handler;

    // 当前赛事id，射手榜或助攻榜标志
    private long playerId;
    /**
     * True only when the argument type is 111; it selects the endpoint, the JSON array key, the
     * header label and the adapter's mode.
     */
    private boolean isTopScorer;

    private String title;//射手榜名称或者助攻榜名称

    // 是否请求中
    private boolean requesting;
    // 刷新中
    private boolean refreshing;
    // 数据已经加载
    private boolean dataLoaded;
    // 即时数据源
    private List<PlayerBoard> boards;

    private View rootView;

    private View headerView;
    // 射手榜或者助攻榜
    private TextView scoreLabel;

    public PlayerRankingFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here, before onActivityCreated starts the first request, so the request callback
        // has a handler to post to.
        handler = new WeakHandler<>(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A cached rootView is returned as is; onDestroyView clears it, so the next call inflates
        // a fresh layout and header.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_player_ranking, container, false);
            listView = (XListView) rootView.findViewById(R.id.lv_ranking_player);

            headerView = LayoutInflater.from(getContext()).inflate(R.layout.headerview_ranking_player, null);
            scoreLabel = (TextView) headerView.findViewById(R.id.tv_score);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps this instance and its fields, such as boards and dataLoaded, across activity
        // re-creation; the view is still rebuilt because onDestroyView drops rootView.
        setRetainInstance(true);

        Bundle bundle = getArguments();

        // Without arguments no adapter, listener or request is set up.
        if (bundle != null) {
            playerId = bundle.getLong("id");
            // Any other type, including a missing one read as 0, selects the assists list.
            isTopScorer = bundle.getInt("type") == 111;
            title = isTopScorer ? getActivity().getResources().getString(R.string.shoot_score): getActivity().getResources().getString(R.string.assists);
            scoreLabel.setText(title);
            listView.addHeaderView(headerView);
            adapter = new PlayerRankingAdapter(getActivity(), isTopScorer, this);
            listView.setAdapter(adapter);

            listView.setPullRefreshEnable(false);
            listView.setPullLoadEnable(false);
            listView.setAutoLoadEnable(false);
            listView.setXListViewListener(this);

            showLoadingView();
            requestRanking();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onAdapterCallback(int type, Object tag) {

    }

    @Override
    public final void onRefresh() {

    }

    @Override
    public final void onLoadMore() {

    }

    private void requestRanking() {
        // 没有网络
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            dismissLoadingView();
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            return;
        }
        // Drops a call while a request is outstanding; both callbacks clear the flag first.
        if (requesting) {
            return;
        }
        requesting = true;
        String url;
        if(isTopScorer){
            url = "http://api.rankings.example/api/v1/android/event/ranking/topscorer";
        } else {
            url = "http://api.rankings.example/api/v1/android/event/ranking/topassist";
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(playerId));
        RequestHelper.sendRequest(getActivity(), url, params, new RequestHelper.ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                // Cleared before parsing so a retry still works if parsing throws.
                requesting = false;
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing errno makes getInt throw, and a missing data object or array makes
                    // the opt calls return null and the next call throw; either way the catch
                    // sends 11.
                    if (object.getInt("errno") == Net.ErrorNo.SUCCESS) {
                        List<PlayerBoard> tempBoards = new ArrayList<>();
                        JSONArray teamRankings;
                        if(isTopScorer) {
                            teamRankings = object.optJSONObject("data").optJSONArray("topscorer");
                        } else {
                            teamRankings = object.optJSONObject("data").optJSONArray("topassist");
                        }
                        // An empty array queues 13 and then still sends 12 with an empty list, so
                        // the empty view is shown and the adapter is then given that empty list.
                        if(teamRankings.length() == 0) {
                             handler.obtainMessage(13).sendToTarget();
                        }
                        for (int i = 0; i < teamRankings.length(); i++) {
                            String data = teamRankings.optString(i);
                            // Entries that JsonUtils.fromJson returns as null are skipped, so the
                            // list can be shorter than the array.
                            PlayerBoard playerBoard = JsonUtils.fromJson(data, PlayerBoard.class);
                            if (playerBoard != null) {
                                tempBoards.add(playerBoard);
                            }
                        }
                        handler.obtainMessage(12, tempBoards).sendToTarget();
                    } else {
                        handler.obtainMessage(11).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 11;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(String message) {
                requesting = false;
                handler.obtainMessage(11).sendToTarget();
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the network-error view retries: it swaps the error view for the loading view
            // and requests again, unless a request is already running.
            case R.id.fragment_net_error_subTree:
                dismissNetErroView();
                showLoadingView();
                requestRanking();
                break;
        }
    }

    @Override
    public void handlerCallback(Message msg) {

        switch (msg.what) {

            // 数据就绪
            case 12:
                dismissLoadingView();
                List<PlayerBoard> newBoards = (List<PlayerBoard>) msg.obj;
                // Any non-null list, even an empty one, marks data as loaded and replaces the
                // adapter's rows whole; nothing is merged with earlier boards.
                if (newBoards != null) {
                    if (refreshing) {
                        refreshing = false;
                        boards.clear();
                    }
                    dataLoaded = true;
                    listView.stopRefresh();
                    boards = newBoards;
                    adapter.setData(boards);
                }
                break;

            // 网络错误
            case 11:
                if (refreshing) {
                    refreshing = false;
                    listView.stopRefresh();
                }
                dismissLoadingView();
                // The error view appears only before the first successful load, so a failed later
                // request leaves the previous rows on screen.
                if (!dataLoaded) {
                    showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
                }
                break;

            // 无排行数据
            case 13:
                dismissLoadingView();
                showContentEmptyView();
                break;
        }
    }
}
