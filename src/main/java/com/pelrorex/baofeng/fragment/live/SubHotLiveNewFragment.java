/*
 * Shows a day-grouped schedule of live, upcoming and replay match entries in a sticky-header list,
 * with a horizontal strip of event channels above it that is read from a cached JSON file.
 * Presenter callbacks only store the lists they receive in fields and send a message code to a
 * WeakHandler, and dispatchHandlerMsg does all the view work, so those list fields are state
 * shared between the callbacks and the message handling. On the first load, case 2007 asks the
 * presenter to refresh, case 2008 with firstLoad set asks for replays, and case 2010 merges
 * replays into the upcoming entries by start time and fills the adapter. Pull-to-refresh,
 * load-more and calendar date picks go back through the presenter, and failures end in case 2006.
 * Load durations and row exposures are reported to StatisticsAgent along the way.
 */
package com.pelrorex.baofeng.fragment.live;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;

import com.dorvilin.statistics.StatisticsAgent;
import com.dorvilin.statistics.StatisticsEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.EventScoreActivity;
import com.pelrorex.baofeng.adapter.LiveScheduleAdapter;
import com.pelrorex.baofeng.adapter.SubHotLiveRecyclerViewAdapter;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.EventsItem;
import com.pelrorex.baofeng.bean.match.LiveEntry;
import com.pelrorex.baofeng.live.BaseLiveFragment;
import com.pelrorex.baofeng.live.BasePresenter;
import com.pelrorex.baofeng.live.presenter.EventsContract;
import com.pelrorex.baofeng.live.presenter.SubHotLivePresenter;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.view.stickylistheaders.StickyListHeadersListView;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnLoadMoreListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnRefreshListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.SwipeToLoadLayout;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Every listener role this class implements points back at this one instance, so channel clicks,
 * schedule index changes, calendar date keys, calendar cancel events, presenter results and swipe
 * gestures all arrive here.
 */
public class SubHotLiveNewFragment extends BaseLiveFragment implements SubHotLiveRecyclerViewAdapter.OnChannelClickListener, LiveScheduleAdapter.OnScheduleDateListener, CalendarEventsFragment.DateKeyListener, OnEventBusInterface.OnCancelCalendarListener, EventsContract.OnLiveListLoadListener<LiveEntry>, EventsContract.OnLiveListUpdateListener<LiveEntry>, OnRefreshListener, OnLoadMoreListener, IHandlerMessage {
    private final static String TAG = SubHotLiveNewFragment.class.getSimpleName();
    LiveScheduleAdapter scheduleAdapter;
    private String eventId;
    private StickyListHeadersListView listView;
    Button btnIndexUp;
    Button btnIndexDown;
    private ImageView calendarButton;
    SwipeToLoadLayout swipeLayout;
    /**
     * Created in onCreateView before loadData runs, because loadData's background task, the
     * presenter callbacks and every post* method send their messages through it.
     */
    WeakHandler<SubHotLiveNewFragment> handler;
    /**
     * Each field holds the list object passed by the latest presenter callback, and mergeLists
     * appends replay entries into the object held in upcomingList.
     */
    private List<LiveEntry> liveList, upcomingList, replayList;
    /**
     * Set to the first upcoming entry of the newest result; case 2008 moves it to
     * previousFirstEntry before overwriting it.
     */
    private LiveEntry firstEntry;
    /**
     * Used by cases 2008 and 2010 to select the row of the entry that used to be first, so the
     * list stays near where it was after new data comes in.
     */
    private LiveEntry previousFirstEntry;
    /**
     * Set by loadData; case 2008 clears it and requests the replay list only on that first pass.
     */
    private boolean firstLoad;
    private CalendarEventsFragment calendarFragment;
    /**
     * Day key in "yyyyMMdd" form, taken from the arguments or from a calendar pick; case 2011
     * scrolls the list to this day's position.
     */
    private String selectedDate;
    private String from;
    /**
     * Derived from "from" in onCreate and passed, together with "from", to every load-time report.
     */
    private String fromPage;

    private RecyclerView recyclerView;
    private SubHotLiveRecyclerViewAdapter recyclerAdapter;
    /**
     * Full event list from the cached file, including items whose visible flag is not 1;
     * refreshAdapter passes it to the schedule adapter together with the entries, and it stays
     * null when the file is missing or fails to parse.
     */
    private List<ChannelItem> channelItems = null;

