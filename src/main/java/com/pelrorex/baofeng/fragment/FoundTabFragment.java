/*
 * Shows the discovery feed in a RecyclerView inside a SwipeToLoadLayout. loadData runs a
 * DiscoveryTask through ThreadUtils, with this fragment as its ViewItemParser callback. Results
 * arrive through onItems, onExtraItems and onError and are turned into handler messages, directly
 * or through PendingUpdate, so handlerCallback updates the adapter and the loading, empty and
 * error views on the handler's thread. The loading flag lets only one task run at a time, and
 * messages 1, 2 and 4 clear it. Pull-to-refresh stays off until a non-empty list has been shown,
 * and load-more stays off.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.SwipeItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.newslist.NewsListAdapter;
import com.pelrorex.baofeng.fragment.newslist.NewsListState;
import com.pelrorex.baofeng.thread.DiscoveryTask;
import com.pelrorex.baofeng.utils.json.ViewItemParser;
import com.pelrorex.baofeng.view.swipetoloadlayout.ClassicLoadMoreFooterView;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnLoadMoreListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnRefreshListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.SwipeToLoadLayout;
import com.pelrorex.baofeng.view.swipetoloadlayout.TwitterRefreshHeaderView;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.DeviceInfo;
import com.lorririx.durian.common.utils.DeviceInfoUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */
public class FoundTabFragment extends BaseFragment
        implements ViewItemParser.Callback, OnRefreshListener, OnLoadMoreListener, IHandlerMessage {

    public static final String TAG = FoundTabFragment.class.getSimpleName();

    /**
     * Recreated on every onCreateView call, even when the existing rootView is returned.
     */
    private WeakHandler<FoundTabFragment> handler;

    private View rootView;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    /**
     * 当前数据
     */
    protected List<ViewItem> items = new ArrayList<>();

    /**
     * Returned unchanged by getFragmentUserStatus; nothing in this class changes it.
     */
    protected int userStatus = 3;

    private NewsListAdapter newsAdapter;
    private boolean loading = false;

    /**
     * Routes task results into replace or append messages. reset must run before any dispatch,
     * because dispatch writes into loadedFlags, which only reset allocates.
     */
    private PendingUpdate pendingUpdate = new PendingUpdate();

    public static FoundTabFragment newInstance() {
        return new FoundTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        handler = new WeakHandler<>(this);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_found_tab_layout, container, false);
            setImmerseLayout(rootView.findViewById(R.id.title_layout));

            recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
            DeviceInfo dividerDraw = new DeviceInfo();
            DeviceInfoUtils.collect(getActivity(), dividerDraw);

            swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.single_video_swipeToLoadLayout);
            TwitterRefreshHeaderView headerView = (TwitterRefreshHeaderView) rootView.findViewById(R.id
                    .swipe_refresh_header);
            headerView.setRefreshText(getString(R.string.header_hint_refresh_loading));
            ClassicLoadMoreFooterView footerView = (ClassicLoadMoreFooterView) rootView.findViewById(R.id
                    .swipe_load_more_footer);
            footerView.setLoadMoreText(getString(R.string.header_hint_loadmore_loading));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            swipeLayout.setOnRefreshListener(this);
            // Both gestures start disabled. handlerCallback enables refresh once data is shown,
            // and reload disables it again while a new load runs.
            swipeLayout.setLoadMoreEnabled(false);
            swipeLayout.setRefreshEnabled(false);

            newsAdapter = new NewsListAdapter(getActivity());
            recyclerView.setAdapter(newsAdapter);


        }
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // handlerCallback cases 1 and 5, and onFragmentPageShow, check for this null before using
        // the adapter.
        newsAdapter = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Drawables are released while getView still returns the view hierarchy, before super
        // tears it down.
        unbindDrawables(getView());
        super.onDestroyView();
        rootView = null;
    }

    /**
     * Does nothing while a task runs. Otherwise it scrolls to the top and turns on the layout's
     * refresh indicator.
     */
    @Override
    public void refreshFragment() {
        if (!loading) {
            recyclerView.scrollToPosition(0);
            swipeLayout.setRefreshing(true);
        }
    }

    /**
     * Used for the first load and for retries. Offline, it shows the network error view without
     * starting a task. Online, it shows the loading view and starts a task through loadData.
     */
    private void reload() {
        swipeLayout.setRefreshEnabled(false);
        if (!NetworkUtils.isNetworkAvailable(getActivity()))
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
        else {
            showLoadingView();
            loadData();
        }
    }

    private void loadData() {

        // The guard drops overlapping requests: a pull or retry during a running task returns
        // without starting a second DiscoveryTask. Only handler messages 1, 2 and 4 clear the
        // flag.
        if (!loading) {
            loading = true;
            // reset marks the coming results as a replacement, so the next dispatch posts message
            // 1.
            pendingUpdate.reset();
            ThreadUtils.execute(new DiscoveryTask(this, getActivity()));
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the empty panel or the network error panel clears both and retries through
            // reload, which checks the network.
            case R.id.fragment_empty_subTree:
            case R.id.fragment_net_error_subTree:
                dismissNetErroView();
                dismissContentEmptyView();
                reload();
                break;
            default:
                break;
        }
    }

    @Override
    public int getFragmentUserStatus() {
        return userStatus;
    }

    @Override
    public void onFragmentPageShow() {
        super.onFragmentPageShow();

        // Showing the page loads data only when nothing is displayed yet, so returning to a filled
        // tab keeps its list.
        if (newsAdapter == null || newsAdapter.getItemCount() <= 0)
            reload();
    }

    /*
     * @see com.lorririx.durian.common.handler.IHandlerMessage#handlerCallback(android.os.Message)
     */
    @Override
    public void handlerCallback(Message msg) {

        LogUtils.debug(TAG, "handlerCallback >>> " + msg.toString());
        // Case 1 replaces the list, case 2 turns a task error into a dispatch, case 4 appends, and
        // cases 3 and 5 only redraw the adapter.
        switch (msg.what) {
            case 1: {
                loading = false;
                stopRefreshing();

                List<ViewItem> dataList = (List<ViewItem>) msg.obj;

                // An empty or null result shows the empty view only when nothing is displayed.
                // With items already shown, the method returns and they stay, with loading cleared
                // and the indicators stopped.
                if (null == dataList || 0 == dataList.size()) {

                    if (items == null || items.size() <= 0) {
                        dismissLoadingView();
                        dismissNetErroView();
                        dismissContentEmptyView();
                        showContentEmptyView();
                    } else
                        return;
                } else {

                    swipeLayout.setRefreshEnabled(true);
                    // items now refers to the delivered list itself, so a later case 4 appends to
                    // that same list object.
                    items = dataList;
                    if (newsAdapter != null) {
                        newsAdapter.updateItems(items);
                    }


                    dismissLoadingView();
                    dismissNetErroView();
                    dismissContentEmptyView();
                }
                break;
            }
            // The error path builds a list through ViewItemParser.finishFoundPage and sends it
            // through pendingUpdate like a normal result. Case 1 then decides between showing the
            // empty view and keeping the current items.
            case 2: {
                loading = false;
                stopRefreshing();

                dismissLoadingView();
                NewsListState state = new NewsListState();
                List<ViewItem> error = new ArrayList<>();
                ViewItemParser.finishFoundPage(state, error, null);

                pendingUpdate.dispatch(error);
                break;
            }
            case 3:
                newsAdapter.notifyDataSetChanged();
                break;
            case 4: {
                loading = false;
                // Appends to whatever list items holds and hands the whole list back to the
                // adapter. A null result only clears loading and stops the indicators.
                List<ViewItem> datas = (List<ViewItem>) msg.obj;
                if (datas != null) {
                    items.addAll(datas);
                    newsAdapter.updateItems(items);

                }
                stopRefreshing();
                break;
            }
            case 5:
                if (newsAdapter != null) {
                    newsAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }


    @Override
    public final void onItems(List<ViewItem> items) {
        pendingUpdate.dispatch(items);
    }

    /**
     * Puts total into arg1, error into arg2 and the state string into obj, then posts them as
     * message 2. Nothing is sent before onCreateView has created the handler.
     */
    @Override
    public final void onError(int error, int total, String state) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.arg1 = total;
            msg.arg2 = error;
            msg.obj = state;
            msg.sendToTarget();
        }
    }

    @Override
    public final void onSwipe(SwipeItem item) {
    }

    @Override
    public final void onLoadMore() {
    }

    @Override
    public final void onExtraItems(List<ViewItem> items) {
        pendingUpdate.dispatch(items);
    }

    @Override
    public final void onRefresh() {
        LogUtils.debug(TAG, " >>> onRefresh" + getClass().getSimpleName());

        loadData();
    }

    /**
     * Dispatch data from network loading or parsing.
     */
    private final class PendingUpdate {

        private List<ViewItem> items;
        /**
         * Only index 0 is ever set, by dispatch.
         */
        private boolean[] loadedFlags;
        private boolean refreshing = false;

        /**
         * Reset update state.
         */
        public final void reset() {
            items = null;
            loadedFlags = new boolean[2];
            // refreshing starts false and is only set to true here, so after the first loadData
            // every dispatch posts message 1, the replace path.
            refreshing = true;
        }

        /**
         * Dispatch update items.
         * @param items to update
         */
        public final void dispatch(List<ViewItem> items) {
            // The list is forwarded unchanged, including null, which case 1 treats as an empty
            // result.
            this.items = items;
            loadedFlags[0] = true;

            // Results that arrive before onCreateView has created the handler are dropped.
            if (handler != null) {
                // 1: replace the list, 4: append to it
                int what = refreshing ? 1 : 4;
                Message msg = handler.obtainMessage(what, this.items);
                msg.sendToTarget();
            }
        }
    }
}
