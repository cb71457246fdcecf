/*
 * Shows one channel's headline feed in a pull-to-refresh list that plays videos inline, with a
 * presenter supplying the data through the HeadLineView callbacks. Each callback stores its data
 * in a field and posts a numbered message to a WeakHandler. handlerCallback then updates the
 * adapter, the error views, the refresh tip popup and the search header. Page show/hide and
 * resume/pause start and pause the adapter's video. Leaving the page for over five minutes sets
 * userStatus to 1, and the status is posted to the tab bar through EventBus. Load durations and
 * item exposure go to StatisticsTracker.
 */
package com.pelrorex.baofeng.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.scroll.ScrollListener;
import com.pelrorex.baofeng.adapter.ChannelAdapter2;
import com.pelrorex.baofeng.adapter.ItemActionListener;
import com.pelrorex.baofeng.adapter.holder.HeadLineSearchHolder;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.SearchHintsItem;
import com.pelrorex.baofeng.bean.ThreadContentItem;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.TopicDetailItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.ReplyTopicDao;
import com.pelrorex.baofeng.feed.HeadLineController;
import com.pelrorex.baofeng.feed.HeadLinePresenter;
import com.pelrorex.baofeng.feed.HeadLineView;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.config.AppConfig;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.DeviceInfo;
import com.lorririx.durian.common.utils.DeviceInfoUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeadLineFragment extends ChannelItemFragment implements ItemActionListener, HeadLineView, XListView.XListViewListener, IHandlerMessage {

    public static final String TAG = HeadLineFragment.class.getSimpleName();
    private XListView listView;
    private View rootView;
    private ChannelAdapter2 adapter;
    private PopupWindow tipWindow;
    private HeadLinePresenter presenter;

    private List<ViewItem> items;
    private List<String> searchHints;
    /**
     * Tab status sent as the second argument of TabStatusEvent(1, userStatus). It starts at 3 and
     * is set back to 3 after a successful load. It becomes 1 after onLoadEnd or after a hide
     * longer than five minutes.
     */
    private int userStatus = 3;
    private WeakHandler<HeadLineFragment> handler;
    /**
     * Nonzero while a first load is being timed, set when the page is shown with an empty list.
     * Whichever comes first reports it and clears it: showLoading with code 1, an empty result in
     * message 3 with code 2, or onDestroyView with code 3. So each timing is reported once.
     */
    private long loadStartTime;
    private SearchHintsItem searchHintsItem;
    private HeadLineSearchHolder searchHolder;

    /**
     * The channel is set before the fragment is attached; later code reads its id for statistics
     * and for the presenter.
     */
    public static HeadLineFragment newInstance(ChannelItem item) {
        HeadLineFragment fragment = new HeadLineFragment();
        fragment.setChannel(item);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the onEventMainThread methods receive events
        // only between these two calls.
        EventBus.getDefault().register(this);
        searchHintsItem = new SearchHintsItem();
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater,
                      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new handler is made on every call. The list, adapter and scroll hookup are built only
        // while rootView is null, and onDestroyView clears it, so a recreated view gets a fresh
        // list and adapter.
        handler = new WeakHandler<>(this);
        if (rootView == null) {
            rootView = inflater
                    .inflate(R.layout.fragment_head_lines, container,
                            false);
            listView = (XListView) rootView.findViewById(R.id.lv_list);
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            DeviceInfo listener = new DeviceInfo();
            DeviceInfoUtils.collect(getActivity(), listener);
            adapter = new ChannelAdapter2(getContext(), channel, this);
            listView.setAdapter(adapter);
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(true);
            listView.setAutoLoadEnable(true);
            listView.setXListViewListener(this);
            // The shared scroll listener is given the list before it is enabled and installed.
            scrollListener.setListView(listView);
            scrollListener.enable();
            listView.setOnScrollListener(scrollListener);
        }
        // The presenter is created once and survives view recreation; onFragmentPageShow does the
        // same lazy creation.
        if (presenter == null) {
            presenter = new HeadLineController(channel);
            presenter.attachView(this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        resumeAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseAll();
    }

    /**
     * Passing {-1, -1} as item sizes marks no visible range, the same value the scroll listener
     * uses when the playing item scrolls out of view.
     */
    private void pauseAll() {
        if (adapter != null) {
            adapter.setItemSizes(new int[]{-1, -1});
            adapter.pauseVideo();
        }
    }

    private void resumeAll() {
        if (adapter != null) {
            adapter.startVideo();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Collects every key in the adapter's selectMap whose value is still false and flips it to
     * true, so each item is reported only once. The keys are joined with commas. For example
     * {a:false, b:true, c:false} yields "a,c" or "c,a", depending on HashMap order, and b is
     * skipped. Nothing is sent when no key was new.
     */
    private void reportHeadShow() {
        if (adapter != null) {
            StringBuilder refreshIds = new StringBuilder();
            HashMap<String, Boolean> selectMap = adapter.getSelectMap();
            if (selectMap != null) {
                for (String key : selectMap.keySet()) {
                    Boolean value = selectMap.get(key);
                    if (!value) {
                        selectMap.put(key, true);
                        refreshIds.append(key).append(",");
                    }
                }
                if (refreshIds.length() > 0) {
                    // Drops the trailing comma left by the loop.
                    refreshIds.deleteCharAt(refreshIds.length() - 1);
                }
                String joinedIds = refreshIds.toString();
                if (!TextUtils.isEmpty(joinedIds)) {
                    DTClickParaItem node = new DTClickParaItem();
                    node.setChannel("homepage");
                    node.setPage(String.valueOf(channel.getChannelId()));
                    node.setFiratype("function");
                    node.setSecatype("head_show");
                    node.setRefreshId(joinedIds);
                    node.setThiratype("7");
                    StatisticsTracker.reportClickItem(getContext(), node);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        listView.pause();
        dismissTipWindow();
        unbindDrawables(getView());
        super.onDestroyView();
        rootView = null;
        searchHolder = null;
        // If the view goes away while a load is still being timed, the duration is reported with
        // code 3 and the timer is cleared.
        if (loadStartTime != 0l) {
            long duration = System.currentTimeMillis() - loadStartTime;
            getActivity();
            StatisticsTracker.reportPageLoad(3, duration, "homepage", String.valueOf(channel.getChannelId()), "");
            loadStartTime = 0;
        }
    }

    @Override
    public void refreshFragment() {
        // Does nothing while detached or before the list exists; otherwise it jumps to the top and
        // starts the list's own refresh.
        if (getActivity() != null && isAdded() && listView != null) {
            listView.setSelection(0);
            listView.autoRefresh();
        }
    }

    private void requestRefresh() {
        presenter.refresh(false);
        // Tells the tab bar status 2 while the presenter refreshes.
        EventBus.getDefault().post(new OnEventBusInterface.TabStatusEvent(1, 2));
        StatisticsTracker.reportUmengEvent(getContext(), "headreflesh");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Retry from the network error view.
            case R.id.fragment_net_error_subTree:
                requestRefresh();
                break;
        }
    }

    /**
     * When scrolling stops, schedules an exposure report and decides what the video does.
     * preplayIndex is the adapter's playing position plus one. For example, with playing position
     * 4 and visible rows 3..8, the value 5 is in range. If no video is playing, the range {3, 8}
     * is handed to the adapter and it is redrawn. With visible rows 6..10 the range is cleared and
     * the video stopped.
     */
    ScrollListener scrollListener = new ScrollListener() {
        // Kept from onScroll only for the debug log.
        int firstVisibleItem;
        private int scrollIndex = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            // 当不滚动时
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                scheduleReport();
                int first = view.getFirstVisiblePosition();
                int last = view.getLastVisiblePosition();
                int preplayIndex = adapter.getPlayingPosition() + 1;
                if (preplayIndex >= first
                        && preplayIndex <= last) {
                    if (!adapter.isVideoPlaying()) {
                        adapter.setItemSizes(new int[]{
                                first, last
                        });
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    adapter.setItemSizes(new int[]{-1, -1});
                    adapter.stopVideo();
                }
            }
        }


        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            this.firstVisibleItem = firstVisibleItem;
        }

        @Override
        public void onScrollUp() {
            logScroll(true);
        }

        @Override
        public void onScrollDown() {
            logScroll(false);
        }

        private void logScroll(boolean scrollUp) {
            LogUtils.debug("zry", "firstVisibleItem >>> " + firstVisibleItem + "  mIsScrollToUp   : " + scrollUp);
        }
    };
    /**
     * Time the page was hidden, 0 when not hidden. recordHideTime keeps the earliest hide and
     * checkHideTimeout consumes it.
     */
    private long hideTime = 0;

    @Override
    public int getFragmentUserStatus() {
        return userStatus;
    }

    @Override
    public void handlerCallback(Message msg) {
        LogUtils.debug(TAG, "handlerCallback >>> " + msg.toString());
        switch (msg.what) {
            case 3:
                LogUtils.info(TAG, "loaded_data_receive" + (items != null ? items.size() : 0));
                if (adapter == null) {
                    break;
                }
                // Hides every placeholder after the items are set, then shows an error view if the
                // list is still empty. The error text depends on whether a network is available.
                adapter.setItems(items);
                scheduleReport();
                dismissLoadingView();
                dismissNetErroView();
                dismissContentEmptyView();
                if (adapter.getCount() == 0) {
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
                    } else {
                        showNetErroView(R.string.tips_net_error, R.drawable.ic_no_net);
                    }
                    if (loadStartTime != 0l) {
                        long duration = System.currentTimeMillis() - loadStartTime;
                        getActivity();
                        StatisticsTracker.reportPageLoad(2, duration, "homepage", String.valueOf(channel.getChannelId()), "");
                        loadStartTime = 0;
                    }
                } else {
                    // AppConfig.startTime is static and is cleared after reporting, so only the
                    // first non-empty load in the process reports the stay time.
                    if (AppConfig.startTime != 0) {
                        App.getInstance();
                        StatisticsTracker.reportStayTime(1, System.currentTimeMillis() - AppConfig.startTime, null, null);
                        AppConfig.startTime = 0;
                    }
                }
                break;
            case 4:
                dismissTipWindow();
                break;
            case 8:
                listView.stopRefresh();
                // obj holds the boolean passed to showLoading; only true resets the tab status to
                // 3.
                boolean success = (boolean) msg.obj;
                if (success) {
                    userStatus = 3;
                    EventBus.getDefault().post(new OnEventBusInterface.TabStatusEvent(1, userStatus));
                }
                break;
            case 9:
                // Shows the offline view only when offline with nothing to show; when online it
                // starts a refresh instead.
                if (!NetworkUtils.isNetworkAvailable(getActivity())
                        && adapter.getCount() == 0) {
                    showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
                }

                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    listView.autoRefresh();
                }
                break;
            case 10:
                final int count = msg.arg1;
                // The tip waits until the list's refresh has finished before it appears.
                listView.postAfterRefresh(new Runnable() {
                    @Override
                    public void run() {
                        showRefreshTip(count);
                    }
                });
                break;
            case 11:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 12:
                reportHeadShow();
                break;
            // The head answer's hot words: the search row above the list shows the first and
            // hands them all to the search page.
            case 13:
                // The header row is inflated and added once; later hint updates only rebind it
                // with the first hint.
                if (searchHolder == null) {
                    View searchRow = LayoutInflater.from(getContext()).inflate(R.layout.item_headline_search, listView, false);
                    searchHolder = new HeadLineSearchHolder(searchRow);
                    listView.addHeaderView(searchRow);
                }
                searchHintsItem.setShowHints(searchHints.get(0));
                ViewItem searchItem = new ViewItem(ViewItem.TYPE_HEADLINE_SEARCH);
                searchItem.setObject(searchHintsItem);
                searchHolder.bindItem(searchItem);
                break;
            default:
                break;
        }
    }

    /**
     * Debounces exposure reports: a pending message 12 is removed and a new one is queued 500 ms
     * out. Calls at 0 ms and 300 ms therefore give one report at 800 ms.
     */
    private void scheduleReport() {
        handler.removeMessages(12);
        handler.sendEmptyMessageDelayed(12, 500);
    }


    private void dismissTipWindow() {
        if (tipWindow != null && tipWindow.isShowing()) {
            tipWindow.dismiss();
            tipWindow = null;
        }
    }

    /**
     * The text depends on count. A positive count shows the update message with the number, e.g. 5
     * gives "5". Zero shows the empty message and a negative count shows the error message. The
     * popup is not focusable, is placed top-centre at the fragment root's screen position, and is
     * closed by message 4 after 1000 ms. Any earlier pending close is cancelled first.
     */
    public void showRefreshTip(int count) {
        if (getActivity() != null
                && isAdded()) {
            // This local rootView holds the tip layout; the field this.rootView is the anchor used
            // below.
            ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext()).
                    inflate(R.layout.item_tip_refresh, null, false);
            tipWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            tipWindow.setBackgroundDrawable(new BitmapDrawable());
            tipWindow.setOutsideTouchable(true);
            tipWindow.setFocusable(false);
            tipWindow.setAnimationStyle(R.style.RefreshTipsAnimation);
            RelativeLayout contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_content);
            TextView textView = (TextView) rootView.findViewById(R.id.tv_tips);
            if (count > 0) {
                textView.setText(getString(R.string.tips_update, String.valueOf(count)));
            } else if (count == 0) {
                textView.setText(getString(R.string.tips_update_empty));
            } else {
                textView.setText(getString(R.string.tips_update_error));
            }
            // Children scale from 0.1 to full size about their centre with an overshoot. They run
            // in reverse order, each delayed by one animation duration.
            Animation anim = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(500);
            OvershootInterpolator interpolator = new OvershootInterpolator();
            anim.setInterpolator(interpolator);
            LayoutAnimationController lac = new LayoutAnimationController(anim);
            lac.setOrder(LayoutAnimationController.ORDER_REVERSE);
            lac.setDelay(1.0f);
            contentLayout.setLayoutAnimation(lac);
            int[] location = new int[2];
            this.rootView.getLocationOnScreen(location);
            tipWindow.showAtLocation(this.rootView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, location[0], location[1]);
            if (handler != null) {
                handler.removeMessages(4);
                handler.sendEmptyMessageDelayed(4, 1000);
            }
        }
    }


    @Override
    public final void onRefresh() {
        // Pull-to-refresh callback from the list.
        LogUtils.debug(TAG, " >>> onRefresh" + this.getClass().getSimpleName() + "  fragmentType :  " + channel.getcType());
        requestRefresh();
    }

    @Override
    public final void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void onFragmentPageShow() {
        LogUtils.debug("zry", TAG + " --- onFragmentPageShow()");
        super.onFragmentPageShow();

        // The presenter is started only when there is nothing to show, so returning to a filled
        // page does not reload. Timing of the first load starts here.
        if (adapter == null || (adapter != null && adapter.getCount() <= 0)) {
            loadStartTime = System.currentTimeMillis();
            showLoadingView();
            if (presenter == null) {
                presenter = new HeadLineController(channel);
                presenter.attachView(this);
            }
            presenter.start();
        }

        if (listView != null) {
            listView.resume();
        }

        // Checked before the status is posted, so a page away longer than five minutes reports
        // status 1.
        checkHideTimeout();
        EventBus.getDefault().post(new OnEventBusInterface.TabStatusEvent(1, userStatus));
        resumeAll();
    }

    @Override
    public void onFragmentPageHide() {
        super.onFragmentPageHide();
        listView.pause();
        dismissTipWindow();
        recordHideTime();
        pauseAll();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The hide timeout is checked on start only when hasFragmentStatus(8) holds.
        if (hasFragmentStatus(8)) {
            checkHideTimeout();
        }
    }

    /**
     * Consumes the recorded hide time. For example, hidden at t and shown at t + 301000 ms exceeds
     * 300000 ms, so userStatus becomes 1. The hide time is reset either way.
     */
    private void checkHideTimeout() {
        if (hideTime != 0) {
            if (System.currentTimeMillis() - hideTime > 300000L) {
                userStatus = 1;
            }
            hideTime = 0;
        }
    }

    /**
     * Keeps the first hide time, so an onStop after a page hide does not move it later.
     */
    private void recordHideTime() {
        if (hideTime == 0) {
            hideTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        recordHideTime();
    }

    @Override
    public final void setItems(List<ViewItem> items) {
        // Before onCreateView has made the handler, incoming items are dropped.
        if (handler != null) {
            this.items = items;
            handler.obtainMessage(3).sendToTarget();
        }
    }

    @Override
    public final void setTags(List<String> tags) {
        if (handler != null) {
            searchHints = tags;
            // The hint list is stored in searchHintsItem before message 13 binds the header.
            searchHintsItem.setSearchHints(searchHints);
            handler.obtainMessage(13).sendToTarget();
        }
    }

    @Override
    public final void notifyInserted(int count) {
        if (handler != null) {
            // The inserted count travels in arg1 and is shown by the refresh tip.
            handler.obtainMessage(10, count, 0).sendToTarget();
        }
    }

    @Override
    public final void showLoading(boolean show) {
        if (handler != null) {
            // show is passed on as the success flag of message 8. A pending load timing is
            // reported here with code 1, together with a bucketed duration event.
            Message msg = handler.obtainMessage(8);
            msg.obj = show;
            msg.sendToTarget();

            if (loadStartTime != 0l) {
                long duration = System.currentTimeMillis() - loadStartTime;
                getActivity();
                StatisticsTracker.reportPageLoad(1, duration, "homepage", String.valueOf(channel.getChannelId()), "");
                StatisticsTracker.reportUmengEventWithPara(getContext(), "home_page_load", String.valueOf(StatisticsTracker.bucketDuration(duration)));
                loadStartTime = 0;
            }
        }
    }

    @Override
    public final void onLoadStart() {
        refreshFragment();
    }

    @Override
    public final void onItemAction(ViewItem item) {
        // Removal of an item requested by the adapter is handed to the presenter.
        presenter.removeItem(item);
    }

    @Override
    public final void onLoadEnd() {
        // Sets the tab status to 1 and posts it.
        userStatus = 1;
        EventBus.getDefault().post(new OnEventBusInterface.TabStatusEvent(1, userStatus));
    }

    @Override
    public final void onRefreshComplete(int fromType, int status, String tabId) {
        // Refreshes with fromType 6 are not reported.
        if (fromType != 6) {
            StatisticsTracker.reportRefreshClick(getContext(), "homepage", String.valueOf(channel.getChannelId()), fromType, status, "", tabId);
        }
    }

    @Override
    public final void updateItemPositions(Map<String, Integer> positinMap, int size) {
        if (adapter != null) {
            adapter.setRankData(positinMap, size);
        }
    }


    //on event ui
    @SuppressWarnings({"unused", "unchecked"})
    public void onEventMainThread(OnEventBusInterface.AppointmentStateEvent event) {
        if (handler != null) {
            handler.sendEmptyMessage(11);
        }
    }

    //on event ui
    @SuppressWarnings({"unused", "unchecked"})
    public void onEventMainThread(OnEventBusInterface.updateSubscribeEvent event) {
        // Redraws only when there is no channel or the event's channel id differs from this
        // channel's.
        if (channel == null || !String.valueOf(channel.getChannelId()).equals(event.getChannelId()))
            if (handler != null) {
                handler.sendEmptyMessage(11);
            }
    }

    //on event ui
    @SuppressWarnings({"unused", "unchecked"})
    public void onEventMainThread(OnEventBusInterface.updateThreadEvent event) {
        // Finds the first thread item with the event's thread id. If it has no last content, one
        // entry is built from the reply stored locally under the event's reply id. The entry uses
        // the logged-in user's name and avatar, and the list is then redrawn. The loop stops at
        // the first match whether or not anything changed.
        if (handler != null && items != null) {
            for (ViewItem head : items) {
                if (head.getType() == ViewItem.TYPE_THREAD) {
                    ThreadItem item = (ThreadItem) head.getObject();
                    if (item.getId() == event.getThreadId().longValue()) {
                        List<ThreadContentItem> contentItems = item.getLastContent();
                        if (contentItems == null || contentItems.size() == 0) {
                            ReplyTopicDao dao = ReplyTopicDao.getInstance(getContext());
                            List<ThreadContentItem> threadContentItems;
                            TopicDetailItem reply = dao.getReply(event.getReplyId());
                            if (reply != null) {
                                threadContentItems = new ArrayList<>();
                                ThreadContentItem contentItem = new ThreadContentItem();
                                contentItem.setAvatar(LoginUtils.getLoginString(getActivity(), "login_user_head_img"));
                                // Likes and id are narrowed to int for ThreadContentItem.
                                contentItem.setLikes((int) reply.getLikes());
                                contentItem.setNickname(LoginUtils.getLoginString(getActivity(), "login_user_name"));
                                contentItem.setContent(reply.getContent());
                                contentItem.setId((int) reply.getId());
                                threadContentItems.add(contentItem);
                                item.setLastContent(threadContentItems);
                                handler.sendEmptyMessage(11);
                            }
                        }
                        break;
                    }
                }
            }
        }
    }
}
