/*
 * Shows a paged list of news items for one match, fetched over HTTP ten at a time and shown
 * through a list adapter. The first load starts when the view is created, and pull-to-refresh and
 * automatic load-more reuse the same request method, which sends a cursor key for later pages. The
 * network callbacks post message 10001 (parsed items) or 10002 (failure) to a handler, and
 * handlerCallback then updates the adapter and the list's refresh state. The loading flag blocks
 * overlapping requests, and isLoadingMore decides whether a result is appended or replaces the
 * list.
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
import android.widget.AdapterView;

import com.dorvilin.statistics.StatisticsAgent;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.PlayMainActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.adapter.NewsListAdapter;
import com.pelrorex.baofeng.bean.DynamicItem;
import com.pelrorex.baofeng.bean.MatchInfo;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.pelrorex.baofeng.view.XlistView.XListView.XListViewListener;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.net.HttpClient;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchNewsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener, IHandlerMessage {
    private View rootView;
    private MatchInfo matchInfo;
    private XListView listView;
    private NewsListAdapter adapter;
    /**
     * Created in onAttach, so it exists before onViewCreated starts the first request; both
     * network callbacks deliver their results through it to handlerCallback.
     */
    private WeakHandler<MatchNewsFragment> handler;
    /**
     * True from the moment a request is sent until its callback runs; requestNews ignores calls
     * while it is set.
     */
    private boolean loading;
    /**
     * Set on each successful response: true when the page held fewer than the 10 items asked for.
     */
    private boolean isLastPage;
    // true while a "load more" request is pending, so the result is appended instead of replacing the list
    private boolean isLoadingMore = false;

    /**
     * Stores the match in the arguments under "matchInfo", where onViewCreated reads it back, so
     * the fragment should be built through this method.
     */
    public static MatchNewsFragment newInstance(MatchInfo matchInfo) {
        MatchNewsFragment fragment = new MatchNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("matchInfo", matchInfo);
        fragment.setArguments(bundle);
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
        rootView = inflater.inflate(R.layout.matchnews_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Must be read before loadData below, which takes the request id from it.
        matchInfo = (MatchInfo) arguments.getSerializable("matchInfo");
        listView = (XListView) rootView.findViewById(R.id.news_listview);
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(10);
        listView.setDivider(null);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new NewsListAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadData();
    }

    /**
     * Without a network the error view is shown; otherwise the first page is requested with a null
     * cursor key.
     */
    private void loadData() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showErrorView(R.string.tips_net_error);
            dismissLoadingView();
        } else {
            showLoadingView();
            String id = String.valueOf(matchInfo.getId());
            String type = "all";
            requestNews(id, type, null);
        }
    }

    /**
     * A call made while loading is true sends nothing and leaves the pending request to finish;
     * "after" is sent only for a non-empty key, so null or "" asks for the first page.
     */
    private void requestNews(String id, String type, String key) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            loading = false;
            showErrorView(R.string.tips_net_error);
            dismissLoadingView();
        } else if (!loading) {
            loading = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("id", id);
            params.put("type", type);
            params.put("limit", "10");
            if (!TextUtils.isEmpty(key)) {
                params.put("after", key);
            }
            HttpClient.request(getActivity(), "http://api.sports.example/api/v1/android/event/match/news/list", params, new HttpClient.HttpCallback() {
                @Override
                public final void onFailure(String errorMsg) {
                    // A failure posts 10002 with no payload.
                    handler.obtainMessage(10002).sendToTarget();
                    loading = false;
                }

                @Override
                public final void onSuccess(String content) {
                    // Cleared before parsing so that a later scroll or refresh can send a new
                    // request even if parsing throws.
                    loading = false;
                    String msg = null;
                    int errNo = 0;
                    try {
                        JSONObject data = new JSONObject(content);
                        errNo = data.getInt("errno");
                        if (errNo == Net.ErrorNo.SUCCESS) {
                            List<DynamicItem> list = new ArrayList<>();
                            JSONArray array = data.getJSONObject("data").getJSONArray("news");
                            // For example, a page of 7 items sets this to true; a page of exactly
                            // 10 leaves it false even if no more items exist.
                            isLastPage = array.length() < 10;
                            for (int i = 0; i < array.length(); i++) {
                                String news = array.getString(i);
                                // Entries that parse to null are dropped, so the posted list can
                                // be shorter than the JSON array.
                                DynamicItem item = JsonUtils.fromJson(news, DynamicItem.class);
                                if (item != null) {
                                    list.add(item);
                                }
                            }
                            handler.obtainMessage(10001, list).sendToTarget();
                            return;
                        }
                        // A non-success errno falls through to a 10002 message carrying the errno
                        // in arg1 and the server message in obj; if parsing throws, msg stays
                        // null.
                        msg = data.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Message message = new Message();
                    message.arg1 = errNo;
                    message.what = 10002;
                    message.obj = msg;
                    handler.sendMessage(message);
                }
            });
        }
    }

    @Override
    public void handlerCallback(Message message) {
        // The loading view is dismissed for both message kinds.
        dismissLoadingView();
        switch (message.what) {
            case 10001:
                listView.stopRefreshAndLoad();
                List<DynamicItem> items = (ArrayList<DynamicItem>) message.obj;
                // The empty view is shown only when the adapter holds nothing and the page is
                // empty; an empty load-more page on a non-empty list takes the else branch and
                // appends nothing.
                if (adapter.getCount() == 0 && (items == null || items.size() == 0)) {
                    isLoadingMore = false;
                    showEmptyView(R.string.relevant_news_is_null);
                } else {
                    dismissNetErroView();
                    dismissContentEmptyView();
                    // A first load or refresh replaces the current items, while a load-more result
                    // is appended after them.
                    if(!isLoadingMore) {
                        adapter.clearItems();
                    }
                    isLoadingMore = false;
                    adapter.addData(items);
                }
                break;
            // A failure only stops the list's refresh and load indicators; the errno and message
            // in the message are not read here.
            case 10002:
                isLoadingMore = false;
                listView.stopRefreshAndLoad();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retries the first-page load from the network error view.
            case R.id.fragment_net_error_subTree:
                loadData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list's header view takes position 0
        DynamicItem item = adapter.getItemAt(position - 1);
        // Records a click event with the match id as a string parameter.
        StatisticsAgent.onEvent(getActivity(),  "match_news_click",  matchInfo.getId()+"");
        LogUtils.d("umeng", "match_news_click"+"  计数一次"+"  "+"参数matchID 是 "+matchInfo.getId());
        // An item with neither a play URL nor a play code opens as a web news page from its parent
        // and id; any other item is started in the player.
        if (TextUtils.isEmpty(item.getPlayUrl()) && TextUtils.isEmpty(item.getPlayCode())) {
            String cId = item.getParent();
            String tId = item.getId();
            String shareTitle = getActivity().getResources().getString(R.string.webview_info);
            WebNewsViewActivity.openNews(getActivity(), cId, tId, shareTitle);
        } else {
            PlayMainActivity.start(getActivity(), item.toVideoItem());
        }
    }

    @Override
    public final void onLoadMore() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Set only when no request is pending, so a load-more during a refresh does not turn
            // the refresh result into an append; requestNews then skips the call because loading
            // is still true.
            if (!loading) {
                isLoadingMore = true;
            }
            String id = String.valueOf(matchInfo.getId());
            String type = "all";
            // The last shown item's key is the cursor for the next page. With no items shown, a
            // null key fetches the first page.
            String key = null;
            // For example, with 10 items shown, the key of the item at index 9 is sent as "after".
            if (adapter.getCount() > 0) {
                DynamicItem item = adapter.getItemAt(adapter.getCount() - 1);
                key = item.getKey();
            }
            requestNews(id, type, key);
        } else {
            // Without a network, load-more shows a toast rather than the error view that loadData
            // and onRefresh use.
            ToastUtils.show(getContext(), R.string.net_status_not_avavible);
        }
    }

    @Override
    public final void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showErrorView(R.string.tips_net_error);
            dismissLoadingView();
        } else {
            String id = String.valueOf(matchInfo.getId());
            String type = "all";
            // A null key fetches the first page, and because isLoadingMore is false unless a
            // load-more is pending, the result replaces the list.
            requestNews(id,  type, null);
        }
    }
}
