/*
 * Hosts a list screen with pull-to-refresh and load-more, fed from a URL and request parameters
 * that a subclass supplies. onCreate wires the swipe layout and RecyclerView and keeps both
 * gestures off. loadFirstPage then shows a loading view, and requestPage fetches 20 items. Only a
 * successful, non-empty first response turns both gestures on and attaches the adapter. Later
 * pages use the last item's key as the "after" cursor and are appended to the shared items list,
 * which subclasses receive through setItems. The deepest scroll position reached is reported when
 * the screen is destroyed, and newly seen headers are reported through the weak handler after
 * scrolling stops.
 */
package com.pelrorex.baofeng.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.BaseFeedAdapter;
import com.pelrorex.baofeng.adapter.ItemActionListener;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.pelrorex.baofeng.utils.FeedDataLoader;
import com.pelrorex.baofeng.utils.ViewItemListHelper;
import com.pelrorex.baofeng.view.swipetoloadlayout.ClassicLoadMoreFooterView;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnLoadMoreListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnRefreshListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.SwipeToLoadLayout;
import com.pelrorex.baofeng.view.swipetoloadlayout.TwitterRefreshHeaderView;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主要用来加载可下拉刷新，上拉刷新，有头部信息显示的列表页面
 *
 */
public abstract class CommonListBaseActivity extends
        BaseActivity implements OnRefreshListener, OnLoadMoreListener, IHandlerMessage {
    protected SwipeToLoadLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseFeedAdapter adapter;
    /**
     * Stays null unless a subclass assigns it; when it is null, onDestroy sends no exit report.
     */
    protected DTClickParaItem clickParaItem;

    /**
     * Single list behind the adapter: the first page and refresh replace its contents, load-more
     * appends to it, and its emptiness decides whether the empty or error views appear.
     */
    ArrayList<ViewItem> items = new ArrayList<>();
    FeedDataLoader dataManager;
    /**
     * Delivers delayed messages back to handlerCallback.
     */
    WeakHandler<CommonListBaseActivity> handler;
    /**
     * Highest scroll depth seen, from 0 to 100; it only ever grows and is reported in onDestroy.
     */
    int scrollPercent = 0;

    /**
     * Only onLoadStart acts: it jumps back to the top and shows the refresh spinner, unless the
     * activity is finishing or the views are not created yet.
     */
    protected ItemActionListener itemListener = new ItemActionListener() {
        @Override
        public void onItemAction(ViewItem item) {
        }

        @Override
        public void onLoadEnd() {
        }

        @Override
        public void onLoadStart() {
            if (!isFinishing() && recyclerView != null) {
                recyclerView.scrollToPosition(0);
                refreshLayout.setRefreshing(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_layout);
        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();

        // Accepts every parsed item, so no entries are filtered out.
        dataManager = new FeedDataLoader() {
            @Override
            public boolean shouldInclude(SuperItem item) {
                return true;
            }
        };


        handler = new WeakHandler<CommonListBaseActivity>(this);

        refreshLayout = ((SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout));
        recyclerView = ((RecyclerView) findViewById(R.id.swipe_target));
        // 设置布局管理器
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // 设置刷新监听器
        refreshLayout.setOnRefreshListener(this);
        // 设置加载更多监听器
        refreshLayout.setOnLoadMoreListener(this);

        ((TwitterRefreshHeaderView) findViewById(R.id.swipe_refresh_header)).setRefreshText(getString(R.string.header_hint_refresh_loading));
        ((ClassicLoadMoreFooterView) findViewById(R.id.swipe_load_more_footer)).setLoadMoreText(getString(R.string.header_hint_loadmore_loading));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 停止滚动后延迟上报头部曝光统计
                    handler.removeMessages(12);
                    handler.sendEmptyMessageDelayed(12, 500);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The last visible index plus one gives the number of items seen. Example: index 9
                // of 40 items gives (10*100)/40 = 25, and integer division truncates. The check
                // skips this while refreshing and when there are no items, which also avoids
                // dividing by zero.
                int firstVisiblePosition = manager.findLastVisibleItemPosition();
                int totalCount = manager.getItemCount();
                if (!refreshLayout.isRefreshing() && totalCount > 0) {
                    firstVisiblePosition += 1;
                    int percent = (firstVisiblePosition * 100) / totalCount;
                    if (percent > scrollPercent) {
                        scrollPercent = percent;
                    }
                }
            }
        });


        // Subclass hooks run after the base views exist; the adapter is created here but attached
        // only after the first successful page.
        initViews();
        initListeners();
        adapter = createAdapter();


        setTitleBar(getTitleText());
        // Both gestures stay disabled until a first page with data arrives.
        refreshLayout.setRefreshEnabled(false);
        refreshLayout.setLoadMoreEnabled(false);
        loadFirstPage();

    }

    /**
     * When offline it shows the no-network view and sends no request.
     */
    private void loadFirstPage() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            refreshLayout.setRefreshEnabled(false);
            showLoadingView();
            requestPage();
        } else {
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping either status view dismisses it and retries the first page.
            case R.id.activity_net_error_subTree:
            case R.id.activity_empty_subTree:
                dismissStatusViews();
                loadFirstPage();
                break;
        }
    }

    /**
     * Shared by the first load and pull-to-refresh; a non-empty result replaces the current items.
     */
    private void requestPage() {
        HashMap<String, String> params = buildParams(new HashMap<String, String>());
        params.put("limit", "20");
        HttpRequestHelper.sendRequest(this, getUrl(), params, new HttpRequestHelper.ResponseCallback() {
            @Override
            public void call(String json) {
                dataManager.parseResponse(json, false);

                // A missing holder or network status is handled the same way as an error code.
                if (dataManager.getHolder() != null && dataManager.getHolder().getNet() != null) {
                    if (dataManager.getHolder().getNet().getErrno() == Net.ErrorNo.SUCCESS) {
                        dataManager.parseResponse(json, false);
                        List<ViewItem> list = null;
                        if (dataManager.getHolder() != null && dataManager.getHolder().getHeadlines() != null) {
                            list = dataManager.getHolder().getHeadlines();
                            // Each page gets split lines first and then the extra headline
                            // entries.
                            list = addSplitLineForData(list);
                            list = addMoreHeadLineForData(list);
                        }
                        stopRefreshing();
                        dismissLoadingView();
                        dismissStatusViews();
                        // An empty result keeps whatever is already shown and shows the empty view
                        // only when nothing has been loaded.
                        if (list != null && list.size() > 0) {
                            refreshLayout.setRefreshEnabled(true);
                            refreshLayout.setLoadMoreEnabled(true);
                            items.clear();
                            items.addAll(list);
                            CommonListBaseActivity.this.setItems(items);
                            recyclerView.setAdapter(adapter);
                        } else {
                            if (items.size() <= 0) {
                                showContentEmptyView();
                            }
                        }
                    } else {
                        stopRefreshing();
                        dismissStatusViews();
                        // Error views appear only when the list is empty; when items are shown, a
                        // failed refresh just stops the spinner.
                        if (items == null || items.size() <= 0) {
                            if (!NetworkUtils.isNetworkAvailable(CommonListBaseActivity.this)) {
                                showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
                            } else {
                                showNetErroView(R.string.tips_net_error, R.drawable.ic_no_net);
                            }
                        }
                    }
                } else {
                    stopRefreshing();
                    dismissStatusViews();
                    if (items == null || items.size() <= 0) {
                        if (!NetworkUtils.isNetworkAvailable(CommonListBaseActivity.this)) {
                            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
                        } else {
                            showNetErroView(R.string.tips_net_error, R.drawable.ic_no_net);
                        }
                    }
                }
            }

            @Override
            public void fail(String error) {
                stopRefreshing();
                dismissStatusViews();
                if (items == null || items.size() <= 0) {
                    if (!NetworkUtils.isNetworkAvailable(CommonListBaseActivity.this)) {
                        showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
                    } else {
                        showNetErroView(R.string.tips_net_error, R.drawable.ic_no_net);
                    }
                }
            }
        });
    }

    /**
     * Works on a copy of the input and passes the helper that copy with the original size and
     * index; null or empty input is returned unchanged.
     */
    private static List<ViewItem> addSplitLineForData(List<ViewItem> data) {
        if (data == null || data.size() == 0) {
            return data;
        }
        List<ViewItem> result = new ArrayList<>();
        result.addAll(data);
        int size = data.size();
        for (int i = 0; i < size; i++) {
            ViewItem item = data.get(i);
            if (item != null) {
                ViewItemListHelper.addSplitLineByType(result, size, i, item, item.getType());
            }
        }
        return result;
    }

    /**
     * Same copy pattern, but the helper is called only for items that have a column block, and it
     * receives both the original list and the copy.
     */
    private static List<ViewItem> addMoreHeadLineForData(List<ViewItem> data) {
        if (data == null || data.size() == 0) {
            return data;
        }
        List<ViewItem> result = new ArrayList<>();
        result.addAll(data);
        int size = data.size();
        for (int i = 0; i < size; i++) {
            ViewItem item = data.get(i);
            if (item != null && ViewItemListHelper.hasColumnBlock(item)) {
                ViewItemListHelper.addMoreHeadLineItem(data, result, size, i, item);
            }
        }
        return result;
    }

    @Override
    public final void onRefresh() {
        requestPage();
    }

    @Override
    public final void onLoadMore() {
        // The paging cursor needs a non-null last item with a non-empty key. Example: last key
        // "k7" sends after=k7 and limit=20. Otherwise the load-more spinner stops at once.
        if (items.size() > 0 && items.get(items.size() - 1) != null && !TextUtils.isEmpty(items.get(items.size() - 1).getKey())) {
            String key = String.valueOf(items.get(items.size() - 1).getKey());
            HashMap<String, String> params = buildParams(new HashMap<String, String>());
            params.put("after", key);
            params.put("limit", "20");
            HttpRequestHelper.sendRequest(this, getUrl(), params, new HttpRequestHelper.ResponseCallback() {
                @Override
                public void call(String json) {
                    dataManager.parseResponse(json, false);
                    List<ViewItem> list = null;
                    if (dataManager.getHolder() != null && dataManager.getHolder().getHeadlines() != null) {
                        list = dataManager.getHolder().getHeadlines();
                        list = addSplitLineForData(list);
                        list = addMoreHeadLineForData(list);
                    }
                    // Pages are appended; an empty page or a failure leaves the list unchanged and
                    // only stops the spinner.
                    if (list != null && list.size() > 0) {
                        items.addAll(list);
                        CommonListBaseActivity.this.setItems(items);
                    }
                    stopRefreshing();
                }

                @Override
                public void fail(String error) {
                    stopRefreshing();
                }
            });
        } else {
            stopRefreshing();
        }
    }

    /**
     * 停止刷新
     */
    final void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
    }

    private void dismissStatusViews() {
        dismissNetErroView();
        dismissContentEmptyView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clickParaItem != null) {
            clickParaItem.setFiniTypeToTwo();
            // The deepest percent reached is passed through sampleRate before being reported.
            clickParaItem.setFiniRate(StatisticsTracker.sampleRate(scrollPercent));
            StatisticsTracker.reportClickItem(this, clickParaItem);
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            // Posted by the scroll listener once scrolling has been idle for 500 ms.
            case 12:
                if (adapter != null) {

                    HashMap<String, Boolean> reportMap = getStatisticsMap();
                    StringBuilder headerIds = new StringBuilder();
                    if (reportMap != null) {
                        for (String id : reportMap.keySet()) {
                            // Only ids still marked false are collected, and each is set to true,
                            // so a header is reported once while its map entry persists. Example:
                            // {a:false, b:true, c:false} yields "a,c", in HashMap iteration order.
                            if (!reportMap.get(id)) {
                                reportMap.put(id, true);
                                headerIds.append(id).append(",");
                            }
                        }
                        if (headerIds.length() > 0) {
                            // Drops the trailing comma left by the loop.
                            headerIds.deleteCharAt(headerIds.length() - 1);
                        }
                        String idsIn = headerIds.toString();
                        // Nothing is sent when no new header ids were collected.
                        if (!TextUtils.isEmpty(idsIn)) {
                            DTClickParaItem clickItem = new DTClickParaItem();
                            clickItem.setChannel("separatepage");
                            clickItem.setPage(getPageName());
                            clickItem.setFiratype("function");
                            clickItem.setSecatype("head_show");
                            clickItem.setRefreshId(idsIn);
                            StatisticsTracker.reportClickItem(this, clickItem);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Receives an empty map; the returned map then gets "limit", and "after" when loading more,
     * before it is sent.
     */
    protected abstract HashMap<String, String> buildParams(HashMap<String, String> params);

    protected abstract String getUrl();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract BaseFeedAdapter createAdapter();

    /**
     * Changed in place: reported ids are marked true in this map.
     */
    protected abstract HashMap<String, Boolean> getStatisticsMap();

    protected abstract String getPageName();

    /**
     * Receives the same shared items list on every call.
     */
    protected abstract void setItems(ArrayList<ViewItem> list);

    protected abstract String getTitleText();
}
