/*
 * Base for a subscription screen with a tab list beside a pull-to-refresh column list. Subclasses
 * supply the adapter, tab titles, editable flag and the data hooks. onViewCreated checks these,
 * wires both adapters and calls loadData. Logged out, loadData feeds fetchColumns straight into
 * onSubscribeLoaded; logged in, it calls requestData. Results come back through onSubscribeLoaded
 * or onColumnsLoaded, each of which resets loading state and picks the content, empty or network
 * error view. In editable mode a refresh reloads subscriptions; otherwise refresh and load-more go
 * through onLoadResult with the last column's key.
 */
package com.pelrorex.baofeng.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.SubscribeAdapter;
import com.pelrorex.baofeng.adapter.SubscribeTabAdapter;
import com.pelrorex.baofeng.adapter.holder.ItemClickCallback;
import com.pelrorex.baofeng.adapter.holder.SubscribeHolder;
import com.pelrorex.baofeng.bean.ColumnItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class MySubscribeFragment extends BaseFragment implements SubscribeTabAdapter.OnTabClickListener,
        SubscribeHolder.SubscribeListener, XListView.XListViewListener {

    public static final String TAG = MySubscribeFragment.class.getSimpleName();

    /**
     * Index of the tab clicked last, set by onTabClick for subclasses to read. Clicking a tab does
     * not reload data here.
     */
    protected int tabIndex;

    private SubscribeAdapter contentAdapter;
    private SubscribeTabAdapter tabAdapter;
    private ListView tabListView;
    protected XListView listView;

    /**
     * Set by onRefresh and onLoadMore and cleared only by resetLoadingState, so one of the two
     * result callbacks must follow each request.
     */
    private boolean isLoading;
    private List<String> tabTitles;

    private View rootView;

    /**
     * Column pages for the non-editable mode. New pages are appended on load-more or replace the
     * list otherwise.
     */
    private List<ColumnItem> columnItems;
    /**
     * Current subscriptions. They are passed to the adapter with column pages, and
     * onSubscribeChanged keeps them up to date.
     */
    private List<ColumnItem> subscribedItems;

    /**
     * Routes the adapter's click statistics to buildStatisticsItem; the view item argument is not
     * passed on.
     */
    ItemClickCallback statisticsProvider = new ItemClickCallback() {
        @Override
        public DTClickParaItem buildClickItem(String viewTag, Object data,ViewItem viewItem) {
            return MySubscribeFragment.buildStatisticsItem(viewTag, data);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscribe, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        tabListView = (ListView) view.findViewById(R.id.subscribe_tab_list);
        listView = (XListView) view.findViewById(R.id.subscribe_listview);

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        // Both hooks are checked before any wiring, so a subclass returning null or no titles
        // fails here at view creation.
        contentAdapter = createAdapter();
        if (contentAdapter == null) {
            throw new IllegalArgumentException("adapter can not null");
        }

        tabTitles = getTabTitles();
        if (tabTitles == null || tabTitles.size() == 0) {
            throw new IllegalArgumentException("tabTitle can not null");
        }

        contentAdapter.setClickParaProvider(statisticsProvider);
        contentAdapter.setSelectionListener(this);

        listView.setAdapter(contentAdapter);

        tabAdapter = new SubscribeTabAdapter(getActivity(), this);
        tabListView.setAdapter(tabAdapter);
        tabAdapter.setTitles(tabTitles);

        // The spinner stays up until a result callback calls resetLoadingState.
        showLoadingView();
        loadData();
    }

    /**
     * Does nothing before onViewCreated has stored the titles. Titles are added to the list
     * getTabTitles returned, so that list must accept additions.
     */
    protected final void addTabTitles(List<String> tabTitles) {
        if (this.tabTitles != null) {
            this.tabTitles.addAll(tabTitles);
            tabAdapter.setTitles(this.tabTitles);
        }
    }

    protected final void loadData() {
        if (!LoginUtils.isLoggedIn(getActivity())) {
            onSubscribeLoaded(true, fetchColumns());
        } else {
            requestData();
        }
    }

    @Override
    protected void changeLoadingLayout() {
        // For example, a 1080 pixel wide screen gives a left margin of 540, while the spinner is
        // centred vertically.
        if (mLoadingView != null) {
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mParams.addRule(RelativeLayout.CENTER_VERTICAL);
            //向右偏移一半屏幕宽度
            mParams.leftMargin = ScreenConfig.screenWidth / 2;

            mLoadingView.setLayoutParams(mParams);
        }
    }

    protected abstract void onLoadResult(boolean isLoadMore, String key);

    protected abstract void requestData();

    protected abstract ArrayList<ColumnItem> fetchColumns();

    protected abstract SubscribeAdapter createAdapter();

    protected abstract boolean isEditable();

    protected abstract List<String> getTabTitles();

    /**
     * Clears the list and disables pulling so the error view cannot be covered by a refresh. Its
     * tap handler calls onRefresh.
     */
    private void showNetErrorView() {
        contentAdapter.clear();
        listView.setPullEnable(false);
        View errorView = inflateSubView(getView(), R.id.fragment_net_error_stub, R.id.fragment_net_error_subTree);
        if (errorView == null) {
            return;
        }
        errorView.setVisibility(View.VISIBLE);
        errorView.setBackgroundColor(Color.WHITE);
        errorView.findViewById(R.id.fragment_net_error_subTree).setOnClickListener(this);
        TextView noDataShow = (TextView) errorView.findViewById(R.id.error_saying_bg_textview);
        noDataShow.setTextColor(ContextCompat.getColor(getContext(), R.color._999999));
    }

    private void hideNetErrorView() {
        listView.setPullEnable(true);
        dismissNetErroView();
    }

    /**
     * The empty text depends on isEditable, so the editable screen shows its own message.
     */
    protected void showEmptyView() {
        contentAdapter.clear();
        listView.setPullEnable(false);
        View errorView = inflateSubView(getView(), R.id.fragment_empty_stub, R.id.fragment_empty_subTree);
        if (errorView == null) {
            return;
        }
        errorView.setVisibility(View.VISIBLE);
        errorView.setBackgroundColor(Color.WHITE);
        final TextView saying = (TextView) errorView.findViewById(R.id.saying_bg_textview);

        String textString = getString(R.string.subscribe_empty_data);
        if (isEditable()) {
            textString = getString(R.string.subscribe_no_data);
        }
        saying.setText(textString);
        saying.setTextColor(ContextCompat.getColor(getContext(), R.color._999999));

    }

    protected void hideEmptyView() {
        listView.setPullEnable(true);
        dismissContentEmptyView();
    }

    protected final void onColumnsLoaded(List<ColumnItem> columns, boolean success, boolean isLoadMore) {
        // Every view state is reset first, so only the view chosen below stays visible.
        resetLoadingState();
        if (success) {
            // An empty page is not treated as an error. On load-more it only toasts; on a first
            // load it shows the empty view.
            if (columns == null || columns.size() == 0) {
                if (isLoadMore) {
                    ToastUtils.showToast(getActivity(), getString(R.string.no_more_data));
                } else {
                    showEmptyView();
                }
            } else {
                // If load-more arrives before any first page, the columns become the list. The
                // stored list is the caller's own object, and later pages are added to it.
                if (isLoadMore && columnItems != null) {
                    columnItems.addAll(columns);
                } else {
                    columnItems = columns;
                }

                // Passes the current subscriptions along so the adapter can mark subscribed
                // columns.
                contentAdapter.update(columnItems, false, subscribedItems);
            }
        } else {
            if (isLoadMore) {
                ToastUtils.showToast(getActivity(), getString(R.string.error_no));
            } else {
                showNetErrorView();
            }

        }
    }

    /**
     * Results are shown in subscribed mode. An empty result leaves the earlier subscribedItems
     * unchanged.
     */
    protected final void onSubscribeLoaded(boolean success, ArrayList<ColumnItem> subscribeItems) {
        resetLoadingState();
        if (success) {
            if (subscribeItems == null || subscribeItems.size() == 0) {
                showEmptyView();
            } else {
                subscribedItems = subscribeItems;
                contentAdapter.update(subscribedItems, true, null);
            }
        } else {
            showNetErrorView();
        }
    }

    /**
     * Hides every overlay and stops pull animations before clearing isLoading, so a new request
     * can start.
     */
    private void resetLoadingState() {
        dismissLoadingView();
        hideNetErrorView();
        hideEmptyView();
        listView.stopRefreshAndLoad();
        isLoading = false;
    }

    @Override
    public void onTabClick(String title, int tabIndex) {
        this.tabIndex = tabIndex;
        hideNetErrorView();
        hideEmptyView();
    }

    @Override
    public final void onColumnClicked(ColumnItem item) {
        if (item != null) {
            // Only the editable screen clears the column's unread count and redraws.
            if (isEditable()) {
                item.setNews_num(0);
                contentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onSubscribeChanged(boolean isAdd, ColumnItem columnItem) {
        if (columnItem != null) {
            // Adding appends without a duplicate check, so the same column added twice appears
            // twice.
            if (isAdd) {
                // add subscribe
                if (subscribedItems == null) {
                    subscribedItems = new ArrayList<>();
                }
                subscribedItems.add(columnItem);

            } else {
                // remove subscribe
                // 当前订阅已经删除所有的订阅
                if (subscribedItems == null || subscribedItems.size() == 0) {
                    // Nothing to remove once every subscription has been deleted; this also covers
                    // a list that was never loaded.
                    return;
                }
                removeColumn(columnItem);
                // Only the editable screen redraws after a removal, switching to the empty view
                // when the last subscription goes.
                if (isEditable()) {
                    if (subscribedItems.size() == 0) {
                        showEmptyView();
                    } else {
                        contentAdapter.update(subscribedItems, true, null);
                    }
                }
            }
        }
    }

    /**
     * Matches by id and removes the first match only. The break also stops the loop from
     * continuing over a list it has just changed.
     */
    private void removeColumn(ColumnItem item) {
        for (ColumnItem columnItem : subscribedItems) {
            if (columnItem.getId() == item.getId()) {
                subscribedItems.remove(columnItem);
                break;
            }
        }
    }

    @Override
    public final void onRefresh() {
        // Repeat pulls are ignored while a load is running. Editable screens reload everything;
        // others call onLoadResult without load-more, passing the last column key.
        if (!isLoading) {
            isLoading = true;
            if (isEditable()) {
                loadData();
            } else {
                String key = getLastKey();
                onLoadResult(false, key);
            }

        }
    }

    @Override
    public final void onLoadMore() {
        // Editable screens have no paging, so the load-more animation is simply stopped.
        if (isEditable()) {
            listView.stopRefreshAndLoad();
        } else {
            if (isLoading) {
                return;
            }

            // When canLoadMore is false, the animation is stopped and isLoading is left unset.
            if (canLoadMore()) {
                isLoading = true;
                String key = getLastKey();
                onLoadResult(true, key);
            } else {
                listView.stopRefreshAndLoad();
            }
        }
    }

    private String getLastKey() {
        // Returns null when no columns are loaded, for example before the first page arrives.
        if (columnItems == null || columnItems.size() == 0) {
            return null;
        }

        return columnItems.get(columnItems.size() - 1).getKey();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Retry from the network error view goes through onRefresh, so its isLoading guard
            // applies.
            case R.id.fragment_net_error_subTree:
                onRefresh();
                break;
        }
    }

    /**
     * Subclasses can override this to stop paging.
     */
    protected boolean canLoadMore() {
        return true;
    }

    public static DTClickParaItem buildStatisticsItem(String viewTag, Object data) {
        // Only "player" and "team" tags with ColumnItem data produce an item; any other tag or
        // data gives null. The column id is used both as location and as content id.
        if ("player".equals(viewTag) || "team".equals(viewTag)) {
            if (data == null || !(data instanceof ColumnItem)) {
                return null;
            }
            ColumnItem columnItem = (ColumnItem) data;
            DTClickParaItem dt = new DTClickParaItem();
            dt.setChannel("separatepage");
            dt.setPage("mysubscribe");
            dt.setFiratype("content");
            dt.setSecatype("content");
            dt.setLocation(String.valueOf(columnItem.getId()));
            dt.setContenttype(columnItem.getType());
            dt.setContentid(String.valueOf(columnItem.getId()));
            return dt;
        }
        return null;
    }
}
