/*
 * Loads the teams of one event from a network endpoint and shows them in a vertical list grouped
 * by team group. loadTeams checks connectivity and the loading flag, then issues the request. Its
 * callback parses the JSON into group items and posts the outcome through the handler to
 * handlerCallback. handlerCallback fills the adapter and shows or hides the error view. Tapping
 * the error view calls loadTeams again, so the same path serves first load and retry.
 */
package com.pelrorex.baofeng.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.TeamListAdapter;
import com.pelrorex.baofeng.bean.TeamGroupListItem;
import com.lorririx.durian.common.net.HttpClient;
import com.lorririx.durian.common.domain.TeamInfo;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class TeamListActivity extends BaseActivity implements IHandlerMessage {

    /**
     * Message codes posted from the HTTP callback and dispatched in handlerCallback.
     */
    private static final int MESSAGE_LOAD_TEAMS_FAIL = 1;
    private static final int MESSAGE_LOAD_TEAMS_SUCCESS = 2;

    private Handler handler;
    private RecyclerView recyclerView;
    private TeamListAdapter adapter;
    private String eventId;
    private String eventName;
    /**
     * True from the moment a request starts until the fail callback or handlerCallback clears it;
     * it blocks overlapping requests.
     */
    private boolean loading;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Tapping the network-error view retries the load.
            case R.id.activity_net_error_subTree:
                loadTeams();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_list);
        setImmerseLayout(findViewById(R.id.common_back));
        // Messages posted from the HTTP callback reach handlerCallback through this handler, so
        // adapter and view updates happen there.
        handler = new WeakHandler<>(this);
        eventId = getIntent().getStringExtra("eventId");
        eventName = getIntent().getStringExtra("eventName");
        ((TextView) findViewById(R.id.tv_bar_title)).setText(getString(R.string.team_list_title, eventName));
        initBackButton();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TeamListAdapter(this, eventId);
        recyclerView.setAdapter(adapter);
        loadTeams();
    }


    private void loadTeams() {
        // Without a network the error view appears only if the list is empty, so teams already
        // shown stay visible; loading is reset so a later retry can run.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            loading = false;
            if (adapter.getItemCount() <= 0) {
                showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            }
            dismissLoadingView();
            return;
        }
        // Ignores a call while a request is already in flight, for example repeated taps on the
        // error view.
        if (loading) {
            return;
        }
        loading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", eventId);
        HttpClient.request(this, "http://api.example/api/v1/android/event/team/list", params, new HttpClient.HttpCallback() {
            @Override
            public void call(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a success errno is parsed; any other errno, or any exception while
                    // parsing, falls through to the failure message below.
                    if (jsonObject.getInt("errno") == Net.ErrorNo.SUCCESS) {
                        List<TeamGroupListItem> list = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("team");
                        int size = jsonArray.length();
                        List<TeamInfo> group = new ArrayList<>();
                        String groupName = "";
                        // consecutive teams with the same group name are collected into one item
                        for (int i = 0; i < size; i++) {
                            // Entries that parse to null are skipped and do not break the current
                            // group.
                            TeamInfo teamInfo = JsonUtils.fromJson(jsonArray.getString(i), TeamInfo.class);
                            if (teamInfo != null) {
                                // If the first entry fails to parse, groupName stays empty, so the
                                // first valid team starts a new group and an item with an empty
                                // name and no teams is added ahead of it.
                                if (i == 0) {
                                    groupName = teamInfo.getGroup();
                                }
                                // Only neighbours merge: groups A, A, B, A give three items, A
                                // with two teams, B with one and A with one, because the order
                                // from the server is kept.
                                if (TextUtils.equals(groupName, teamInfo.getGroup())) {
                                    group.add(teamInfo);
                                } else {
                                    TeamGroupListItem item = new TeamGroupListItem();
                                    item.setGroupName(groupName);
                                    item.setItems(group);
                                    list.add(item);

                                    group = new ArrayList<>();
                                    groupName = teamInfo.getGroup();
                                    group.add(teamInfo);
                                }
                            }
                        }
                        // Flushes the last open group; with an empty team array this still adds
                        // one item with an empty name and no teams.
                        TeamGroupListItem item = new TeamGroupListItem();
                        item.setGroupName(groupName);
                        item.setItems(group);
                        list.add(item);
                        handler.obtainMessage(MESSAGE_LOAD_TEAMS_SUCCESS, list).sendToTarget();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a non-success errno or a parse error; loading is left set here and
                // cleared when handlerCallback handles the failure message.
                handler.obtainMessage(MESSAGE_LOAD_TEAMS_FAIL).sendToTarget();
            }

            @Override
            public void fail(String exception) {
                // Transport failures clear the flag right away and again in handlerCallback, so a
                // retry is not blocked.
                loading = false;
                handler.obtainMessage(MESSAGE_LOAD_TEAMS_FAIL).sendToTarget();
            }
        });

    }


    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case MESSAGE_LOAD_TEAMS_SUCCESS:
                loading = false;
                // Only success messages carry a list in obj, so the cast matches what the callback
                // posted.
                List<TeamGroupListItem> list = (List<TeamGroupListItem>) msg.obj;
                // An empty or null list leaves the adapter's previous data in place.
                if (list != null && list.size() > 0) {
                    adapter.setData(list);
                }
                dismissLoadingView();
                // The error view is shown whenever the adapter ends up empty, even after a
                // successful response.
                if (adapter.getItemCount() <= 0) {
                    showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
                } else {
                    dismissNetErroView();
                }
                break;
            case MESSAGE_LOAD_TEAMS_FAIL:
                loading = false;
                // Unlike the no-network path, a failure shows the error view even when teams are
                // already listed.
                showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
                break;
        }
    }
}
