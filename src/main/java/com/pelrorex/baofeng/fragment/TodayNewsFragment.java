/*
 * Shows a paged news list for one event, fetched over HTTP, where each row opens either a video
 * player or a web news page. loadNews posts message 2002 with the parsed response, or 2001 on
 * failure, to NewsHandler, which updates the list and status views only while the fragment is
 * still added. Two flags coordinate requests: loading drops any load started while one is pending,
 * and refreshing tells the next success to replace the rows instead of appending. Paging sends the
 * last row's key as the "after" parameter, while first loads and refreshes send an empty key.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.PlayMainActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.adapter.TodayNewsAdapter;
import com.pelrorex.baofeng.bean.TodayNewsItem;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.net.HttpClient;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TodayNewsFragment extends BaseFragment implements XListView.XListViewListener {

    private static final String TAG = "TodayNewsFragment";

    private static final String EVENT_ID = "event_id";
    private static final String LIMIT = "limit";
    private static final String NEWS_TYPE = "type";

    private String eventId; //事件ID
    private String limit;   //每页列表数量
    private String newsType; //事件类型

    private XListView listView;
    private TodayNewsAdapter newsAdapter;

    /**
     * Backing list for the adapter, created as an ArrayList in onCreateView. The cast in
     * NewsHandler relies on that type.
     */
    List<TodayNewsItem.DataBean.NewsBean> newsItems;

    private Handler handler;
    /**
     * True from the start of loadNews until a result message arrives. While it is set, further
     * loadNews calls return at once.
     */
    private boolean loading;
    /**
     * Set by onRefresh. The next successful response clears the list before adding the new page,
     * then resets the flag.
     */
    private boolean refreshing;

    /**
     * All three values are stored as strings in the arguments and read back in onCreate.
     */
    public static TodayNewsFragment newInstance(String eventId, String limit, String type) {
        TodayNewsFragment fragment = new TodayNewsFragment();
        Bundle args = new Bundle();
        args.putString(EVENT_ID, eventId);
        args.putString(LIMIT, limit);
        args.putString(NEWS_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eventId = getArguments().getString(EVENT_ID);
            limit = getArguments().getString(LIMIT);
            newsType = getArguments().getString(NEWS_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_today_news, container, false);
        listView = (XListView) rootView.findViewById(R.id.xl_today_news);

        // The handler, list and adapter are created anew with each view.
        handler = new NewsHandler(this);

        newsItems = new ArrayList<>();
        newsAdapter = new TodayNewsAdapter(getActivity(), newsType);
        listView.setAdapter(newsAdapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the list's header row, so the first news row sits at position 1.
                TodayNewsItem.DataBean.NewsBean newsBean = newsItems.get(position - 1);
                String videoPlayUrl = newsBean.getPlay_url();
                // A non-empty play URL marks a video row. Any other row opens as a news page by
                // its parent and id.
                if (!TextUtils.isEmpty(videoPlayUrl)) {
                    PlayMainActivity.startWithVideo(getActivity(), newsBean.toVideoItem());
                } else {
                    String newsId = newsBean.getId();
                    String newsTitle = newsBean.getTitle();
                    WebNewsViewActivity.openNews(getActivity(), newsBean.getParent(), newsBean.getId(), getActivity().getResources().getString(R.string.webview_info));
                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // check network status
        boolean netState = NetworkUtils.isNetworkAvailable(getActivity());
        // The first load runs only when a network is available. Otherwise the error view is shown,
        // and tapping it retries through onClick.
        if (netState) {
            showLoading();
            loadNews(newsType, "", limit);
        } else {
            showErrorView(R.string.tips_net_error);
        }
    }

    /**
     * Holds the fragment weakly, and ignores messages once the fragment is gone, no longer added,
     * or without an activity.
     */
    static final class NewsHandler extends Handler {
        WeakReference<TodayNewsFragment> fragmentRef;

        NewsHandler(TodayNewsFragment reference) {
            fragmentRef = new WeakReference<TodayNewsFragment>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            final TodayNewsFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.getActivity() != null && fragment.isAdded()) {
                switch (msg.what) {
                    // Failure or an unusable response. Both flags are cleared so the next pull or
                    // page can start, and the empty view appears only if no rows are shown.
                    case 2001:
                        fragment.loading = false;
                        fragment.refreshing = false;
                        fragment.hideLoading();
                        if (fragment.newsItems == null || fragment.newsItems.isEmpty()) {
                            fragment.showEmptyView();
                        }
                        fragment.listView.stopRefresh();
                        break;
                    case 2002:
                        TodayNewsItem todayNewsItem = (TodayNewsItem) msg.obj;
                        // A response without a data section gives a null list, which leaves the
                        // rows unchanged.
                        List<TodayNewsItem.DataBean.NewsBean> newsList = todayNewsItem.getData() == null ? null : todayNewsItem.getData().getNews();
                        fragment.hideLoading();
                        fragment.listView.stopRefresh();
                        if (fragment.loading) {
                            fragment.loading = false;
                        }
                        if (fragment.newsAdapter != null && newsList != null) {
                            // A refresh clears the old rows only once the new page has arrived, so
                            // a failed refresh (message 2001) keeps them.
                            if (fragment.refreshing) {
                                fragment.refreshing = false;
                                fragment.newsItems.clear();
                            }
                            fragment.newsItems.addAll(newsList);
                            // The adapter receives the same list object each time.
                            fragment.newsAdapter.setData((ArrayList<TodayNewsItem.DataBean.NewsBean>) fragment.newsItems);
                        }
                        if (fragment.newsItems == null || fragment.newsItems.isEmpty()) {
                            fragment.showEmptyView();
                        }
                    default:
                        break;
                }
            }
        }

    }

    /**
     * The parameter eventId receives the news type and is sent as "type", while the field eventId
     * is sent as "id". key is sent as the "after" cursor.
     */
    private void loadNews(String eventId, String key, String limit) {
        if (loading) {
            return;
        }

        // Set before the request so that overlapping refresh, paging and retry calls are dropped
        // until NewsHandler clears it.
        loading = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", this.eventId);
        params.put("type", eventId);
        params.put("after", key);
        params.put("limit", limit);
        String requestUrl = "http://api.example/api/v1/android/event/news/list";
        HttpClient.request(this.getActivity(), requestUrl, (HashMap<String, String>) params, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(String message) {
                LogUtils.debug(TAG, "dev3 getTodayNews() failed!");
                handler.obtainMessage(2001).sendToTarget();
            }

            @Override
            public void onSuccess(String data) {
                LogUtils.debug(TAG, "dev3 getTodayNews() call data : " + data);
                try {
                    // Building a JSONObject first rejects text that is not a JSON object, sending
                    // it to the failure path in the catch block.
                    new JSONObject(data);
                    TodayNewsItem todayNewsItem = JsonUtils.fromJson(data, TodayNewsItem.class);
                    // A null parse result is reported as a failure with message 2001.
                    if (todayNewsItem == null) {
                        handler.obtainMessage(2001, todayNewsItem).sendToTarget();
                    } else {
                        handler.obtainMessage(2002, todayNewsItem).sendToTarget();
                    }
                } catch (Exception e) {
                    LogUtils.debug(TAG, "dev3 getTodayNews() call JSONException : " + e.getMessage());
                    handler.obtainMessage(2001).sendToTarget();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //断网提示和加载提示
            case R.id.fragment_net_error_subTree:
                // 清除列表并刷新显示
                if (newsItems != null) {
                    // The retry clears the rows first, so a successful reload shows only the fresh
                    // page.
                    newsItems.clear();
                }

                if (newsAdapter != null) {
                    newsAdapter.notifyDataSetChanged();
                }

                hideErrorView();
                hideEmptyView();

                boolean connected = NetworkUtils.isNetworkAvailable(getActivity());
                if (connected) {
                    //显示加载提示
                    showLoading();
                    loadNews(newsType, "", limit);
                } else {
                    showErrorView(R.string.tips_net_error);
                }
                break;
            default:
                break;

        }
    }

    @Override
    public final void onRefresh() {

        boolean netState = NetworkUtils.isNetworkAvailable(getActivity());

        if (netState) {
            // Set before loading so NewsHandler replaces the rows instead of appending. Not set
            // while another request is pending, since this one is then dropped.
            if (!loading) {
                refreshing = true;
            }
            loadNews(newsType, "", limit);
        } else {
            showErrorView(R.string.tips_net_error);
            listView.stopRefresh();
        }

    }

    @Override
    public final void onLoadMore() {
        // The adapter's count decides between requesting the first page and the next one.
        int count = newsAdapter.getCount();

        boolean netState = NetworkUtils.isNetworkAvailable(getActivity());
        if (netState) {
            if (count == 0) {
                loadNews(newsType, "", limit);
            } else {
                // The last row's key is sent as "after" to fetch the rows that follow it.
                TodayNewsItem.DataBean.NewsBean mb = (TodayNewsItem.DataBean.NewsBean) newsAdapter.getItem(count - 1);
                loadNews(newsType, mb.getKey(), limit);
            }
        } else {
            // Without a network no request is made, and a toast is shown instead.
            ToastUtils.show(getActivity(), R.string.net_status_not_avavible);
            listView.stopRefresh();
        }
    }
}
