/*
 * Channel fragment that shows a news feed in a pull-to-refresh, load-more RecyclerView.
 * NewsListPresenter does the loading and reports back through the NewsListView methods. Those
 * methods turn results into handler messages, and handlerCallback applies them to the UI. Tab
 * status goes out over EventBus: 2 while refreshing, 1 after onLoadEnd, 3 after a refresh that has
 * another page. Reports of shown items are debounced through message 7. A calendar child fragment
 * is toggled from a shortcut and shares the selected date with this fragment.
 */
package com.pelrorex.baofeng.fragment.newslist;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.ItemActionListener;
import com.pelrorex.baofeng.adapter.holder.ShortcutHolder;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.ShortCutItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.ChannelItemFragment;
import com.pelrorex.baofeng.fragment.live.CalendarEventFragment;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.view.swipetoloadlayout.ClassicLoadMoreFooterView;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnLoadMoreListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnRefreshListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.SwipeToLoadLayout;
import com.pelrorex.baofeng.view.swipetoloadlayout.TwitterRefreshHeaderView;
import com.lorririx.durian.common.config.AppConfig;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 图文资讯框架
 */
public class NewsListFragment extends ChannelItemFragment implements
        ItemActionListener, ShortcutHolder.OnShortcutSelectedListener, CalendarEventFragment.OnDateSelectedListener,
        CalendarEventFragment.ScheduleProvider,
        NewsListView,
        OnRefreshListener, OnLoadMoreListener,
        IHandlerMessage {

    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    /**
     * Created in onCreateView, so the presenter callbacks that use it without a null check
     * (onRefreshFinished, onItemsReady) need the view to exist first.
     */
    private WeakHandler<NewsListFragment> handler;
    /**
     * Built once together with rootView, and null until the first onCreateView.
     */
    NewsListAdapter2 adapter;
    private NewsListPresenter presenter;
    /** 数字提示View */
    private View tipView;
    /** Tab 状态 */
    private int tabStatus = 3;
    private CalendarEventFragment calendarFragment;
    /**
     * Selected calendar date. It is set from server time on a first show with no items and updated
     * by onDateChanged, so it can be null before either happens.
     */
    private Date date;
    /**
     * Kept across onCreateView calls so the list, adapter and listeners are built only once for
     * this fragment instance.
     */
    private View rootView;

    public static NewsListFragment newInstance(ChannelItem channel) {
        NewsListFragment frag = new NewsListFragment();
        frag.setChannel(channel);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; onEventMainThread only receives events between the
        // two.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Made fresh on every onCreateView, even when the cached rootView is reused.
        handler = new WeakHandler<NewsListFragment>(this);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
            tipView = rootView.findViewById(R.id.fl_tip);
            tipView.setVisibility(View.GONE);
            swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.single_video_swipeToLoadLayout);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.setItemAnimator(new DefaultItemAnimator());
            TwitterRefreshHeaderView refreshHeaderView = (TwitterRefreshHeaderView) rootView.findViewById(R.id.swipe_refresh_header);
            refreshHeaderView.setRefreshText(getString(R.string.header_hint_refresh_loading));
            ClassicLoadMoreFooterView loadMoreFooterView = (ClassicLoadMoreFooterView) rootView.findViewById(R.id.swipe_load_more_footer);
            loadMoreFooterView.setLoadMoreText(getString(R.string.header_hint_loadmore_loading));
            swipeLayout.setOnRefreshListener(this);
            swipeLayout.setOnLoadMoreListener(this);
            swipeLayout.setLoadMoreEnabled(true);
            swipeLayout.setRefreshEnabled(true);
            adapter = new NewsListAdapter2(getContext(), channel, this, this);
            recyclerView.setAdapter(adapter);

            //当滚动recyclerView时 加载adapter的状态
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Work happens only once scrolling settles, so the report timer restarts after
                    // each fling instead of firing during it.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scheduleDelayedUpdate();

                        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstVisiablePosition = lm.findFirstVisibleItemPosition();
                        int lastVisiablePosition = lm.findLastVisibleItemPosition();
                        int focusedItemPosition = adapter.getPlayingPosition();

                        // 正在播放的item滑出屏幕时停止播放
                        if (focusedItemPosition < firstVisiablePosition || focusedItemPosition > lastVisiablePosition) {
                            adapter.stopVideo();
                        }

                        // Rebinds all rows only when no video is playing after the check above.
                        if (!adapter.isVideoPlaying()) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                int scrollState = RecyclerView.SCROLL_STATE_IDLE;

                @Override
                public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }

        // The presenter can also be created in onFragmentPageShow; whichever runs first creates
        // it, and the other reuses it.
        if (presenter == null){
            presenter = new NewsListPresenter(channel);
            presenter.setView(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // The network-error view retries: it shows loading and asks the presenter to refresh.
            case R.id.fragment_net_error_subTree:
                showLoadingView();
                presenter.refresh();
                break;
        }
    }

    @Override
    public void refreshFragment() {
        super.refreshFragment();
        // Skipped when detached or before the list exists, since recyclerView and swipeLayout are
        // set in onCreateView.
        if (getActivity() == null || !isAdded() || recyclerView == null){
            return;
        }
        recyclerView.scrollToPosition(0);
        swipeLayout.setRefreshing(true);

        // 正在刷新
        EventBus.getDefault().post(new OnEventBusInterface.TabStatusEvent(1, 2));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFragmentPageHide() {
        super.onFragmentPageHide();
        pauseAdapter();
        // When the page hides, the calendar child is hidden if it is visible; it is found by the
        // same class-name tag used in switchChildFragment.
        if (calendarFragment != null){
            FragmentManager fragmentManager = getChildFragmentManager();
            Fragment childFragment = fragmentManager
                    .findFragmentByTag(calendarFragment.getClass().getSimpleName());
            if (childFragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (!childFragment.isHidden()){
                    transaction.hide(childFragment);
                    transaction.commit();
                }
            }
        }
    }

    @Override
    public void onFragmentPageShow() {
        super.onFragmentPageShow();
        // Loads only when there is nothing to show yet, so coming back to a filled list keeps its
        // content.
        if (adapter == null || adapter.getItemCount() <= 0) {
            // Server time is in seconds and Date takes milliseconds, hence the factor of 1000.
            date = new Date(TimeFormatter.getServerTimeSeconds() * 1000L);
            showLoadingView();
            if (presenter == null){
                presenter = new NewsListPresenter(channel);
                presenter.setView(this);
            }
            presenter.refresh();
        }
        // Tab status is posted on every show, not just when loading.
        EventBus.getDefault().post(new OnEventBusInterface.TabStatusEvent(1, tabStatus));
        resumeAdapter();
    }

    @Override
    public void handlerCallback(Message msg) {
        // Message codes: 3 delivers items, 4 ends a refresh, 6 shows the update-count tip, 5 hides
        // the tip, 7 reports shown items, 8 rebinds after a subscription change.
        switch (msg.what){
            case 3:
                // 加载完成
                List<ViewItem> result = (List<ViewItem>) msg.obj;
                adapter.setItems(result);
                dismissLoadingView();
                dismissNetErroView();
                dismissContentEmptyView();
                // An empty result shows the error view: the no-network text when offline,
                // otherwise the general error text.
                if (adapter.getItemCount() == 0){
                    if (!NetworkUtils.isNetworkAvailable(getActivity())){
                        showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
                    } else {
                        showNetErroView(R.string.tips_net_error, R.drawable.ic_no_net);
                    }
                } else { // 有数据展示的时候才尝试上报（防止多次上报）
                    // A non-zero startTime means the stay time is not yet reported. Setting it
                    // back to 0 lets only the first non-empty load report it.
                    if (AppConfig.startTime != 0) {
                        App.getInstance();
                        long period = System.currentTimeMillis() - AppConfig.startTime;
                        StatisticsTracker.reportStayTime(1, period, null, null);
                        AppConfig.startTime = 0l;
                    }
                }
                scheduleDelayedUpdate();
                break;
            case 4:
                // 刷新完成
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
                // obj carries the hasNextPage flag from onRefreshFinished; only true switches the
                // tab status to 3.
                if ((Boolean)msg.obj){
                    tabStatus = 3;
                    EventBus.getDefault().post(new OnEventBusInterface.TabStatusEvent(1, tabStatus));
                }
                break;
            case 6:
                int updateCount = msg.arg1;
                // 直接处理fragment的ui改变
                if (getActivity() == null || !isAdded()){
                    return;
                }
                RelativeLayout rlContent = (RelativeLayout) tipView.findViewById(R.id.rl_content);
                TextView textView = (TextView) tipView.findViewById(R.id.tv_tips);
                // Example: 5 shows tips_update with "5"; 0 shows the empty text; any negative
                // count shows the error text.
                if (updateCount > 0) {
                    textView.setText(getString(R.string.tips_update,
                            String.valueOf(updateCount)));
                } else if (updateCount == 0) {
                    textView.setText(getString(R.string.tips_update_empty));
                } else {
                    textView.setText(getString(R.string.tips_update_error));
                }

                // Scales the tip content from 10% to full size around its center over 500 ms, with
                // an overshoot at the end.
                ScaleAnimation translateAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                translateAnimation.setDuration(500);
                translateAnimation.setInterpolator(new OvershootInterpolator());
                LayoutAnimationController controller = new LayoutAnimationController(translateAnimation);
                controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
                // Child start times are offset by a fraction of the 500 ms duration; 1 means each
                // child starts a full duration after the next one, because the order is reversed.
                controller.setDelay(1);
                rlContent.setLayoutAnimation(controller);
                tipView.setVisibility(View.VISIBLE);
                Animation translate = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.anim_refresh_tips_enter);
                tipView.setAnimation(translate);
                if(handler != null) {
                    // 一秒后隐藏提示
                    handler.removeMessages(5);
                    handler.sendEmptyMessageDelayed(5, 1000);
                }
                break;
            case 5:
                tipView.setVisibility(View.GONE);
                break;
            case 7:
                reportShownItems();// 上报显示item
                break;
            case 8:
                // Rebinds the rows for the subscription change posted from another channel.
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
            default:
                break;
        }
    }

    @Override
    public int getFragmentUserStatus() {
        return tabStatus;
    }

    /**
     *  PTR 刷新
     */
    @Override
    public final void onRefresh() { // 下拉刷新
        // Tab status 2 marks the tab as refreshing until onLoadEnd or message 4 changes it.
        presenter.refresh();

        // 正在刷新
        EventBus.getDefault().post(new OnEventBusInterface.TabStatusEvent(1, 2));
    }

    /**
     * 上拉加载
     */
    @Override
    public final void onLoadMore() {
        presenter.loadMore();
    }

    /**
     * 刷新完成
     * @param hasNextPage 是否有下一页数据
     */
    @Override
    public final void onRefreshFinished(boolean hasNextPage) {
        // Routed through the handler so the swipe layout is reset in handlerCallback rather than
        // on the caller's thread.
        Message message = handler.obtainMessage(4);
        message.obj = hasNextPage;
        message.sendToTarget();
    }

    /**
     * 刷新完毕
     * @param result 刷新数据结果集
     */
    @Override
    public final void onItemsReady(List<ViewItem> result) {
        // Items reach the adapter only in handlerCallback case 3.
        Message message = handler.obtainMessage();
        message.what = 3;
        message.obj = result;
        handler.sendMessage(message);
    }

    /**
     * 数据加载完毕
     * @param updateCount 更新数目
     */
    @Override
    public final void onUpdateCount(int updateCount) {
        // Unlike the other callbacks, this one checks the handler first, so an update count that
        // arrives before onCreateView is dropped.
        if (handler != null){
            // 消息通知更新count
            handler.obtainMessage(6, updateCount, 0).sendToTarget();
        }
    }

    /**
     * 上报头部刷新
     * @param updateCount 更新数目
     */
    @Override
    public final void onHeadRefreshReport(int updateCount, String lastId) {
        // Sends one statistics click event that records how many items the pull added and the last
        // id.
        DTClickParaItem item = new DTClickParaItem();
        item.setPage("homepage");
        item.setChannel(String.valueOf(channel.getChannelId()));
        item.setType("function");
        item.setAction("head_refresh");
        item.setCount(updateCount);
        item.setLastId(lastId);
        StatisticsTracker.reportClickItem(getContext(), item);
    }


    /**
     * Debounce: three calls within 500 ms leave one pending message 7, which fires 500 ms after
     * the last call.
     */
    final void scheduleDelayedUpdate() {
        handler.removeMessages(7);
        handler.sendEmptyMessageDelayed(7, 500);// 半秒后上报
    }

    private void reportShownItems() {
        if (adapter != null){
            StringBuilder buffer = new StringBuilder();
            // The map links an item key to whether it has been reported. Flags are set to true in
            // the adapter's own map, so each key is reported once. Example: {a=false, b=true,
            // c=false} gives "a,c", in the map's iteration order.
            HashMap<String, Boolean> shownItems = adapter.getExpandedState();
            if (shownItems != null){
                for (String key : shownItems.keySet()){
                    // first time shown
                    if (!shownItems.get(key)) {
                        shownItems.put(key, true);
                        buffer.append(key).append(",");
                    }
                }
                if (buffer.length() > 0){
                    // Removes the trailing comma left by the loop.
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                // 上报显示item
                String reportString = buffer.toString();
                // No report is sent when every key was already marked.
                if (!TextUtils.isEmpty(reportString)){
                    DTClickParaItem item = new DTClickParaItem();
                    item.setPage("homepage");
                    item.setChannel(String.valueOf(channel.getChannelId()));
                    item.setType("function");
                    item.setAction("head_show");
                    item.setIds(reportString);
                    item.setCategory("7");
                    StatisticsTracker.reportClickItem(getContext(), item);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeAdapter();
    }

    /**
     * Video pauses on both onPause and page hide, and resumes on onResume and page show.
     */
    private void pauseAdapter(){
        if (adapter != null) {
            adapter.pauseVideo();
        }
    }

    private void resumeAdapter(){
        if (adapter != null){
            adapter.resumeVideo();
        }
    }

    /**
     * 开始刷新
     */
    @Override
    public final void onLoadStart() {
        // 点击之后刷新
        refreshFragment();
    }

    /**
     * 事件处理函数
     * @param viewItem item
     */
    @Override
    public final void onItemAction(ViewItem viewItem) {
        // Removal goes through the presenter, which then passes the new list back through
        // onItemsReady.
        presenter.removeItem(viewItem);
    }

    /**
     * 结束刷新
     */
    @Override
    public final void onLoadEnd() {
        // Status 1 marks the refresh as finished for the tab bar.
        tabStatus = 1;
        // 通知结束刷新
        EventBus.getDefault().post(new OnEventBusInterface.TabStatusEvent(1, tabStatus));
    }

    /**
     * 订阅事件
     * @param updateSubscribeEvent updateSubscribeEvent
     */
    public void onEventMainThread(OnEventBusInterface.updateSubscribeEvent updateSubscribeEvent) {
        // Events that carry this fragment's own channel id are ignored; all others, including when
        // channel is null, trigger message 8.
        if (channel != null && String.valueOf(channel.getChannelId()).equals(updateSubscribeEvent.getChannelId())){
            // 自己发的不处理
        }else {
            if (handler != null){
                // super item 刷新
                handler.sendEmptyMessage(8);
            }
        }

    }

    /**
     * 添加子fragment，已存在时切换其显示状态
     */
    private Fragment switchChildFragment(Fragment newFragment) {
        // Returns the fragment the manager actually holds: the new one when it was just added, or
        // the existing one found by its class-name tag.
        Fragment currentFragment = newFragment;
        if (newFragment == null)
            return currentFragment;
        FragmentManager fragmentManager = getChildFragmentManager();

        Fragment existFragment = fragmentManager
                .findFragmentByTag(newFragment.getClass().getSimpleName());
        if (null == existFragment) {
            // A fragment that is already added but has no tag match is left alone.
            if (!newFragment.isAdded()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (newFragment instanceof CalendarEventFragment) {
                    transaction.setCustomAnimations(com.pelrorex.baofeng.R.anim.push_top_in, com.pelrorex.baofeng.R.anim.push_top_out);
                }
                // Tagged with its class simple name, so later lookups here and in
                // onFragmentPageHide can find it.
                transaction.add(R.id.fl_calendar_events, newFragment, newFragment.getClass().getSimpleName()).commit();
            }
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (newFragment instanceof CalendarEventFragment) {
                transaction.setCustomAnimations(com.pelrorex.baofeng.R.anim.push_top_in, com.pelrorex.baofeng.R.anim.push_top_out);
            }
            // An existing fragment has its visibility flipped, so each call opens or closes it.
            if (existFragment.isHidden()){
                transaction.show(existFragment);
            }else {
                transaction.hide(existFragment);
            }
            transaction.commit();
            currentFragment = existFragment;
        }
        return currentFragment;
    }

    @Override
    public final void onShortcutSelected(ShortCutItem.Data shortCutItem) {
        if (shortCutItem == null) return;
        // The first tap creates the calendar, and later taps re-select and reload the stored date
        // before toggling. Both paths then toggle it through switchChildFragment.
        if (calendarFragment == null){
            calendarFragment = CalendarEventFragment
                    .newInstance("", shortCutItem.getRef_id());
            calendarFragment.setDateListener(this);
            calendarFragment.setScheduleProvider(this);
        }else {
            calendarFragment.selectDate(date);
            calendarFragment.loadDate(date);
        }
        switchChildFragment(calendarFragment);
    }

    @Override
    public final void onDateChanged(Date newDate) {
        // A null date is ignored, so the previous selection stays.
        if (newDate != null) {
            date = newDate;
        }
    }

    @Override
    public final void onDataReady() {
        // Toggles the calendar once more through switchChildFragment when the calendar reports its
        // data is ready.
        switchChildFragment(calendarFragment);
    }

    @Override
    public final Date getSelectedDate() {
        // Hands the calendar the date kept in this fragment; it may be null before the first load
        // or selection.
        return date;
    }
}