    /**
     * Builds the presenter from eventId, so the presenter is bound to the right event only if this
     * is called after onCreate has read the arguments.
     */
    @Override
    protected final BasePresenter createPresenter() {
        return new SubHotLivePresenter(eventId, this, this);
    }

    /**
     * 启动实例
     */
    public static SubHotLiveNewFragment newInstance(String eventId, String from) {
        // Stores the arguments under "event_id" and "from", the keys onCreate reads back.
        SubHotLiveNewFragment fragment = new SubHotLiveNewFragment();
        Bundle arg = new Bundle();
        arg.putString("event_id", eventId);
        arg.putString("from", from);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Opens on the given day ("yyyyMMdd"), from the calendar or a hot-match link (flag).
     */
    public static SubHotLiveNewFragment newInstance(String eventId, String from, String date, String flag) {
        // Builds on the two-argument version and adds the date, which onCreate turns into
        // selectedDate and a true dateSelected, so loadData asks for that day.
        SubHotLiveNewFragment fragment = newInstance(eventId, from);
        fragment.getArguments().putString("date", date);
        fragment.getArguments().putString("flag", flag);
        return fragment;
    }

    /**
     * Reads the arguments before calling super.onCreate, so eventId, from and the date are already
     * set for anything the superclass triggers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            eventId = getArguments().getString("event_id");
            from = getArguments().getString("from");
            selectedDate = getArguments().getString("date");
            // A null or empty date leaves dateSelected false, and loadData then loads the default
            // schedule.
            dateSelected = !TextUtils.isEmpty(selectedDate);
        }
        // "live" maps to "schedule" and "separatepage" maps to "eventdetail"; any other value
        // leaves fromPage null in the reports.
        if ("live".equals(from)) {
            fromPage = "schedule";
        } else if ("separatepage".equals(from)) {
            fromPage = "eventdetail";
        }
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "SuS SubHotLiveFragment onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "SuS SubHotLiveFragment onCreateView");
        View view = inflater.inflate(R.layout.fragment_sub_hot_live, container, false);
        // The handler has to exist before loadData at the end of this method, since that method
        // and its callbacks post to it.
        handler = new WeakHandler<>(this);
        listView = ((StickyListHeadersListView) view.findViewById(R.id.swipe_target));

        btnIndexUp = (Button) view.findViewById(R.id.btn_today_index_up);
        btnIndexDown = (Button) view.findViewById(R.id.btn_today_index_down);
        calendarButton = (ImageView) view.findViewById(R.id.iv_calendar);
        // The two index buttons and the calendar icon all go to onClick, which tells them apart by
        // view id.
        btnIndexUp.setOnClickListener(this);
        btnIndexDown.setOnClickListener(this);
        calendarButton.setOnClickListener(this);

        swipeLayout = ((SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout));
        scheduleAdapter = new LiveScheduleAdapter(getActivity(), from);
        scheduleAdapter.setOnScheduleDateListener(this);
        listView.setAdapter(scheduleAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each time scrolling stops, an exposure report is scheduled (debounced to 500
                // ms), and load-more is started if the bottom has been reached.
                if (scrollState == SCROLL_STATE_IDLE) {
                    postReportExposure();

                    //判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && !ViewCompat.canScrollVertically(view, 1)) {
                        swipeLayout.setLoadingMore(true);
                    }
                }
            }

            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // selectedIndex comes from the schedule adapter, and -1 means no row is marked.
                // Example with selectedIndex 10: first visible 12 shows the up button; first
                // visible 0 with 8 visible gives 0+8-1=7<10 and shows the down button; if the row
                // is on screen, both are hidden.
                if (selectedIndex >= 0) {
                    if (firstVisibleItem > selectedIndex) {
                        btnIndexUp.setVisibility(View.VISIBLE);
                        btnIndexDown.setVisibility(View.GONE);
                    } else if (firstVisibleItem + visibleItemCount - 1 < selectedIndex) {
                        btnIndexUp.setVisibility(View.GONE);
                        btnIndexDown.setVisibility(View.VISIBLE);
                    } else {
                        btnIndexUp.setVisibility(View.GONE);
                        btnIndexDown.setVisibility(View.GONE);
                    }
                } else {
                    btnIndexUp.setVisibility(View.GONE);
                    btnIndexDown.setVisibility(View.GONE);
                }
            }
        });

        // Pull-down calls onRefresh and pull-up calls onLoadMore, and both go straight to the
        // presenter.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.rlv_events);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Horizontal strip for the channels; its adapter is attached later, in case 2, only once
        // the cached events file has parsed.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Called last, so every view and listener above is ready when results start arriving.
        loadData();
        return view;
    }

    /**
     * The channel strip is loaded only when the network is available and eventId is "0". A worker
     * thread reads the cached events file, parses it with Gson as BaseNet<EventsItem>, and posts
     * message 2 with the result, or message 1 if the file is missing or anything throws. The
     * schedule request itself always runs, by date when one was selected.
     */
    private void loadData() {
        if (NetworkUtils.isNetworkAvailable(getActivity()) && TextUtils.equals("0", eventId)) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        File file = new File(FileUtils.getEventsFilePath(getActivity()));
                        String json;
                        if (file.exists()) {
                            json = FileUtils.readFile(file);
                            BaseNet<EventsItem> baseNet = new Gson().fromJson(json, new TypeToken<BaseNet<EventsItem>>() {
                            }.getType());
                            handler.obtainMessage(2, baseNet).sendToTarget();
                        } else {
                            handler.obtainMessage(1).sendToTarget();
                        }
                    } catch (Exception e) {
                        handler.obtainMessage(1).sendToTarget();
                    }
                }
            });
        }

        // Set before the request so that the first 2008 message fetches replays instead of
        // updating the list.
        firstLoad = true;
        if (dateSelected) {
            ((SubHotLivePresenter) presenter).loadDataByDate(selectedDate);
        } else {
            ((SubHotLivePresenter) presenter).loadData();
        }

        // loadStartTime and requesting feed the load-time reports in cases 2010 and 2006 and in
        // onDestroy.
        loadStartTime = System.currentTimeMillis();
        requesting = true;
    }

    @SuppressWarnings("UnusedParameters")
    private void postShowEmpty() {
        // These post helpers send the view change through the handler, so it runs later in
        // dispatchHandlerMsg as codes 2000, 2001 and 2002.
        handler.sendEmptyMessage(2000);
    }

    @SuppressWarnings("UnusedParameters")
    private void postDismissEmpty() {
        handler.sendEmptyMessage(2001);
    }

    @SuppressWarnings("UnusedParameters")
    private void postDismissNetError() {
        handler.sendEmptyMessage(2002);
    }

    /**
     * Overridden to go through the handler with code 2004, whose case then calls the superclass
     * version.
     */
    @Override
    public void dismissLoadingView() {
        handler.sendEmptyMessage(2004);
    }

    /**
     * Same routing as dismissLoadingView, using code 2005.
     */
    @Override
    public void showLoadingView() {
        handler.sendEmptyMessage(2005);
    }


    @Override
    public final void onLoadFailed(int type, String errorMsg) {
        // Puts the error type in arg1 and the text in obj for case 2006; case 2011 also calls this
        // itself with type -6.
        Message msg = new Message();
        msg.what = 2006;
        msg.arg1 = type;
        msg.obj = errorMsg;
        handler.sendMessage(msg);
    }

    @Override
    public final void onFirstPageLoaded(List<LiveEntry> liveList, List<LiveEntry> upcomingList) {
        this.liveList = liveList;
        this.upcomingList = upcomingList;
        handler.sendEmptyMessage(2007);
    }

    @Override
    public final void onFirstPageRefreshed(List<LiveEntry> liveList, List<LiveEntry> upcomingList) {
        this.liveList = liveList;
        this.upcomingList = upcomingList;
        handler.sendEmptyMessage(2011);
    }

    @Override
    public final void onLoadMoreLoaded(List<LiveEntry> liveList, List<LiveEntry> upcomingList) {
        this.liveList = liveList;
        this.upcomingList = upcomingList;
        handler.sendEmptyMessage(2008);
    }

    @Override
    public final void onLoadMoreDone(List<LiveEntry> liveList, List<LiveEntry> upcomingList) {
        this.liveList = liveList;
        this.upcomingList = upcomingList;
        handler.sendEmptyMessage(2009);
    }

    @Override
    public final void onReplayLoaded(List<LiveEntry> replayList) {
        this.replayList = replayList;
        handler.sendEmptyMessage(2010);
    }

    /**
     * Every view update happens here, keyed by the codes that the callbacks and post helpers send.
     */
    @Override
    protected void dispatchHandlerMsg(Message msg) {
        switch (msg.what) {
            // The events file was missing or unreadable, so the channel strip is hidden.
            case 1:
                recyclerView.setVisibility(View.GONE);
                break;

            // The strip is filled only for a success errno with non-null data and events; any
            // other result falls through to hide the strip.
            case 2: {
                BaseNet baseNet = (BaseNet) msg.obj;
                if (baseNet != null && baseNet.getErrno() == Net.ErrorNo.SUCCESS && baseNet.getData() != null
                        && ((EventsItem) baseNet.getData()).getEvents() != null) {
                    channelItems = ((EventsItem) baseNet.getData()).getEvents();
                    recyclerAdapter = new SubHotLiveRecyclerViewAdapter(this);
                    recyclerAdapter.setOnChannelClickListener(this);
                    recyclerView.setAdapter(recyclerAdapter);
                    //只显示可见的赛事
                    List<ChannelItem> visibleItems = channelItems;
                    // Only items whose visible flag is 1 are kept for the strip. For example,
                    // flags 1, 0, 1 put two channels in the strip, while channelItems keeps all
                    // three for the schedule adapter. An empty list is passed on unfiltered.
                    if (visibleItems != null && visibleItems.size() != 0) {
                        List<ChannelItem> filtered = new ArrayList<>();
                        for (ChannelItem item : visibleItems) {
                            if (item.getVisible() == 1) {
                                filtered.add(item);
                            }
                        }
                        visibleItems = filtered;
                    }
                    recyclerAdapter.setData(visibleItems);
                    recyclerView.setVisibility(View.VISIBLE);
                    break;
                }
                recyclerView.setVisibility(View.GONE);
                break;
            }

            case 2000:
                super.showContentEmptyView();
                break;

            case 2001:
                super.dismissContentEmptyView();
                break;

            case 2002:
                super.dismissNetErroView();
                break;

            case 2003:
                super.showNetErroView(msg.arg1, R.drawable.ic_net_error);
                break;

            case 2004:
                super.dismissLoadingView();
                break;

            case 2005:
                super.showLoadingView();
                break;

            // Replay results end the first load. Elapsed time is reported twice, once as a range
            // bucket and once raw as type 1.
            case 2010:
                loadEndTime = System.currentTimeMillis();
                StatisticsAgent.onEventValue(getActivity(), "live_channel_load", String.valueOf(StatisticsAgent.getTimeRange(loadEndTime - loadStartTime)));
                StatisticsAgent.reportLoadTime(1, loadEndTime - loadStartTime, from, fromPage, "");
                // mergeLists adds to upcomingList in place, so it must not be null when replays
                // are present.
                if (upcomingList == null) {
                    upcomingList = new ArrayList<>();
                }
                mergeLists(upcomingList, replayList);
                // With no entries even after the merge, the empty page is shown and the handling
                // stops here.
                if (upcomingList == null || upcomingList.size() == 0) {//没有数据，显示空页面
                    postShowEmpty();
                    break;
                }
                refreshAdapter(upcomingList);
                scrollToSelected(false);
                //选中上个位置
                if (previousFirstEntry != null) {
                    int section = scheduleAdapter.getPositionOf(previousFirstEntry);
                    listView.setSelection(section);
                } else {
                    listView.setSelection(scheduleAdapter.getCount() - 1);
                }
                // requesting is cleared only once the list has actually been filled.
                requesting = false;
                break;

            // A null live list shows the empty page. An empty list clears the empty and error
            // overlays and still refreshes. A non-empty list also records the first upcoming entry
            // before refreshing.
            case 2007:
                if (liveList == null) {//服务器无数据
                    postShowEmpty();
                    break;
                }
                if (liveList.size() == 0) {//服务器无数据
                    postDismissEmpty();
                    postDismissNetError();
                    ((SubHotLivePresenter) presenter).refresh();
                    break;
                } else {//有数据，关闭空页面
                    postDismissEmpty();
                    postDismissNetError();
                }
                if (upcomingList != null && upcomingList.size() > 0) {
                    firstEntry = upcomingList.get(0);//记录第一个项目信息
                }
                ((SubHotLivePresenter) presenter).refresh();
                break;

            // An empty or null live list is reported as failure type -6, which reaches case 2006
            // and, when rows are already shown, gives the content-empty toast. Otherwise the list
            // is rebuilt and scrolled to selectedDate's position.
            case 2011:
                if (liveList == null || liveList.size() == 0) {
                    onLoadFailed(-6, "");
                } else {
                    postDismissEmpty();
                    postDismissNetError();
                    mergeLists(upcomingList, replayList);
                    refreshAdapter(upcomingList);
                    scrollToSelected(false);
                    listView.setSelection(scheduleAdapter.getPositionOfDate(selectedDate));
                    if (upcomingList != null && upcomingList.size() > 0) {
                        firstEntry = upcomingList.get(0);
                    }
                }
                break;

            // When new upcoming entries exist, the old first entry is moved to previousFirstEntry.
            // On the first load, only the replay list is requested and the list is filled later in
            // case 2010; after that, the refresh spinner is stopped, the list is rebuilt and the
            // previous first entry's row is selected.
            case 2008://待直播和直播中返回，显示数据
                if (upcomingList != null && upcomingList.size() > 0) {
                    previousFirstEntry = firstEntry;
                    firstEntry = upcomingList.get(0);
                }
                if (firstLoad) {
                    firstLoad = false;
                    ((SubHotLivePresenter) presenter).loadReplayList();
                } else {
                    swipeLayout.setRefreshing(false);
                    mergeLists(upcomingList, replayList);
                    refreshAdapter(upcomingList);
                    scrollToSelected(false);

                    //选中上个位置
                    if (previousFirstEntry != null) {
                        int section = scheduleAdapter.getPositionOf(previousFirstEntry);
                        listView.setSelection(section);
                    }
                }
                break;

            // Load-more finished: the indicator is stopped and the list is rebuilt without
            // changing the selection.
            case 2009:
                swipeLayout.setLoadingMore(false);
                mergeLists(upcomingList, replayList);
                refreshAdapter(upcomingList);
                scrollToSelected(false);
                break;

            // Failure elapsed time is reported as type 2. With an empty adapter, a full-page error
            // view is chosen by type (-1 and -2, -3, or 10001); with rows shown, a toast is used,
            // falling back to errorMsg and then to a generic text.
            case 2006:
                loadEndTime = System.currentTimeMillis();
                StatisticsAgent.reportLoadTime(2, loadEndTime - loadStartTime, from, fromPage, "");
                int type = msg.arg1;
                String errorMsg = (String) msg.obj;
                if (scheduleAdapter.getCount() == 0) {
                    if (type == -1 || type == -2) {
                        showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
                    } else if (type == -3) {
                        showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
                    } else if (type == 10001) {
                        showNetErroView(R.string.tips_net_date_error, R.drawable.ic_no_net);
                    }
                } else {//其他加载失败，相应信息提示
                    if (type == -1 || type == -2) {
                        ToastUtils.show(getContext(), R.string.date_json_error);
                    } else if (type == -3) {
                        ToastUtils.show(getContext(), R.string.no_net);
                    } else if (type == -6) {
                        ToastUtils.show(getContext(), R.string.tips_content_empty);
                    } else if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showText(getContext(), errorMsg);
                    } else {
                        ToastUtils.show(getContext(), R.string.error_no);
                    }
                }
                // The request flag and both swipe indicators are reset whatever the type, so a
                // later pull can start cleanly.
                requesting = false;
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
                break;

            // Reached only through postReportExposure's delayed message.
            case 2012:
                reportExposure();
                break;
        }
    }

    /**
     * Appends replays to upcomingList in place and re-sorts the whole list by start time; a null
     * or empty replay list leaves upcomingList untouched.
     */
    private void mergeLists(List<LiveEntry> upcomingList, List<LiveEntry> replayList) {
        if (replayList != null && replayList.size() > 0) {
            upcomingList.addAll(replayList);
            Collections.sort(upcomingList, entryComparator);
        }
    }

    /**
     * Orders entries by ascending start time using the difference cast to int; for example, start
     * times 100 and 200 give -100, so the entry with 100 comes first.
     */
    Comparator<LiveEntry> entryComparator = new Comparator<LiveEntry>() {
        @Override
        public int compare(LiveEntry lhs, LiveEntry rhs) {
            return (int) (lhs.getStartTime() - rhs.getStartTime());
        }
    };


    /**
     * Gives the adapter both the entries and channelItems, then shows the empty page or clears the
     * overlays based on the adapter's row count. For eventId "0", it also shows the calendar
     * button and schedules an exposure report.
     */
    private void refreshAdapter(List<LiveEntry> listList) {
        scheduleAdapter.setData(listList, channelItems);
        if (scheduleAdapter.getCount() == 0) {
            postShowEmpty();
        } else {//有数据，关闭空页面
            postDismissEmpty();
            postDismissNetError();
            if ("0".equals(eventId)) {
                calendarButton.setVisibility(View.VISIBLE);
                postReportExposure();
            }
        }
    }

    /**
     * Scrolls to selectedIndex only when offset is true and an index is set; the up and down
     * buttons call it with true, while the handler cases pass false.
     */
    private void scrollToSelected(boolean offset) {
        if (selectedIndex != -1) {
            if (offset) {
                listView.scrollToIndex(selectedIndex);
            }
        }
    }

    /**
     * Records a click event keyed by the channel id, then opens EventScoreActivity for that
     * channel with "schedule" as the source.
     */
    @Override
    public final void onChannelClick(ChannelItem channelItem) {

        StatisticsEvent event = new StatisticsEvent("live", "schedule", "event", channelItem.getChannelId() + "", "event");
        StatisticsAgent.onClickEvent(getActivity(), event);
        EventScoreActivity.startByEventId(getActivity(), channelItem.getChannelId(), "schedule", SubHotLiveNewFragment.class.getName(), null);
    }

    /**
     * Removing any pending 2012 before posting again means a burst of scroll stops and list
     * refreshes produces a single report, 500 ms after the last one.
     */
    final void postReportExposure() {
        handler.removeMessages(2012);
        handler.sendEmptyMessageDelayed(2012, 500);
    }

    /**
     * Collects ids whose exposure flag is false, marks them true and joins them with commas, so
     * each id is reported at most once while its entry stays in the map. Example: {a:false,
     * b:true, c:false} reports "a,c", in HashMap order.
     */
    private void reportExposure() {
        if (scheduleAdapter != null) {
            StringBuilder builder = new StringBuilder();
            HashMap<String, Boolean> exposure = scheduleAdapter.getExposureMap();
            if (exposure != null) {
                Set<String> set = exposure.keySet();
                for (String id : set) {
                    if (!exposure.get(id)) {
                        // put on an existing key changes only its value, so changing the map while
                        // iterating its keySet is allowed here.
                        exposure.put(id, true);
                        builder.append(id).append(",");
                    }
                }
                // Removes the comma left after the last id.
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                String ids = builder.toString();
                if (!TextUtils.isEmpty(ids)) {
                    StatisticsAgent.reportShow("live", "schedule", null, ids);
                }
            }
        }
    }

    @Override
    public final void onLoadMore() {
        ((SubHotLivePresenter) presenter).loadMore();
    }

    @Override
    public final void onRefresh() {
        ((SubHotLivePresenter) presenter).refresh();
    }

    /**
     * Calls super first, so clicks it handles still run; here the error page reloads, the calendar
     * icon toggles the picker and both index buttons scroll to the marked row.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_net_error_subTree://点击重新加载
                loadData();
                break;
            case R.id.iv_calendar://日历
                StatisticsAgent.onPageEvent(getActivity(), "calendarpage");
                // The event carries the negated state before the button is flipped, so the
                // broadcast and the button's selected state agree.
                EventBus.getDefault().post(new OnEventBusInterface.CalendarEvent(!calendarButton.isSelected()));
                calendarButton.setSelected(!calendarButton.isSelected());
                // The calendar fragment is created once, with this class as its date listener, and
                // after that it is only toggled.
                if (calendarFragment == null) {
                    calendarFragment = CalendarEventsFragment.newInstance("", "");
                    calendarFragment.setListener(this);
                }
                showChildFragment(calendarFragment);
                break;
            case R.id.btn_today_index_down:
            case R.id.btn_today_index_up:
                scrollToSelected(true);

                break;
        }
    }

    /**
     * Redraws the rows so they show the new appointment state for the account.
     */
    @Override
    protected void onAppointmentStateChanged(String accountId) {
        scheduleAdapter.notifyDataSetChanged();
    }

    private long loadStartTime = 0;

    private long loadEndTime = 0;

    /**
     * True from loadData until a successful 2010 or a 2006 failure; onDestroy reads it to report a
     * load that never finished.
     */
    private boolean requesting = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving while a request is still open is reported as load type 3, with the time elapsed
        // so far.
        if (requesting) {
            loadEndTime = System.currentTimeMillis();
            StatisticsAgent.reportLoadTime(3, loadEndTime - loadStartTime, from, fromPage, "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "SuS SubHotLiveFragment onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "SuS SubHotLiveFragment onPause");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.debug(TAG, "SuS SubHotLiveFragment isVisibleToUser=" + isVisibleToUser);
    }

    /**
     * If the picker is open, the button is deselected and showChildFragment toggles the visible
     * picker off.
     */
    @Override
    public void onEventMainThread(OnEventBusInterface.CalendarCancelEvent event) {
        if (calendarButton.isSelected()) {
            calendarButton.setSelected(false);
            showChildFragment(calendarFragment);
        }
    }

    /**
     * Empty keys are ignored. Otherwise the day is loaded, the picker is hidden and a closed-state
     * event is broadcast, and the key is stored so that loadData and case 2011 use this day.
     */
    @Override
    public final void onDateKeySelected(String dataKey) {
        if (!TextUtils.isEmpty(dataKey)) {
            ((SubHotLivePresenter) presenter).loadDataByDate(dataKey);
            showChildFragment(calendarFragment);
            EventBus.getDefault().post(new OnEventBusInterface.CalendarEvent(false));
            calendarButton.setSelected(false);
            ((SubHotLivePresenter) presenter).loadSelectedDate();
            dateSelected = true;
            selectedDate = dataKey;
        }
    }

    /**
     * Chooses loadDataByDate over loadData in loadData; set in onCreate from the arguments and by
     * calendar picks.
     */
    private boolean dateSelected;

    /**
     * Called by the schedule adapter; the scroll listener and scrollToSelected read the stored
     * value.
     */
    @Override
    public final void onSelectedIndexChanged(int index) {
        selectedIndex = index;
    }

    /**
     * -1 means no row is marked, and both index buttons then stay hidden.
     */
    int selectedIndex = -1;

    /**
     * 显示或隐藏日期选择界面
     */
    private Fragment showChildFragment(Fragment calendarFragment) {
        // Toggles the child fragment by its class simple name. The first call adds it into
        // fl_calendar_events; later calls show it if hidden and hide it otherwise, with push
        // animations for CalendarEventsFragment. Returns null only when the argument is null.
        if (calendarFragment == null) {
            return null;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        String tag = calendarFragment.getClass().getSimpleName();
        // Looking it up by tag means a fragment already in the child manager is reused instead of
        // being added a second time.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (calendarFragment instanceof CalendarEventsFragment) {
                fragmentTransaction.setCustomAnimations(R.anim.push_top_in, R.anim.push_top_out);
            }
            fragmentTransaction.add(R.id.fl_calendar_events, calendarFragment, calendarFragment.getClass().getSimpleName());
            fragmentTransaction.commit();
            fragment = calendarFragment;
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (calendarFragment instanceof CalendarEventsFragment) {
                fragmentTransaction.setCustomAnimations(R.anim.push_top_in, R.anim.push_top_out);
            }
            if (fragment.isHidden()) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.hide(fragment);
            }
            fragmentTransaction.commit();
        }
        return fragment;
    }
}
