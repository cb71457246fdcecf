/*
 * Shows a team's dynamics feed as a pull-to-refresh list of video and news items, fetched ten at a
 * time from a team-dynamics endpoint. onViewCreated reads the team from the arguments and asks for
 * the first page at once. requestDynamics sends the HTTP request, and its callback parses the JSON
 * and posts either a 10001 message with the items or a 10002 failure message to the WeakHandler
 * created in onAttach. handlerCallback fills the adapter from those messages. The loading flag
 * blocks overlapping requests, and load-more pages by sending the last item's key as the after
 * cursor.
 */
package com.pelrorex.baofeng.fragment.team;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorvilin.statistics.StatisticsAgent;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.adapter.VideoListAdapter;
import com.pelrorex.baofeng.bean.ShareItem;
import com.pelrorex.baofeng.fragment.BaseFragment;
import com.pelrorex.baofeng.utils.ShareItemFactory;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.net.HttpClient;
import com.lorririx.durian.common.domain.TeamInfo;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class TeamDynamicFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener, IHandlerMessage{

    private View rootView;
    private XListView listView;
    private VideoListAdapter adapter;

    /**
     * Created in onAttach, which runs before onViewCreated starts the first request, so the HTTP
     * callback has a handler to post to.
     */
    private WeakHandler<TeamDynamicFragment> handler;

    private TeamInfo teamInfo;

    /**
     * True while a request is in flight; requestDynamics returns early while it is set, and the
     * callback clears it on success, failure or parse error.
     */
    private boolean loading;
    /**
     * Set by each successful response: true when its status array was empty, which makes
     * handlerCallback show the end-of-list toast.
     */
    private boolean noMoreData;
    /**
     * Set by onLoadMore so the next 10001 message appends instead of clearing; both message cases
     * reset it, except the empty-list branch that breaks out early.
     */
    private boolean loadingMore = false;

    /**
     * The team travels in the arguments Bundle under teamInfo, so a fragment recreated by the
     * system still finds it in onViewCreated.
     */
    public static TeamDynamicFragment newInstance(TeamInfo teamInfo) {
        TeamDynamicFragment fragment = new TeamDynamicFragment();
        Bundle args = new Bundle();
        args.putSerializable("teamInfo", teamInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        handler = new WeakHandler<>(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_team_dynamic, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment needs teamInfo in its arguments, because requestFirstPage below reads
        // teamInfo.getId() without a null check.
        if(getArguments() != null) {
            teamInfo = (TeamInfo) getArguments().getSerializable("teamInfo");
        }
        listView = (XListView) rootView.findViewById(R.id.xlv_team_dynamic);
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(10);
        listView.setDivider(null);
        // Pull-to-refresh and load-more are both enabled, and this fragment receives their
        // onRefresh and onLoadMore callbacks.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new VideoListAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        requestFirstPage();
    }

    /**
     * Used for the initial load and for retries from the network-error view; unlike onRefresh it
     * also shows the loading view, which handlerCallback dismisses when either message arrives.
     */
    private void requestFirstPage() {
        if(!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            dismissLoadingView();
            return;
        }
        showLoadingView();
        requestDynamics(String.valueOf(teamInfo.getId()), null);
    }

    /**
     * Fetches up to ten dynamics for the team id, starting after the given item key; a null or
     * empty key asks for the first page. The callback changes only the loading and noMoreData
     * fields and hands everything else to the handler.
     */
    private void requestDynamics(String id, String after) {
        // Checked before the loading guard, so the offline error view is shown and the flag
        // cleared even while a request is running.
        if(!NetworkUtils.isNetworkAvailable(getActivity())) {
            loading = false;
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            dismissLoadingView();
            return;
        }
        if(loading) {
            return;
        }
        loading = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("limit", "10");
        // The after parameter is always sent; for the first page it goes out as an empty string.
        if(!TextUtils.isEmpty(after)) {
            params.put("after", after);
        } else {
            params.put("after", "");
        }

        String url = "http://api.example/api/v1/android/event/team/dynamics/list";
        HttpClient.sendRequest(getActivity(), url, params, new HttpClient.HttpCallback() {
            @Override
            public void call(String value) {
                loading = false;
                int errno = 0;
                String message = null;
                Message msg = new Message();
                try {
                    JSONObject json = new JSONObject(value);
                    errno = json.getInt("errno");
                    if(errno == Net.ErrorNo.SUCCESS) {
                        List<VideoItem> items = new ArrayList<VideoItem>();
                        JSONObject data = json.getJSONObject("data");
                        JSONArray items_arr = data.getJSONArray("status");
                        // Only an empty status array counts as the end of the feed. A page of 3
                        // items leaves noMoreData false, and only the next request, returning 0
                        // items, sets it.
                        noMoreData = items_arr.length() == 0;
                        for (int i = 0; i < items_arr.length(); i++) {
                            JSONObject object = items_arr.getJSONObject(i);
                            // Items the parser returns as null are dropped, so the list can be
                            // shorter than the array.
                            VideoItem item = JsonItemParser.parseVideoItem(object);
                            if (item != null) {
                                items.add(item);
                            }
                        }
                        // Success posts the list and returns, skipping the failure message built
                        // below.
                        handler.obtainMessage(10001, items).sendToTarget();
                        return;
                    } else {
                        message = json.getString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for a non-success errno or for any exception while parsing, including
                // one thrown after a success errno, such as a missing data object; errno then
                // holds whatever was read before the throw.
                msg.what = 10002;
                msg.arg1 = errno;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void fail(String value) {
                // A transport failure posts 10002 with no errno or message attached.
                handler.obtainMessage(10002).sendToTarget();
                loading = false;
            }
        });
    }

    @Override
    public void handlerCallback(Message msg) {
        // Both outcomes end the loading view shown by requestFirstPage.
        dismissLoadingView();
        switch (msg.what) {
            case 10001: {
                listView.stopRefreshAndLoadMore();
                if(noMoreData) {
                    ToastUtils.show(getActivity(), "已到达底部");
                }
                ArrayList<VideoItem> items = (ArrayList<VideoItem>) msg.obj;
                // Only an empty result on an empty list shows the empty view; an empty page while
                // items are already listed falls through and appends nothing.
                if(adapter.getCount() == 0 && (items == null || items.size() == 0)) {
                    showContentEmptyView(R.string.relevant_dynamic_is_null, R.drawable.ic_content_empty);
                    break;
                }
                dismissNetErroView();
                dismissContentEmptyView();
                // a refresh replaces the list, a load-more appends to it
                if(!loadingMore) {
                    adapter.clear();
                }
                loadingMore = false;
                adapter.addVideos(items);
                break;
            }
            case 10002: {
                listView.stopRefreshAndLoadMore();
                // A failure keeps whatever is already listed and shows the empty view only when
                // nothing is.
                if(adapter.getCount() == 0) {
                    showContentEmptyView(R.string.relevant_dynamic_is_null, R.drawable.ic_content_empty);
                }
                loadingMore = false;
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A click on the fragment_net_error_subTree view retries the first page, with the same
            // offline check.
            case R.id.fragment_net_error_subTree:
                requestFirstPage();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a header view, so positions are shifted by one
        VideoItem videoItem = adapter.getVideoList().get(position - 1);

        // The tap is logged with the item id before navigating.
        StatisticsAgent.onClickEvent(getContext(), "separatepage", "matchdetail", "content", "content", "video", "" + videoItem.getId());

        // Items that are not videos open a web news page carrying a share item built from the
        // item's id, title, image and parent; videos go through MatchJumpUtils.jumpToVideo with a
        // null UmengParaItem.
        if(!videoItem.isVideo()) {
            ShareItem shareItem = ShareItemFactory.create(videoItem.getId(), videoItem.getTitle(), videoItem.getImage(), videoItem.getParent());
            WebNewsViewActivity.startWithShareItem(getActivity(), getActivity().getResources().getString(R.string.webview_info), shareItem);
        }else {
            MatchJumpUtils.jumpToVideo((Context) getActivity(),videoItem,(UmengParaItem)null);
        }
    }

    @Override
    public final void onLoadMore() {
        if(NetworkUtils.isNetworkAvailable(getActivity())) {
            // With an empty list there is no last item to page from, so the footer is just
            // stopped.
            if(adapter.getCount() == 0) {
                listView.stopRefreshAndLoadMore();
                return;
            }
            // Set before the request so handlerCallback appends the result. With 20 items shown,
            // the item at index 19 supplies the after key and the next page is added below it.
            loadingMore = true;
            VideoItem videoItem = adapter.getVideoList().get(adapter.getCount() - 1);
            requestDynamics(String.valueOf(teamInfo.getId()), videoItem.getKey());
        } else {
            // Offline, load-more only shows a toast and leaves the list untouched.
            ToastUtils.showResource(getContext(), R.string.net_status_not_avavible);
        }
    }

    @Override
    public final void onRefresh() {
        // Refresh asks for the first page without the loading view; with loadingMore false, the
        // response replaces the list.
        if(!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            dismissLoadingView();
            return;
        }
        requestDynamics(String.valueOf(teamInfo.getId()), null);
    }
}
