/*
 * Shows one day of live sports entries in a list with sticky, collapsible headers, along with a
 * date bar, a calendar child fragment and a switch that limits the list to ongoing entries. The
 * view first loads an events list, from a cache file if one exists or else over HTTP on a
 * background thread. Once those events are parsed, it asks the LivePresenter for the selected day,
 * and the entries come back through onLiveEntriesReady. Background work and presenter callbacks
 * reach the views only by posting codes to the WeakHandler, which dispatchHandlerMsg handles on
 * the handler's thread. The shared busy flag is set while a day is loading, and date changes, the
 * calendar and the ongoing switch are refused until an entries or error message clears it.
 */
package com.pelrorex.baofeng.fragment.live;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.SubLiveSportAdapter;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.ChannelLiveItem;
import com.pelrorex.baofeng.bean.EventsItem;
import com.pelrorex.baofeng.bean.match.LiveEntry;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.live.BaseLiveFragment;
import com.pelrorex.baofeng.live.BasePresenter;
import com.pelrorex.baofeng.live.presenter.LiveContract;
import com.pelrorex.baofeng.live.presenter.LivePresenter;
import com.pelrorex.baofeng.utils.EventChannels;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.view.stickylistheaders.ExpandableStickyListHeadersListView;
import com.pelrorex.baofeng.view.stickylistheaders.StickyListHeadersListView;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Acts as the calendar's date and close listener, the event-bus cancel listener and the
 * presenter's entry callback. Its handler messages use codes 1, 2 and 2000 to 2008, all routed
 * through dispatchHandlerMsg.
 */
