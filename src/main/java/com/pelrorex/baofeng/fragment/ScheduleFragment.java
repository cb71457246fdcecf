/*
 * Shows one round of an event's match schedule in a pull-to-refresh XListView, with buttons to
 * step to the previous or next round. Each request goes through loadSchedule and its result is
 * posted to ScheduleHandler, which holds the fragment only weakly and does nothing once the
 * fragment is gone or detached. On success the handler replaces or extends the match list
 * depending on resetOnLoad, then records the round number the server returned. The loading flag,
 * cleared only by the handler, keeps one request in flight at a time.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.MatchAdapter2;
import com.pelrorex.baofeng.bean.MatchInfo;
import com.pelrorex.baofeng.bean.ScheduleTable;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.net.HttpClient;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赛程
 */
public class ScheduleFragment extends BaseFragment implements XListView.XListViewListener {
    private XListView listView;
    private TextView currentRoundText, lastRoundText, nextRoundText;

    private String eventId;
    private String extraParam;
    /**
     * True from the start of a request until ScheduleHandler handles its success or error message;
     * loadSchedule ignores calls while it is set.
     */
    private boolean loading;
    /**
     * When set, the next non-empty result replaces the shown matches instead of being appended to
     * them.
     */
    private boolean resetOnLoad;
    /**
     * The round last returned by the server; the step buttons request this value minus or plus
     * one.
     */
    private int round;

    private List<MatchInfo> matches;
    private MatchAdapter2 scheduleAdapter;
    private Handler handler;

