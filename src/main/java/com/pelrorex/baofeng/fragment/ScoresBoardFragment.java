/*
 * Loads the score board for the event id in the fragment arguments and shows it in an XListView
 * below a fixed header row. The request callback parses the reply into ScoreBoard rows and reports
 * through handler messages 11 (error), 12 (data) and 13 (empty), and handlerCallback applies them
 * to the views. When isTeamMode is set, handlerCallback first numbers the rows within each group
 * before handing the list to the adapter. The requesting, reset and dataLoaded flags link the
 * request to the handler, and pull-to-refresh and load-more are switched off.
 */
package com.pelrorex.baofeng.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.TeamRankingAdapter;
import com.pelrorex.baofeng.bean.ScoreBoard;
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
 * 积分榜
 */
public class ScoresBoardFragment extends BaseFragment implements TeamRankingAdapter.AdapterCallback, XListView.XListViewListener, IHandlerMessage {

    private XListView listView;
    private TeamRankingAdapter adapter;
    private WeakHandler<ScoresBoardFragment> handler;

    private long eventId;// 赛事id
    /**
     * True only when the argument type is 101; it switches the adapter's mode and turns on
     * per-group numbering in handlerCallback.
     */
    private boolean isTeamMode;
    private int rankingType;// 榜单类型


    // 是否请求中
    private boolean requesting;
    // 重置数据
    private boolean reset;
    // 数据已经加载
    private boolean dataLoaded;
    // 即时数据源
    private List<ScoreBoard> boards;

    private View rootView;

    public ScoresBoardFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A cached rootView is returned with its header; onDestroyView clears the cache, so the
        // layout, the header and the handler are created again next time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_scores_board, container, false);
            listView = (XListView) rootView.findViewById(R.id.lv_score_board);
            // The handler exists from the first view onward, before onActivityCreated sends any
            // request.
            handler = new WeakHandler<>(this);
            View headerView = LayoutInflater.from(getContext()).inflate(R.layout.headerview_score_board, null);
            // The header is added once for each inflated list, before onActivityCreated calls
            // setAdapter.
            listView.addHeaderView(headerView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps this instance and its fields across activity re-creation; the view is still
        // rebuilt, and onActivityCreated then sets a new adapter and requests again.
        setRetainInstance(true);

        Bundle bundle = getArguments();

        // Without arguments no adapter is set and nothing is requested, so the loading view is
        // never shown.
        if (bundle != null) {
            eventId = bundle.getLong("id");
            rankingType = bundle.getInt("type");
            // Any type other than 101, including a missing one read as 0, gives the non-team
            // adapter mode and skips the numbering.
            isTeamMode = rankingType == 101;
            adapter = new TeamRankingAdapter(getActivity(), isTeamMode, this);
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

        // A call while a request is pending, such as a second retry tap, returns without effect;
        // both callbacks reset requesting first.
        if (requesting) {
            return;
        }
        requesting = true;
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(eventId));
        RequestHelper.sendRequest(getActivity(), "http://api.rankings.example/api/v1/android/event/ranking/scoreboard", params, new RequestHelper.ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                requesting = false;
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("errno") == Net.ErrorNo.SUCCESS) {
                        List<ScoreBoard> tempBoards = new ArrayList<>();
                        // A missing errno, data object or scoreboard array either throws or yields
                        // null and then throws, and the catch reports the failure as 11.
                        JSONArray teamRankings = object.optJSONObject("data").optJSONArray("scoreboard");
                        // For an empty array, 13 is queued before 12, and handlerCallback ignores
                        // the empty list in 12, so the empty view stays.
                        if (teamRankings.length() == 0) {
                            handler.obtainMessage(13).sendToTarget();
                        }
                        for (int i = 0; i < teamRankings.length(); i++) {
                            String data = teamRankings.optString(i);
                            // Entries that JsonUtils.fromJson returns as null are dropped, so
                            // numbering below counts only parsed rows.
                            ScoreBoard scoreBoard = JsonUtils.fromJson(data, ScoreBoard.class);
                            if (scoreBoard != null) {
                                tempBoards.add(scoreBoard);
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
    public void handlerCallback(Message msg) {

        switch (msg.what) {

            // 数据就绪
            case 12:
                dismissLoadingView();
                List<ScoreBoard> newBoards = (List<ScoreBoard>) msg.obj;
                // A null or empty list changes only the loading view: dataLoaded stays false and
                // the adapter keeps its old rows.
                if (newBoards != null && newBoards.size() > 0) {
                    // Rows are numbered within runs of equal group, so rows of one group must be
                    // adjacent. A group that appears again later restarts at 1. For example,
                    // groups A, A, B, B get 1, 2, 1, 2. TextUtils.equals treats two null groups as
                    // equal.
                    if (isTeamMode) {
                        int rankingNo = 1;
                        for (int i = 0; i < newBoards.size(); i++) {
                            ScoreBoard newScoreBoard = newBoards.get(i);

                            // The first row gets 1 and rankingNo starts at 1, so the next row of
                            // the same group gets 2. For example, groups A, A, A, B are numbered
                            // 1, 2, 3, 1. Outside team mode, rows keep the rankingNo they were
                            // parsed with.
                            if (i == 0) {
                                newScoreBoard.setRankingNo(1);
                            } else {
                                ScoreBoard scoreBoard = newBoards.get(i - 1);
                                if (TextUtils.equals(newScoreBoard.getGroup(), scoreBoard.getGroup())) {
                                    rankingNo++;
                                    newScoreBoard.setRankingNo(rankingNo);
                                } else {
                                    rankingNo = 1;
                                    newScoreBoard.setRankingNo(rankingNo);
                                }
                            }
                        }
                    }
                    if (reset) {
                        reset = false;
                        boards.clear();
                    }
                    dataLoaded = true;
                    listView.stopRefresh();
                    // boards points at the new list, which is passed to the adapter whole with no
                    // merge.
                    boards = newBoards;
                    adapter.setData(boards);
                }
                break;

            // 网络错误
            case 11:
                // The error view appears only before the first successful load, so a failed retry
                // keeps the rows already shown.
                dismissLoadingView();
                if (!dataLoaded) {
                    showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
                }
                break;

            // 无排行数据
            case 13:
                // The empty view is shown without touching dataLoaded or the adapter's rows.
                dismissLoadingView();
                showContentEmptyView();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the network-error view retries: it replaces the error view with the loading
            // view and requests the board again.
            case R.id.fragment_net_error_subTree:
                dismissNetErroView();
                showLoadingView();
                requestRanking();
                break;
        }
    }
}