public class SubLiveSportFragment extends BaseLiveFragment
        implements CalendarFragment.OnDateSelectedListener,
        CalendarFragment.OnCalendarCloseListener,
        OnEventBusInterface.OnCancelCalendarListener,
        LiveContract.LiveEntryListener<LiveEntry>, IHandlerMessage {

    private static final String TAG = SubLiveSportFragment.class.getSimpleName();
    private ExpandableStickyListHeadersListView listView;
    private View ongoingSelectForward;
    private View ongoingSelectBack;
    private TextView ongoingText;
    CheckBox ongoingCheckBox;
    private TextView selectDayText;
    private ImageView calendarIcon;
    private TextView livingNumberText;
    private View calendarChangeLayout;

    SubLiveSportAdapter adapter;
    private List<LiveEntry> entries;
    private ChannelLiveItem liveItem;
    private String intentFrom;
    private String itemId;

    private CalendarFragment calendarFragment;
    private String dateString;

    private Date selectedDate;


    /**
     * Created in onCreateView. Every post helper below dereferences it, so none of them may run
     * before the view exists.
     */
    private WeakHandler<SubLiveSportFragment> handler;


    /**
     * Set when the view is created; endTime is taken on error or destroy, and the difference in
     * milliseconds is sent with StatisticsTracker.reportPageLoad.
     */
    private long startTime = 0L;
    private long endTime = 0L;


    /**
     * True from loadDay until message 2006 or 2007 is handled. The checkbox, ongoing text,
     * calendar icon and day arrows all check it.
     */
    boolean busy = false;

    /**
     * Stays null until message 2 parses a usable events response. loadDay does nothing while it is
     * null or empty, and it is handed to adapter.setData with each day's entries.
     */
    private List<ChannelItem> events = null;


    @Override
    protected BasePresenter createPresenter() {
        // Reads liveItem, so liveItem must already be set when this runs; onCreate assigns it
        // before calling super.onCreate.
        return new LivePresenter(liveItem.getTags(), this);
    }

    /**
     * Stores the item and source in the arguments bundle, where onCreate reads them back under the
     * same keys.
     */
    public static SubLiveSportFragment newInstance(ChannelLiveItem item, String intentFrom) {
        SubLiveSportFragment fragment = new SubLiveSportFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        args.putString("intent_from", intentFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            liveItem = (ChannelLiveItem) getArguments().getSerializable("item");
            intentFrom = getArguments().getString("intent_from");
            // String form of the item id, passed to the adapter and to every statistics report in
            // this class.
            itemId = String.valueOf(liveItem.getId());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_live_sport, container, false);
        // Wraps this fragment so posted messages come back to dispatchHandlerMsg.
        handler = new WeakHandler<>(this);
        livingNumberText = (TextView) view.findViewById(R.id.tv_living_number);
        calendarChangeLayout = view.findViewById(R.id.calendar_change_layout);
        ongoingSelectBack = view.findViewById(R.id.ongoing_select_back);
        ongoingSelectForward = view.findViewById(R.id.ongoing_select_forward);
        ongoingText = (TextView) view.findViewById(R.id.ongoing_text);
        ongoingCheckBox = (CheckBox) view.findViewById(R.id.ongoing_checkbox);
        selectDayText = (TextView) view.findViewById(R.id.ongoing_select_day);
        listView = (ExpandableStickyListHeadersListView) view.findViewById(R.id.swipe_target);
        calendarIcon = (ImageView) view.findViewById(R.id.iv_calendar);
        calendarIcon.setOnClickListener(this);

        ongoingSelectBack.setOnClickListener(this);
        ongoingSelectForward.setOnClickListener(this);
        this.ongoingText.setOnClickListener(this);

        // Needs intentFrom and itemId, which onCreate has already filled from the arguments.
        adapter = new SubLiveSportAdapter(getActivity(), intentFrom, itemId);
        listView.setAdapter(adapter);
        this.listView.setOnHeaderClickListener(this.headerClickListener);
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Reports exposure only when scrolling stops; scheduleStatsReport collapses
                // repeated idle states into one report.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    scheduleStatsReport();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        ongoingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While a day is loading, the user's tick is undone so the list mode cannot change
                // under the running request.
                if (busy) {
                    ongoingCheckBox.setChecked(!isChecked);
                    return;
                }
                if (isChecked) {
                    // Ticking is also undone when the adapter says the ongoing view is not
                    // available.
                    if (!adapter.isOngoingAvailable()) {
                        ongoingCheckBox.setChecked(!isChecked);
                        return;
                    }
                    turnOnOngoing();
                } else {
                    turnOffOngoing();
                }
                // When checked, the date bar is swapped for the count of living entries; when
                // unchecked, it is swapped back.
                updateLivingNumber(isChecked);
            }
        });
        // report first screen loading start time
        startTime = System.currentTimeMillis();
        // Server time arrives in seconds and is multiplied by 1000 for millisecond-based Date and
        // formatting. The long literal keeps the product in long arithmetic.
        selectedDate = new Date(TimeFormatter.getServerTimeSeconds() * 1000L);
        // The yyyyMMdd string is the key sent to loadByDate and to adapter.setData.
        dateString = TimeFormatter.formatMillis(TimeFormatter.getServerTimeSeconds() * 1000L, "yyyyMMdd");

        updateDateLabel(TimeFormatter.getServerTimeSeconds() * 1000L);
        // Only fetches the events list; the day request starts later, from message 2.
        loadData();
        return view;
    }

    private void loadDay(String dateString) {

        // Without a usable events list no request is made and busy stays false.
        if (events == null){
            return;
        }
        if (events.size() == 0){
            return;
        }

        // Set before the request so that any user action arriving during the load is refused.
        busy = true;
        postDismissContentEmpty();
        dismissNetErroView();
        ((LivePresenter) presenter).loadByDate(dateString);
    }

    /**
     * Builds the MM-dd label and appends the today string when the date falls on the server's
     * current day. The comparison is made at yyyy-MM-dd, so the same month and day in another year
     * is not marked as today.
     */
    private void updateDateLabel(long date) {
        String dateLabel = TimeFormatter.formatMillis(date, "MM-dd");
        String today = TimeFormatter.formatMillis(date, "yyyy-MM-dd");
        String currentDay = TimeFormatter.formatMillis(TimeFormatter.getServerTimeSeconds() * 1000L, "yyyy-MM-dd");
        if (today.equals(currentDay)) {
            dateLabel = dateLabel + " " + getString(R.string.today);
        }
        this.selectDayText.setText(dateLabel);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Shows the loading view, then does all file and network work off the main thread and
        // posts message 2 with the parsed result or message 1 on failure.
        showLoadingView();
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // An existing cache file is used as-is and no request is made. Only a freshly
                    // downloaded body that passes isValidEvents is written to the cache and passed
                    // to EventChannels.loadEvents.
                    File file = new File(FileUtils.getCacheFilePath(getActivity()));
                    String result = null;
                    if (file.exists()) {
                        result = FileUtils.readFile(file);
                    } else {

                        HttpUrl.Builder urlBuilder = HttpUrl.parse("http://api.sports.example/api/v4/android/events").newBuilder();

                        Request.Builder builder = new Request.Builder().get().url(urlBuilder.build());
                        Request request = builder.build();
                        OkHttpClient okHttpClient = new OkHttpClient();
                        Response response = okHttpClient.newCall(request).execute();
                        if (response != null) {
                            // A non-success HTTP status leaves result null, which leads to message
                            // 1.
                            result = response.isSuccessful() ? response.body().string() : null;
                            response.close();
                        }

                        if (!TextUtils.isEmpty(result) && isValidEvents(result)) {
                            FileUtils.writeFile(new File(FileUtils.getCacheFilePath(getActivity())), result);
                            EventChannels.loadEvents(result);
                        }
                    }
                    // Message 1 ends in onError with code -4.
                    if (result == null) {
                        handler.obtainMessage(1).sendToTarget();
                        return;
                    }
                    Type type = new TypeToken<BaseNet<EventsItem>>() {
                    }.getType();
                    // Unlike isValidEvents, a parse failure here throws, and the catch below turns
                    // it into message 1.
                    BaseNet baseNet = new Gson().fromJson(result, type);
                    handler.obtainMessage(2, baseNet).sendToTarget();
                } catch (Exception e) {
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        });
    }


    /**
     * Returns true only if the JSON parses, errno equals Net.ErrorNo.SUCCESS, and both data and
     * its events list are non-null. Any exception yields false, so malformed text is never cached.
     */
    private static boolean isValidEvents(String json) {
        try {
            Type type = new TypeToken<BaseNet<EventsItem>>() {
            }.getType();
            BaseNet baseNet = new Gson().fromJson(json, type);
            return baseNet != null && baseNet.getErrno() == Net.ErrorNo.SUCCESS && baseNet.getData() != null
                    && ((EventsItem) baseNet.getData()).getEvents() != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The post helpers send codes to the handler so that the base class's view changes run on the
     * handler's thread, whichever thread calls them.
     */
    private void postDismissContentEmpty() {
        handler.sendEmptyMessage(2001);
    }

    private void postDismissNetError() {
        handler.sendEmptyMessage(2002);
    }

    @Override
    public void dismissLoadingView() {
        handler.sendEmptyMessage(2004);
    }

    @Override
    public void showLoadingView() {
        handler.sendEmptyMessage(2005);
    }

    /**
     * Packs the code into arg1 and the text into obj for message 2006. It is called by the
     * presenter and also from dispatchHandlerMsg for locally detected failures.
     */
    @Override
    public final void onError(int errorCode, String errorMsg) {
        Message msg = new Message();
        msg.what = 2006;
        msg.arg1 = errorCode;
        msg.obj = errorMsg;
        handler.sendMessage(msg);
    }

    @Override
    public final void onLiveListsUpdated(List<LiveEntry> oldList, List<LiveEntry> newList) {}

    @Override
    public final void onLiveEntriesReady(List<LiveEntry> entries, List<LiveEntry> changedEntries) {
        // Kept in a field because the message carries no payload; case 2007 reads it back on the
        // handler thread.
        this.entries = entries;
        this.handler.sendEmptyMessage(2007);
    }

    @Override
    public final void onLiveStatusChanged(List<LiveEntry> entries, List<LiveEntry> changedEntries) {}

    @Override
    public final void onLiveStatusCleared(List<LiveEntry> oldList, List<LiveEntry> newList) { }

    @Override
    protected void dispatchHandlerMsg(Message msg) {
        // Codes 2000 to 2005 forward to the base class's view methods. 2006 handles errors, 2007
        // handles entries, 2008 sends the exposure report, and 1 and 2 finish loadData.
        switch (msg.what) {
            case 2000:
                super.showContentEmptyView();
                return;
            case 2001:
                super.dismissContentEmptyView();
                return;
            case 2002:
                super.dismissNetErroView();
                return;
            case 2003:
                super.showNetErroView(msg.arg1, R.drawable.ic_net_error);
                return;
            case 2004:
                super.dismissLoadingView();
                return;
            case 2005:
                super.showLoadingView();
                return;
            case 2006:
                // Records the elapsed time since the view was created, passing 2 as the first
                // argument (onDestroy passes 3).
                this.endTime = System.currentTimeMillis();
                getActivity();
                StatisticsTracker.reportPageLoad(2, (this.endTime - this.startTime), this.intentFrom, this.itemId, "");
                int errorCode = msg.arg1;
                String errorMsg = (String) msg.obj;
                // With nothing listed, a full-screen error view is chosen by error code. When rows
                // are already shown, the list is kept and only a toast is displayed; a non-empty
                // server message is shown as the toast text.
                if (this.adapter.getCount() == 0) {
                    if (errorCode == -1) {
                        showNetErroView(R.string.match_info_empty, R.drawable.ic_content_empty);
                    } else if (errorCode == -2) {
                        showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
                    } else if (errorCode == -3) {
                        showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
                    } else if (errorCode == 10001) {
                        showNetErroView(R.string.tips_net_date_error, R.drawable.ic_no_net);
                    } else {
                        showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
                    }
                } else if (errorCode == -1 || errorCode == -2) {
                    ToastUtils.show(this.getContext(), R.string.date_json_error);
                } else if (errorCode == -3) {
                    ToastUtils.show(getContext(), R.string.no_net);
                } else if (errorCode == -6) {
                    ToastUtils.show(this.getContext(), R.string.tips_content_empty);
                } else if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.show(this.getContext(), errorMsg);
                } else {
                    ToastUtils.show(this.getContext(), R.string.error_no);
                }
                // Clears the load flag so that the date, calendar and ongoing controls respond
                // again.
                this.busy = false;
                return;
            case 2007:
                this.busy = false;
                // A non-empty entry list can still give zero adapter rows once setData combines it
                // with events and dateString; that case shows the empty view through 2000. An
                // empty list goes to onError(-1).
                if (this.entries != null && this.entries.size() != 0) {
                    this.postDismissContentEmpty();
                    this.postDismissNetError();
                    List<LiveEntry> list = this.entries;

                    adapter.setData(list, events, dateString);
                    if (this.adapter.getCount() == 0) {
                        handler.sendEmptyMessage(2000);
                    } else {
                        this.postDismissContentEmpty();
                        this.postDismissNetError();
                        this.scheduleStatsReport();
                        // Refreshes the sticky header for whatever row is now at the top.
                        this.listView.updateHeader(this.listView.getFirstVisiblePosition());
                    }
                } else {
                    this.onError(-1, "");
                }
                // Runs on both branches so the ongoing controls always match the new adapter
                // count.
                updateOngoingControls();
                return;
            case 2008:
                if (adapter != null) {
                    // Collects the keys whose flag is still false and flips them to true, so each
                    // key is reported once. It then joins them with commas and drops the trailing
                    // comma; for example, {a:false, b:true, c:false} gives "a,c" in HashMap
                    // iteration order.
                    StringBuilder sb = new StringBuilder();
                    HashMap<String, Boolean> stringBooleanHashMap = adapter.getExposureMap();
                    if (stringBooleanHashMap != null) {
                        for (String key : stringBooleanHashMap.keySet()) {
                            if (!stringBooleanHashMap.get(key)) {
                                stringBooleanHashMap.put(key, true);
                                sb.append(key).append(",");
                            }
                        }
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        String liveIds = sb.toString();
                        if (!TextUtils.isEmpty(liveIds)) {
                            StatisticsTracker.reportHeadShow("live", itemId, null, liveIds, null);
                        }
                    }
                }
                return;
            // The events file or request failed: report -4 and refresh the ongoing controls.
            case 1:
                this.postDismissContentEmpty();
                this.onError(-4, "");
                this.updateOngoingControls();
                return;
            // Events parsed. They are stored in the field, an empty list is reported as -6, and
            // otherwise the currently selected day is loaded.
            case 2:
                this.postDismissContentEmpty();
                final BaseNet result = (BaseNet) msg.obj;
                if (result != null && result.getErrno() == Net.ErrorNo.SUCCESS && result.getData() != null && ((EventsItem) result.getData()).getEvents() != null) {
                    final List<ChannelItem> events = ((EventsItem) result.getData()).getEvents();
                    this.events = events;
                    if (events.size() == 0) {
                        this.onError(-6, "");
                        return;
                    }
                    loadDay(dateString);
                    return;
                } else {
                    this.onError(-6, "");
                }
        }
    }

    /**
     * Hides the checkbox and its label when the list is empty. Otherwise both are shown, but they
     * are enabled and dark only when at least one entry is living.
     */
    private void updateOngoingControls() {
        if (this.adapter.getCount() == 0) {
            this.ongoingCheckBox.setVisibility(View.GONE);
            this.ongoingText.setVisibility(View.GONE);
        } else {
            this.ongoingCheckBox.setVisibility(View.VISIBLE);
            this.ongoingText.setVisibility(View.VISIBLE);
            int colorId;
            // A living count of zero leaves the switch disabled, with the text in the lighter
            // color.
            boolean enable = this.adapter.getLivingCount() > 0;
            this.ongoingCheckBox.setEnabled(enable);
            if (enable) {
                colorId = R.color._222222;
            } else {
                colorId = R.color._999999;
            }
            this.ongoingText.setTextColor(ContextCompat.getColor(this.getContext(), colorId));
        }
    }

    /**
     * Fills the count text from adapter.getLivingCount each time it is checked, so the count
     * reflects the data loaded at that moment.
     */
    private void updateLivingNumber(boolean isChecked) {
        if (isChecked) {
            calendarChangeLayout.setVisibility(View.GONE);
            livingNumberText.setVisibility(View.VISIBLE);
            livingNumberText.setText(getString(R.string.match_living_numbers, String.valueOf(adapter.getLivingCount())));
        } else {
            calendarChangeLayout.setVisibility(View.VISIBLE);
            livingNumberText.setVisibility(View.GONE);
        }
    }

    /**
     * Removing any pending 2008 before posting restarts the 500 ms delay, so a burst of calls
     * within that window produces one report.
     */
    final void scheduleStatsReport() {
        this.handler.removeMessages(2008);
        this.handler.sendEmptyMessageDelayed(2008, 500L);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Date currentDate;
        switch (v.getId()) {
            // Retrying from the error view restarts from the events load, not from the day load.
            case R.id.fragment_net_error_subTree:
                dismissNetErroView();
                loadData();
                break;
            case R.id.iv_calendar:
                // Toggles the icon's selected state, posts the new state on EventBus, and shows or
                // hides the calendar. The calendar is created on first use; later uses reset its
                // selected and displayed dates to selectedDate.
                if (!busy) {
                    StatisticsTracker.reportUmengEvent(getActivity(), "calendarpage");
                    EventBus.getDefault().post(new OnEventBusInterface.CalendarEvent(!calendarIcon.isSelected()));
                    calendarIcon.setSelected(!calendarIcon.isSelected());
                    if (calendarFragment == null) {
                        calendarFragment = CalendarFragment.newInstance(liveItem.getTags(), "");
                        calendarFragment.setOnDateSelectedListener(this);
                        calendarFragment.setOnCalendarCloseListener(this);
                    } else {
                        calendarFragment.setSelectedDate(selectedDate);
                        calendarFragment.setDisplayDate(selectedDate);
                    }

                    showChildFragment(calendarFragment);
                    reportClickEvent("calendar");
                }
                break;

            case R.id.ongoing_text:
                // Mirrors a checkbox tap but honours the same guards as the checkbox listener,
                // plus the checkbox's enabled state.
                if (!ongoingCheckBox.isEnabled() || busy || !adapter.isOngoingAvailable()) {
                    break;
                }
                ongoingCheckBox.setChecked(!ongoingCheckBox.isChecked());
                if (ongoingCheckBox.isChecked()) {
                    turnOnOngoing();
                } else {
                    turnOffOngoing();
                }
                updateLivingNumber(ongoingCheckBox.isChecked());
                break;
            case R.id.ongoing_select_back:
                // get yesterday
                currentDate = selectedDate;
                if (currentDate != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(currentDate);
                    // Calendar is lenient by default, so day 0 rolls back to the last day of the
                    // previous month, and one past the month's end rolls into the next month.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                    currentDate = calendar.getTime();
                }
                changeDate(currentDate);
                break;
            case R.id.ongoing_select_forward:
                // get tomorrow
                currentDate = selectedDate;
                if (currentDate != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(currentDate);
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                    currentDate = calendar.getTime();
                }
                changeDate(currentDate);
                break;
        }
    }

    /**
     * Sends a click record for this item with page "live", type "function" and the given action.
     */
    private void reportClickEvent(String action) {
        DTClickParaItem tClickParaItem = new DTClickParaItem();
        tClickParaItem.setPage("live");
        tClickParaItem.setItemId(itemId);
        tClickParaItem.setType("function");
        tClickParaItem.setAction(action);
        StatisticsTracker.reportClickItem(getActivity(), tClickParaItem);
    }

    /**
     * Ignored while busy. Otherwise it switches back to the full list, clears old rows and resets
     * the switch before loading the new day, so stale rows are not shown while the request runs.
     */
    private void changeDate(Date currentDate) {
        if (!busy) {
            selectedDate = currentDate;
            dateString = TimeFormatter.formatDate(selectedDate, "yyyyMMdd");
            turnOffOngoing();
            updateLivingNumber(false);
            adapter.clearData();
            ongoingCheckBox.setChecked(false);
            updateDateLabel(selectedDate.getTime());
            loadDay(dateString);
        }
    }

    /**
     * Mode 1 is paired with disabling header clicks; mode 2 in turnOffOngoing restores the header
     * listener. Both scroll to the top and rebind before refreshing the sticky header.
     */
    final void turnOnOngoing() {
        this.adapter.setShowMode(1);
        this.listView.setSelection(0);
        this.listView.setOnHeaderClickListener(null);
        this.adapter.bindListView(this.listView);
        this.listView.updateHeader(this.listView.getFirstVisiblePosition());
        StatisticsTracker.reportUmengEvent(getActivity(), "turnon_ingswitch");
        reportClickEvent("matching");
    }

    final void turnOffOngoing() {
        this.adapter.setShowMode(2);
        this.listView.setSelection(0);
        this.listView.setOnHeaderClickListener(this.headerClickListener);
        this.adapter.bindListView(this.listView);
        this.listView.updateHeader(this.listView.getFirstVisiblePosition());
    }

    @Override
    protected void onAppointmentStateChanged(String matchId) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (busy) {
            endTime = System.currentTimeMillis();
            getActivity();
            StatisticsTracker.reportPageLoad(3, endTime - startTime, intentFrom, itemId, "");
        }
    }

    /**
     * 选择时间的日历
     */
    @Override
    public void onEventMainThread(OnEventBusInterface.CalendarCancelEvent event) {
        // A selected icon means the calendar is visible, so showChildFragment toggles it hidden
        // again.
        if (calendarIcon.isSelected()) {
            calendarIcon.setSelected(false);
            showChildFragment(calendarFragment);
        }
    }

    @Override
    public final void onDateSelected(Date selectedDate) {
        if (selectedDate != null) {
            this.selectedDate = selectedDate;
            String dateString = TimeFormatter.formatDate(this.selectedDate, "yyyyMMdd");
            this.updateDateLabel(this.selectedDate.getTime());
            this.updateLivingNumber(false);
            this.turnOffOngoing();
            this.adapter.clearData();
            this.ongoingCheckBox.setChecked(false);
            showChildFragment(calendarFragment);
            EventBus.getDefault().post(new OnEventBusInterface.CalendarEvent(false));
            calendarIcon.setSelected(false);
            // Must be assigned before loadDay, because case 2007 passes this field to
            // adapter.setData.
            this.dateString = dateString;
            loadDay(dateString);
        }
    }

    @Override
    public final void onCalendarClosed() {
        showChildFragment(calendarFragment);
        EventBus.getDefault().post(new OnEventBusInterface.CalendarEvent(false));
        calendarIcon.setSelected(false);
    }

    @Override
    public final Date getSelectedDate() {
        return this.selectedDate;
    }

    /**
     * Expands a collapsed group before notifying the adapter, and notifies the adapter before
     * collapsing an open group.
     */
    private StickyListHeadersListView.OnHeaderClickListener headerClickListener = new StickyListHeadersListView.OnHeaderClickListener() {
        @Override
        public final void onHeaderClick(View view, int position, long groupId) {
            if (listView.isHeaderCollapsed(groupId)) {
                listView.expand(groupId);
                adapter.onHeaderToggled(true, view, position);
            } else {
                adapter.onHeaderToggled(false, view, position);
                listView.collapse(groupId);
            }
        }
    };

    /**
     * Acts as a toggle keyed by the fragment's simple class name. The first call adds the fragment
     * into fl_calendar_events; later calls flip it between hidden and shown. It returns null only
     * for a null argument, and only CalendarFragment gets the slide animations.
     */
    private Fragment showChildFragment(Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment foundFragment = fragmentManager.findFragmentByTag(fragment.getClass().getSimpleName());
        if (foundFragment == null) {
            // The add is skipped when the fragment already reports being added, so it is never
            // added twice.
            if (!fragment.isAdded()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (fragment instanceof CalendarFragment) {
                    ft.setCustomAnimations(R.anim.push_top_in, R.anim.push_top_out);
                }
                ft.add(R.id.fl_calendar_events, fragment, fragment.getClass().getSimpleName());
                ft.commit();
            }
            return fragment;
        } else {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (fragment instanceof CalendarFragment) {
                ft.setCustomAnimations(R.anim.push_top_in, R.anim.push_top_out);
            }
            if (foundFragment.isHidden()) {
                ft.show(foundFragment);
            } else {
                ft.hide(foundFragment);
            }
            ft.commit();
            return foundFragment;
        }
    }

}