    public static ScheduleFragment newInstance(String eventId, String extraParam) {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle args = new Bundle();
        args.putString("event_id", eventId);
        args.putString("param2", extraParam);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eventId = getArguments().getString("event_id");
            extraParam = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);
        listView = (XListView) view.findViewById(R.id.xl_schedule);
        currentRoundText = (TextView) view.findViewById(R.id.tv_current_round);
        lastRoundText = (TextView) view.findViewById(R.id.tv_last_round);
        nextRoundText = (TextView) view.findViewById(R.id.tv_next_round);
        lastRoundText.setOnClickListener(this);
        nextRoundText.setOnClickListener(this);
        // The handler must exist before any load starts, because the HTTP callbacks post their
        // results to it.
        handler = new ScheduleHandler(this);
        matches = new ArrayList<>();
        scheduleAdapter = new MatchAdapter2(getActivity());
        listView.setAdapter(scheduleAdapter);
        listView.setPullRefreshEnable(true);
        // Only pull-to-refresh is enabled; rounds are changed with the buttons, so onLoadMore is
        // never expected to fire.
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            showLoading();
            // The first load asks for round "0" and leaves resetOnLoad unset, which does not
            // matter while the match list is still empty.
            loadSchedule("0");
        } else {
            showNetError(R.string.tips_net_error);
        }
    }

    /**
     * Sends the event id and the round to the schedule endpoint; a call made while a request is
     * pending is dropped, not queued.
     */
    private void loadSchedule(String round) {
        if (!loading) {
            loading = true;
            Map<String, String> param = new HashMap<>();
            param.put("id", eventId);
            param.put("round", round);
            HttpClient.request(getActivity(), "http://api.example/api/v1/android/event/schedule/filter", (HashMap) param, new HttpClient.HttpCallback() {
                @Override
                public void onFailure(String message) {
                    LogUtils.d("ScheduleFragment", "SuS getSchedule() failed!");
                    handler.obtainMessage(SCHEDULE_TABLE_ERROR).sendToTarget();
                }

                @Override
                public void onSuccess(String data) {
                    LogUtils.d("ScheduleFragment", "SuS getSchedule() call data : " + data);
                    try {
                        ScheduleTable scheduleTable = JsonUtils.fromJson(data, ScheduleTable.class);

                        // A response that JsonUtils cannot map is sent as an error, the same as a
                        // parse exception.
                        if (scheduleTable == null) {
                            handler.obtainMessage(SCHEDULE_TABLE_ERROR, scheduleTable).sendToTarget();
                        } else {
                            handler.obtainMessage(SCHEDULE_TABLE_SUCCESS, scheduleTable).sendToTarget();
                        }
                    } catch (Exception e) {
                        LogUtils.d("ScheduleFragment", "SuS getSchedule() call JSONException : " + e.getMessage());
                        handler.obtainMessage(SCHEDULE_TABLE_ERROR).sendToTarget();
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_net_error_subTree:
                // Retrying from the error view clears the old matches and reloads round "0".
                if (matches != null) {
                    matches.clear();
                }
                if (scheduleAdapter != null) {
                    scheduleAdapter.notifyDataSetChanged();
                }
                hideEmptyView();
                showLoadingView();
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    showLoading();
                    loadSchedule("0");
                } else {
                    showNetError(R.string.tips_net_error);
                }
                break;
            case R.id.tv_last_round:
                // Rounds stop at 1 going backwards. The field is set only from the server's round
                // on success.
                if (round != 1) {
                    hideEmptyView();
                    showLoadingView();
                    resetOnLoad = true;
                    loadSchedule(String.valueOf(round - 1));
                }
                break;
            // With round at 3, this requests round "4"; the round is updated only when the server
            // returns matches.
            case R.id.tv_next_round:
                hideEmptyView();
                showLoadingView();
                resetOnLoad = true;
                loadSchedule(String.valueOf(round + 1));
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            resetOnLoad = true;
            loadSchedule("0");
        } else {
            showNetError(R.string.tips_net_error);
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Shows the empty view when no matches are held; it never hides it, which the button and retry
     * paths do themselves.
     */
    private void checkEmptyState() {
        if (matches == null || matches.isEmpty()) {
            showEmptyView();
        }
    }


    private final static int SCHEDULE_TABLE_ERROR = 2001;
    private final static int SCHEDULE_TABLE_SUCCESS = 2002;

    /**
     * Static with a WeakReference so pending messages do not keep a closed fragment alive.
     */
    static final class ScheduleHandler extends Handler {
        WeakReference<ScheduleFragment> fragmentRef;

        ScheduleHandler(ScheduleFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ScheduleFragment scheduleFragment = fragmentRef.get();
            // A result arriving after the fragment is detached is dropped; in that case the
            // loading flag stays set.
            if (scheduleFragment == null || scheduleFragment.getActivity() == null || !scheduleFragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                // Errors release the loading flag, stop the refresh animation and show the empty
                // view if no matches remain, keeping any list already shown.
                case SCHEDULE_TABLE_ERROR: {
                    scheduleFragment.loading = false;
                    scheduleFragment.hideLoading();
                    scheduleFragment.checkEmptyState();
                    scheduleFragment.listView.stopRefresh();
                    break;
                }
                case SCHEDULE_TABLE_SUCCESS: {
                    ScheduleTable scheduleTable = (ScheduleTable) msg.obj;
                    List<MatchInfo> tempList = scheduleTable.getData().getSchedule();
                    scheduleFragment.hideLoading();
                    scheduleFragment.listView.stopRefresh();
                    if (scheduleFragment.loading) {
                        scheduleFragment.loading = false;
                    }
                    if (scheduleFragment.scheduleAdapter != null && tempList != null) {
                        // An empty round leaves the list, the round and resetOnLoad unchanged and
                        // only toasts that this is the last round, so stepping past the end keeps
                        // the current round shown.
                        if (tempList.size() == 0) {
                            ToastUtils.show(scheduleFragment.getActivity(), "已经是最后一轮了");
                        } else {
                            if (scheduleFragment.resetOnLoad) {
                                scheduleFragment.resetOnLoad = false;
                                scheduleFragment.matches.clear();
                            }
                            scheduleFragment.matches.addAll(tempList);
                            // The cast holds because matches is created as an ArrayList in
                            // onCreateView.
                            scheduleFragment.scheduleAdapter.setData((ArrayList) scheduleFragment.matches);
                            // The label is built from the server's round: round 3 shows "第3轮".
                            scheduleFragment.currentRoundText.setText("第" + scheduleTable.getData().getRound() + "轮");
                            scheduleFragment.round = scheduleTable.getData().getRound();
                            scheduleFragment.checkEmptyState();
                        }
                    }
                    break;
                }
            }
        }

    }
}
