/*
 * Shows one channel's feed as a pull-to-refresh, load-more list of rows, topped by an
 * auto-advancing image carousel once focus data arrives. loadData runs a TitleDataTask with the
 * channel read from the arguments. The task reports through the HomeDataCallbacks methods, which
 * only post numbered messages; handlerCallback then makes every list, carousel and status-view
 * update. The items list holds the rows shown: a refresh replaces it (message 3), load-more
 * extends it (message 6), and its last row supplies the key for the next page. Message 1 drives
 * the carousel and is re-armed five seconds after every page change.
 */
package com.pelrorex.baofeng.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.PlayMainActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.adapter.HomeFocusAdapter;
import com.pelrorex.baofeng.adapter.TitleListAdapter;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.DynamicItem;
import com.pelrorex.baofeng.bean.HomeFocusItem;
import com.pelrorex.baofeng.bean.SwipeUpItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.callback.HomeDataCallbacks;
import com.pelrorex.baofeng.task.TitleDataTask;
import com.pelrorex.baofeng.task.TitleMoreDataTask;
import com.pelrorex.baofeng.ui.PageDotLayout;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.DeviceInfo;
import com.lorririx.durian.common.utils.DeviceInfoUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TitleFragment extends LazyLoadFragment implements
        ViewPager.OnPageChangeListener,
        HomeFocusAdapter.OnFocusAdapterCallback,
        HomeDataCallbacks.Listener,
        XListView.XListViewListener,
        IHandlerMessage {

    private static final String TAG = TitleFragment.class.getSimpleName();
    private View rootView;
    /**
     * Created in onAttach. Every task result and the carousel timer pass through it, keyed by
     * message numbers 1 to 6.
     */
    private WeakHandler<TitleFragment> handler;
    private XListView listView;
    private ViewPager viewPager;
    private PageDotLayout pageDots;
    private TextView titleView;
    private HomeFocusAdapter focusAdapter;
    /**
     * Rows currently shown, starting empty. Load-more pages are appended to it, and the failure
     * branch checks it to choose between a toast and a full-screen state.
     */
    private List<ViewItem> items = new ArrayList<ViewItem>();
    /**
     * Set by the data task through setSwipeUpItem. onLoadMore does nothing until it holds a
     * non-empty action.
     */
    private SwipeUpItem swipeUpItem;
    TitleListAdapter listAdapter;
    private BroadcastReceiver followReceiver;
    /**
     * Read from the arguments in onAttach, then passed to TitleDataTask on every load.
     */
    private ChannelItem channelItem;


    /**
     * Stores the channel under "type_channel" for onAttach to read back. Also sets the base
     * fragment's event id (the channel id as a long) and tab name.
     */
    public static TitleFragment newInstance(ChannelItem itemdata) {
        TitleFragment fragment = new TitleFragment();
        Bundle args = new Bundle();
        args.putParcelable("type_channel", itemdata);
        fragment.setEventId(Integer.valueOf(itemdata.getId()).longValue());
        fragment.setTabName(itemdata.getName());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The handler must exist before any task is started, since every callback posts to it.
        handler = new WeakHandler<>(this);
        channelItem = getArguments().getParcelable("type_channel");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "dev1 onCreateView() eventId=" + getEventId());
        // Inflation and list setup run only when no root view is held. onDestroyView clears it, so
        // a recreated view is built again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_head_lines, container, false);
            listView = (XListView) rootView.findViewById(R.id.lv_list);

            DeviceInfo param = new DeviceInfo();
            DeviceInfoUtils.collect(getActivity(), param);
            listAdapter = new TitleListAdapter(getContext());
            listView.setAdapter(listAdapter);
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(true);
            listView.setAutoLoadEnable(true);
            listView.setXListViewListener(this);
        }
        // Redraws the list when a DEL_FOLLOW broadcast names a match id the adapter tracks as
        // followed. A missing extra reads as 0, and other ids leave the list untouched.
        followReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), "com.pelrorex.baofeng.DEL_FOLLOW")) {
                    long getFollowMatchId = intent.getLongExtra("matchId", 0);
                    if (listAdapter != null && listAdapter.getFollowMatchIds().contains(getFollowMatchId)) {
                        LogUtils.info("dev2", "getFollowMatchId >>> " + getFollowMatchId);
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelrorex.baofeng.DEL_FOLLOW");
        // Paired with the unregister in onDestroyView, which removes the receiver created by the
        // latest onCreateView.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(followReceiver, filter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Status views are set up before the first load so that its result can show or hide them.
        initStatusViews(rootView);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling listAdapter makes handlerCallback drop any message that arrives after this
        // point.
        focusAdapter = null;
        listAdapter = null;
    }

    @Override
    public void onDestroyView() {
        releaseStatusViews(getView());
        super.onDestroyView();
        rootView = null;
        LogUtils.debug(TAG, "dev1 onDestroyView() eventId=" + getEventId());
        if (followReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(followReceiver);
        }
    }

    private void loadData() {
        // The task calls back through the HomeDataCallbacks methods below, and its results reach
        // the views only via handler messages.
        ThreadUtils.execute(new TitleDataTask(this, getContext(), channelItem));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Restarting the timer here means both swipes and automatic advances reset the five-second
        // delay.
        scheduleAutoScroll();
        // The adapter maps the pager position to a real item index for the dots, while the title
        // is looked up with the unmapped position.
        pageDots.setCurrentDot(focusAdapter.getRealPosition(position));
        titleView.setText(focusAdapter.getPageTitle(position));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the network-error view retries the whole first load.
            case R.id.fragment_net_error_subTree:
                loadData();
                break;
        }
    }

    private void scheduleAutoScroll() {
        if (handler != null) {
            // Removing any pending message first keeps at most one scroll tick queued.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        LogUtils.info(TAG, "handlerCallback >>> " + msg.toString());
        // After onDestroy nulls the adapter, every message is ignored, so no view is touched after
        // teardown.
        if (listAdapter == null) {
            return;
        }
        switch (msg.what) {
            //焦点图自动翻页
            case 1:
                // Advancing by one fires onPageSelected, which schedules the next tick. The
                // carousel therefore keeps cycling until pauseAutoScroll removes message 1.
                if (focusAdapter != null && focusAdapter.getRealCount() > 0) {
                    int currentIdx = viewPager.getCurrentItem();
                    viewPager.setCurrentItem(currentIdx + 1, true);
                }
                break;
            //收到焦点图片数据
            case 2:
                List<HomeFocusItem> homeFocusItems = (List<HomeFocusItem>) msg.obj;
                // A header count of 1 is treated as meaning the carousel is not there yet. The
                // header is built and added once, raising the count, so later focus results take
                // the else branch and only swap a fresh adapter onto the existing pager.
                if (listView.getHeaderViewsCount() == 1) {
                    View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_carousel_figure, null);
                    View focusLayout = headerView.findViewById(R.id.rl_focus);
                    viewPager = (ViewPager) headerView.findViewById(R.id.fvp_focus);
                    titleView = (TextView) headerView.findViewById(R.id.tv_desc);
                    pageDots = (PageDotLayout) headerView.findViewById(R.id.pdl_dot);
                    int width = DensityUtils.getScreenWidth(getActivity());
                    // Keeps a 720:406 aspect ratio. For a 1080-pixel-wide screen, 1080 * 406 / 720
                    // = 609 pixels high; integer division truncates any remainder.
                    int height = width * 406 / 720;
                    ViewGroup.LayoutParams lp = focusLayout.getLayoutParams();
                    lp.height = height;
                    lp.width = width;
                    focusLayout.setLayoutParams(lp);

                    viewPager.addOnPageChangeListener(this);
                    viewPager.setOffscreenPageLimit(3);
                    focusAdapter = new HomeFocusAdapter(getContext(), this);
                    viewPager.setAdapter(focusAdapter);
                    listView.addHeaderView(headerView);
                } else {
                    focusAdapter = new HomeFocusAdapter(getContext(), this);
                    viewPager.setAdapter(focusAdapter);
                }
                focusAdapter.setData(homeFocusItems);
                pageDots.setCount(homeFocusItems.size());
                // Called directly so the new data shows its first title and dot and the
                // auto-scroll timer starts.
                onPageSelected(0);
                break;
            //首次刷新最新动态数据
            case 3:
                listView.stopRefresh();
                List<ViewItem> viewItems = (List<ViewItem>) msg.obj;
                // A null or empty result leaves the current rows in place, and the empty view
                // appears only if nothing is shown yet. The early return also skips hiding the
                // loading indicator.
                if (viewItems == null || viewItems.size() == 0) {
                    if (items == null || items.size() <= 0) {
                        showEmptyView();
                    }
                    return;
                }
                // A successful first load or refresh replaces the rows rather than appending to
                // them.
                items = viewItems;
                listAdapter.setData(items);
                hideLoading();
                hideErrorView();
                hideEmptyView();
                break;
            //更多数据
            case 6:
                List<ViewItem> viewItems2 = (List<ViewItem>) msg.obj;
                if (viewItems2 != null) {
                    // A load-more page is appended to the same list. A null page still ends the
                    // load-more state and updates the footer.
                    items.addAll(viewItems2);
                    listAdapter.setData(items);
                }
                listView.stopLoadMore();
                listView.updateFooter();
                break;
            //请求失败
            case 4:
                listView.stopRefresh();
                listView.stopLoadMore();
                hideLoading();
                int rt = msg.arg1;
                int requstStatus = msg.arg2;
                String errMsg = (String) msg.obj;
                // With rows on screen, a failure only shows a toast and keeps the rows. For rt -1,
                // requstStatus 1 shows nothing and any other value reports no more data; codes
                // outside -1 to -4 show the server message or a generic error.
                if (items != null && items.size() != 0) {
                    if (rt == -1) {
                        if (requstStatus != 1) {
                            ToastUtils.show(getContext(), R.string.no_more_data);
                        }
                    } else if (rt == -3) {
                        ToastUtils.show(getContext(), R.string.no_net);
                    } else if (rt == -2) {
                        ToastUtils.show(getContext(), R.string.date_json_error);
                    } else if (rt == -4) {
                        ToastUtils.show(getContext(), R.string.net_error);
                    } else {
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtils.show(getContext(), errMsg);
                        } else {
                            ToastUtils.show(getContext(), R.string.error_no);
                        }
                    }
                } else {
                    // With nothing shown, -1 and -2 give the empty view and any other code gives
                    // the network-error view, whose tap retries via onClick.
                    if (rt == -1 || rt == -2) {
                        showEmptyView();
                    } else {
                        showErrorView(R.string.tips_net_error);
                    }
                    listAdapter.setData(null);
                }
                break;
            case 5:
                // Message 5 only redraws the current rows.
                listAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }


    @Override
    public final void onDataLoaded(List<ViewItem> viewItems) {
        LogUtils.info("dev2", TAG + "eventID : " + getEventId() + " --- onNetSuccess() : " + viewItems);
        // Delivered as message 3, so these rows replace the current list in handlerCallback.
        handler.obtainMessage(3, viewItems).sendToTarget();
    }

    @Override
    public final void onFocusLoaded(List<HomeFocusItem> items) {
        // Message 2 builds the carousel header the first time and only re-binds the pager
        // afterwards.
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = items;
        msg.sendToTarget();
    }

    @Override
    public final void onNetFail2(int what, final int requstStatus, String errMsg) {
        LogUtils.info("dev2", TAG + " --- onNetFail()  eventID : " + getEventId());
        // Packs the failure as message 4. requstStatus goes to arg1 and what to arg2, which
        // handlerCallback reads as rt and requstStatus respectively.
        Message msg = handler.obtainMessage();
        msg.what = 4;
        msg.arg1 = requstStatus;
        msg.arg2 = what;
        msg.obj = errMsg;
        msg.sendToTarget();
    }

    @Override
    public final void setSwipeUpItem(SwipeUpItem item) {
        this.swipeUpItem = item;
    }

    @Override
    public final void onMoreLoaded(List<ViewItem> viewItems) {
        // Message 6 appends this page in handlerCallback.
        handler.obtainMessage(6, viewItems).sendToTarget();
    }

    @Override
    public final void onRefresh() {
        LogUtils.info(TAG, " >>> onRefresh" + this.getClass().getSimpleName() + "  fragmentType :  " + channelItem.getcType());
        // A pull-to-refresh reruns the same task as the first load, and its rows then replace the
        // list.
        loadData();
    }

    @Override
    public final void onLoadMore() {
        LogUtils.info(TAG, " >>> onLoadMore");
        // Paging needs the swipe-up item's action and at least one row, since the last row's key
        // is the cursor for the next page.
        if (swipeUpItem == null || TextUtils.isEmpty(swipeUpItem.getAction()) || items == null) {
            return;
        }
        int listIndex = items.size() - 1;
        if (listIndex < 0) {
            return;
        }
        ViewItem viewItem = items.get(listIndex);
        if (viewItem == null) {
            return;
        }
        // The last row's object is cast to DynamicItem. If the row has no object, an empty key is
        // sent.
        DynamicItem dynamicItem = (DynamicItem) viewItem.getObject();
        String lastKey = (dynamicItem != null) ? dynamicItem.getKey() : "";
        // The task receives the application context rather than the activity.
        ThreadUtils.execute(new TitleMoreDataTask(this, getContext().getApplicationContext(), swipeUpItem, lastKey));
    }

    @Override
    protected final void resumeAutoScroll() {
        // Overrides the LazyLoadFragment hook and restarts the five-second carousel timer.
        scheduleAutoScroll();
    }

    @Override
    protected final void pauseAutoScroll() {
        // Removing message 1 stops the carousel. The next page change or resumeAutoScroll starts
        // it again.
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    @Override
    public void onFocusAdapterCallback(HomeFocusItem item) {
        // Routes a carousel tap by its type. Matches and videos open the player, news opens the
        // web news view, and ad or html items open their URL; any other type does nothing.
        if (TextUtils.equals(item.getType(), "briefmatch")) {
            PlayMainActivity.startMatch(getActivity(), item.getId());
        } else if (TextUtils.equals(item.getType(), "briefnews")) {
            WebNewsViewActivity.openNews(getActivity(), item.getParent(), item.getId(), getActivity().getResources().getString(R.string.webview_info));
        } else if (TextUtils.equals(item.getType(), "ad")) {
            WebNewsViewActivity.startWithUrl(getActivity(), item.getUrl(), item.getTitle(), "html", null);
        } else if (TextUtils.equals(item.getType(), "html")) {
            WebNewsViewActivity.startWithUrl(getActivity(), item.getUrl(), item.getTitle(), "html", null);
        } else if (TextUtils.equals(item.getType(), "briefvideo")) {
            PlayMainActivity.startVideo(getActivity(), item.getId());
        }
    }
}
