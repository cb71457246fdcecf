/*
 * Shows the team list of one event, first from a local cache and then, when needed, from the
 * network. onViewCreated reads the event id and netSwitch from the arguments and parses the cached
 * JSON on a worker thread. Results reach handlerCallback as messages: 3 for the cache, 2 for the
 * network and 1 for a failure. The cache message decides whether requestTeams runs, and
 * requestTeams stores each response before parsing it. showErrorState picks a full-page error view
 * or a toast, depending on whether an adapter already exists.
 */
package com.pelrorex.baofeng.fragment.live;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.EventTeamAdapter;
import com.pelrorex.baofeng.bean.EventTeamItem;
import com.pelrorex.baofeng.database.TeamDao;
import com.pelrorex.baofeng.fragment.BaseFragment;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class EventTeamDetailFragment extends BaseFragment implements IHandlerMessage {
    private static final String TAG = EventTeamDetailFragment.class.getSimpleName();
    private View rootView;
    private ListView listView;
    private EventTeamAdapter adapter;
    /**
     * Carries worker-thread and request results back to handlerCallback as messages; it is created
     * in onViewCreated, before the cache read or any request can post through it.
     */
    WeakHandler<EventTeamDetailFragment> handler;

    int eventId;
    TeamDao cache;
    /**
     * When true, a network refresh follows the cache read even if the cache had teams. The parent
     * list passes false for tabs built from its cache and true for tabs built from a fresh event
     * list.
     */
    private boolean netSwitch;

    /**
     * Packs the arguments that onViewCreated reads back, so the keys must match the ones used
     * there.
     */
    public static EventTeamDetailFragment newInstance(int eventId, boolean netSwitch) {
        EventTeamDetailFragment fragment = new EventTeamDetailFragment();
        Bundle args = new Bundle();
        args.putInt("event_id", eventId);
        args.putBoolean("net_switch", netSwitch);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the inflated view while it exists; onDestroyView clears rootView, so a later call
        // inflates again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_layout, container, false);
            listView = (ListView) rootView.findViewById(R.id.lv_list);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new WeakHandler<>(this);
        // The cache read and parsing run on a worker thread, then post message 3 with the parsed
        // list; handlerCallback treats a null list and an empty one alike.
        cache = TeamDao.getInstance(getActivity());
        Bundle arguments = getArguments();
        if (arguments != null) {
            eventId = arguments.getInt("event_id");
            netSwitch = arguments.getBoolean("net_switch");
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String teamsStr = cache.getTeamsInfo(eventId);
                JsonItemParser parser = new JsonItemParser();
                ArrayList<EventTeamItem> items = parser.parseEventTeams(teamsStr);
                Message message = handler.obtainMessage(3, items);
                message.sendToTarget();
            }
        });
    }

    private void requestTeams() {
        HashMap<String, String> params = new HashMap<>();
        String url = "http://api.example/api/v3/android/event/team/list";
        // The event id is the only request parameter.
        params.put("id", String.valueOf(eventId));
        HttpClient2.request(getActivity(), url, params, new HttpClient2.HttpCallback() {
            @Override
            public void call(final String result) {
                try {
                    // The raw response is stored before parsing, so it is cached even if
                    // parseEventTeams then throws and message 1 is sent instead.
                    cache.saveTeamsInfo(eventId, result);
                    LogUtils.log(TAG, "update event team id:" + eventId);
                    JsonItemParser parser = new JsonItemParser();
                    ArrayList<EventTeamItem> items = parser.parseEventTeams(result);
                    Message message = handler.obtainMessage(2, items);
                    message.sendToTarget();
                } catch (Exception e) {
                    handler.obtainMessage(1).sendToTarget();
                }
            }

            @Override
            public void fail(String errorMsg) {
                handler.obtainMessage(1).sendToTarget();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing adapter makes the next cache or network message build a new adapter for the new
        // list view instead of updating the old one.
        rootView = null;
        adapter = null;
    }

    @Override
    public void handlerCallback(Message msg) {
        // A page dropped by the pager (its view destroyed) may still hear its cache read or request.
        if (rootView == null) return;
        switch (msg.what) {
            case 3: // teams read from the cache
                ArrayList<EventTeamItem> items = (ArrayList<EventTeamItem>) msg.obj;
                if (items == null || items.size() == 0) {
                    showLoadingView();
                } else {
                    // An adapter that already exists is left untouched here, so a cache result
                    // never replaces a list already filled from the network.
                    if (adapter == null) {
                        adapter = new EventTeamAdapter(getActivity(), eventId, items);
                        listView.setAdapter(adapter);
                    }
                }
                // Offline, a cached list stays and only a toast appears. A request goes out when
                // netSwitch is true or the cache is empty; otherwise the cached list is final.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    dismissLoadingView();
                    showErrorState(-3);
                } else if (netSwitch || items == null || items.size() == 0) {
                    requestTeams();
                }
                break;
            case 2: // teams loaded from the network
                dismissLoadingView();
                ArrayList<EventTeamItem> teamList = (ArrayList<EventTeamItem>) msg.obj;
                // An empty network list maps to the no-data state, which showErrorState skips when
                // a cached adapter already exists.
                if (teamList == null || teamList.size() == 0) {
                    showErrorState(-1);
                } else {
                    if (adapter == null) {
                        adapter = new EventTeamAdapter(getActivity(), eventId, teamList);
                        listView.setAdapter(adapter);
                    } else {
                        // Later network results replace the items of the existing adapter.
                        adapter.setItems(teamList);
                    }
                }
                break;
            case 1: // request failed
                dismissLoadingView();
                showErrorState(-4);
                break;
            default:
                break;
        }
    }

    /**
     * -4: request failed, -3: no network, -1: no data.
     */
    private void showErrorState(int errorCode) {
        // Having an adapter counts as having data. For example, offline with ten cached teams
        // shown, code -3 only toasts; with no adapter, the no-network page appears instead.
        boolean hasData = (adapter != null);
        switch (errorCode) {
            case -1:
                if (!hasData) {
                    showContentEmptyView();
                    showErrorSubView(R.id.fragment_empty_stub, R.id.fragment_empty_subTree, R.id.saying_bg_imageview);
                }
                break;
            case -4:
                if (!hasData) {
                    showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
                    showErrorSubView(R.id.fragment_net_error_stub, R.id.fragment_net_error_subTree, R.id.error_saying_bg_imageview);
                }
                break;
            case -3:
                if (hasData) {
                    ToastUtils.show(getActivity(), R.string.net_error);
                } else {
                    showNetErroView(R.string.no_net_error, R.drawable.ic_net_error);
                    showErrorSubView(R.id.fragment_net_error_stub, R.id.fragment_net_error_subTree, R.id.error_saying_bg_imageview);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the given stub inside rootView, gives the result a white background and hides the
     * image with colorViewID; nothing happens if inflateSubView returns null.
     */
    private void showErrorSubView(int stubID, int viewID, int colorViewID) {
        View errorView = inflateSubView(rootView, stubID, viewID);
        if (errorView != null) {
            errorView.setBackgroundColor(0xffffffff);
            ImageView imageView = (ImageView) errorView.findViewById(colorViewID);
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_net_error_subTree:
                //网络被关闭回复情况
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // When online, swaps the error page for the loading view and requests again;
                    // the result arrives as message 2 or 1. A tap while still offline does
                    // nothing.
                    dismissNetErroView();
                    showLoadingView();
                    requestTeams();
                }
                break;
            default:
                break;
        }
    }
}
