/*
 * Shows a month calendar as the header of a list of news items for one day. Month changes load
 * per-day statistics that three decorators paint on the calendar, and each date choice loads that
 * day's news list. Both requests go through CalendarPresenter with the month or day formatted as a
 * date string and Base64-encoded. A ScheduleProvider, if set before the view is built, supplies
 * the first date, and an OnDateSelectedListener hears about date changes and finished loads.
 * selectedDay tracks the date that the schedule button opens.
 */
package com.pelrorex.baofeng.fragment.live;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.EventScoreActivity;
import com.pelrorex.baofeng.adapter.BignewsAdapter;
import com.pelrorex.baofeng.bean.CalendarEvents;
import com.pelrorex.baofeng.bean.DayMatchStatistics;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.live.decorator.BigNewsDecorator;
import com.pelrorex.baofeng.fragment.live.decorator.EventDotDecorator;
import com.pelrorex.baofeng.fragment.live.decorator.MatchDecorator;
import com.pelrorex.baofeng.fragment.live.decorator.SelectedDayDecorator;
import com.pelrorex.baofeng.fragment.live.decorator.TodayDecorator;
import com.pelrorex.baofeng.live.BaseLiveFragment;
import com.pelrorex.baofeng.live.BasePresenter;
import com.pelrorex.baofeng.live.presenter.CalendarPresenter;
import com.pelrorex.baofeng.live.presenter.LiveContract;
import com.pelrorex.baofeng.utils.Base64Util;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CalendarEventFragment extends BaseLiveFragment implements
        View.OnTouchListener, OnDateSelectedListener, OnMonthChangedListener, LiveContract.LiveDataListener {
    /**
     * param and refId come from the arguments and are passed unchanged with every calendar
     * request; refId also goes to news requests and to the schedule screen.
     */
    private String param;
    private long refId;
    private static final DateFormat DATE_FORMAT = SimpleDateFormat.getDateInstance();
    private OnDateSelectedListener dateListener;
    private XListView listView;
    private BignewsAdapter eventAdapter;
    private TodayDecorator todayDecorator;
    private SelectedDayDecorator selectedDecorator;
    private EventDotDecorator eventDotDecorator;
    private BigNewsDecorator bigNewsDecorator;
    private MatchDecorator matchDecorator;
    private View headerView;
    MaterialCalendarView calendarView;
    /**
     * Last date chosen or shown; set in onActivityCreated, onDateSelected and onMonthChanged, and
     * handed to the decorators and the schedule button.
     */
    private CalendarDay selectedDay;
    private ScheduleProvider scheduleProvider;
    private View scheduleButton;

    @Override
    protected final BasePresenter createPresenter() {
        return new CalendarPresenter(this);
    }

    public final void setDateListener(OnDateSelectedListener dateListener) {
        this.dateListener = dateListener;
    }

    public static CalendarEventFragment newInstance(String param, long refId) {
        CalendarEventFragment fragment = new CalendarEventFragment();
        Bundle args = new Bundle();
        args.putString("param1", param);
        args.putLong("ref_id", refId);
        fragment.setArguments(args);
        return fragment;
    }

    public CalendarEventFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param = getArguments().getString("param1");
            refId = getArguments().getLong("ref_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_event, container, false);
        scheduleButton = view.findViewById(R.id.see_curr_schedule);
        listView = (XListView) view.findViewById(R.id._xlist);
        // All pull and auto-load behaviour is off; the list only shows one day's items under the
        // calendar header.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setPullEnable(false);
        // The calendar sits in a list header so it scrolls together with the news items.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_calendar_event, null);
        calendarView = (MaterialCalendarView) headerView.findViewById(R.id.calendarView);
        listView.addHeaderView(headerView);
        eventAdapter = new BignewsAdapter(getActivity());
        listView.setAdapter(eventAdapter);

        scheduleButton.setOnClickListener(this);
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);
        calendarView.setOnTitleClickListener(this);
        calendarView.setSelectionColor(Color.parseColor("#dc2814"));
        calendarView.setDynamicHeightEnabled(true);
        bigNewsDecorator = new BigNewsDecorator();
        todayDecorator = new TodayDecorator();
        selectedDecorator = new SelectedDayDecorator();
        eventDotDecorator = new EventDotDecorator(10, 5);
        matchDecorator = new MatchDecorator();
        // Only the today marker is added now; the data decorators are added in onCalendarLoaded
        // once statistics arrive.
        calendarView.addDecorator(todayDecorator);
        // Here selectDate only moves the calendar and swaps markers; the matching data load
        // happens in onActivityCreated.
        if (scheduleProvider != null) {
            selectDate(scheduleProvider.getSelectedDate());
        }
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initial load for the preset date, or today if none. The keys are Base64 of a yyyyMM
        // month string and a yyyyMMdd day string.
        Date preset = scheduleProvider != null ? scheduleProvider.getSelectedDate() : null;
        CalendarDay today = preset != null ? CalendarDay.from(preset) : CalendarDay.today();
        // selectedDay must be set before results come back, since onCalendarLoaded passes it to
        // the decorators.
        selectedDay = today;
        ((CalendarPresenter) presenter).loadCalendar(Base64Util.encode(formatMonth(today).getBytes()), param, refId);
        ((CalendarPresenter) presenter).loadBigNews(Base64Util.encode(formatDay(today).getBytes()), refId);
    }

    @Override
    public final void onDateSelected(@NonNull MaterialCalendarView widget, @Nullable CalendarDay date, boolean selected) {
        // Choosing today shows it with the selected marker instead of the today marker, and any
        // other day restores the today marker. Only the day's news is reloaded here; month
        // statistics load in onMonthChanged.
        if (date.equals(CalendarDay.today())) {
            widget.setCurrentDate(CalendarDay.today());
            widget.removeDecorator(todayDecorator);
            widget.addDecorator(selectedDecorator);
        } else {
            widget.removeDecorator(selectedDecorator);
            widget.addDecorator(todayDecorator);
        }
        selectedDay = date;
        ((CalendarPresenter) presenter).loadBigNews(Base64Util.encode(formatDay(date).getBytes()), refId);
        if (dateListener != null) {
            dateListener.onDateChanged(date.getDate());
        }
    }

    /**
     * Moves the calendar to a date and applies the same marker swap as onDateSelected, without
     * loading data or updating selectedDay; it does nothing before the view exists or for a null
     * date.
     */
    public final void selectDate(Date date) {
        if (calendarView != null && date != null) {
            calendarView.setCurrentDate(date);
            if (CalendarDay.from(date).equals(CalendarDay.today())) {
                calendarView.removeDecorator(todayDecorator);
                calendarView.addDecorator(selectedDecorator);
            } else {
                calendarView.removeDecorator(selectedDecorator);
                calendarView.addDecorator(todayDecorator);
            }
        }
    }

    /**
     * Loads both the new month's statistics and the news for the day reported with the change, and
     * makes that day the selected one.
     */
    @Override
    public final void onMonthChanged(MaterialCalendarView widget, CalendarDay day) {
        ((CalendarPresenter) presenter).loadCalendar(Base64Util.encode(formatMonth(day).getBytes()), param, refId);
        ((CalendarPresenter) presenter).loadBigNews(Base64Util.encode(formatDay(day).getBytes()), refId);
        selectedDay = day;
    }

    /**
     * Loads month and day data for any date without moving the calendar or changing selectedDay;
     * skipped while the presenter is null.
     */
    public final void loadDate(Date date) {
        if (presenter != null && date != null) {
            ((CalendarPresenter) presenter).loadCalendar(Base64Util.encode(formatMonth(CalendarDay.from(date)).getBytes()), param, refId);
            ((CalendarPresenter) presenter).loadBigNews(Base64Util.encode(formatDay(CalendarDay.from(date)).getBytes()), refId);
        }
    }

    @Override
    public final void onCalendarLoaded(Object object) {
        CalendarEvents resp = (CalendarEvents) object;
        List<DayMatchStatistics> result = resp.getCalendar();
        // The data decorators are removed, given the new statistics and added back, which makes
        // the calendar apply all three again.
        calendarView.removeDecorator(bigNewsDecorator);
        calendarView.removeDecorator(eventDotDecorator);
        calendarView.removeDecorator(matchDecorator);

        bigNewsDecorator.setStatistics(result, selectedDay);
        eventDotDecorator.setStatistics(result, selectedDay);
        matchDecorator.setStatistics(result, selectedDay);

        calendarView.addDecorator(bigNewsDecorator);
        calendarView.addDecorator(eventDotDecorator);
        calendarView.addDecorator(matchDecorator);
    }

    @Override
    public final void onBigNewsLoaded(Object object) {
        CalendarEvents resp = (CalendarEvents) object;
        List<ViewItem> result = resp.getBignews();
        // Replaces the list with the day's items.
        eventAdapter.setData(result);
    }

    /**
     * Year and month as six digits in the default time zone; used as the month key for
     * loadCalendar.
     */
    private static String formatMonth(CalendarDay day) {
        return new SimpleDateFormat("yyyyMM").format(day.getDate());
    }

    /**
     * Year, month and day as eight digits; used as the key for loadBigNews and as the date string
     * sent to the schedule screen.
     */
    private static String formatDay(CalendarDay day) {
        return new SimpleDateFormat("yyyyMMdd").format(day.getDate());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void dismissLoadingView() {
        // empty
    }

    @Override
    public void showLoadingView() {
        // empty
    }

    @Override
    public final void onLoadError() {
        // The data-error text is the default, and the network message replaces it when no network
        // is available. The list is cleared in both cases so items from the previous request don't
        // remain.
        String tips = getContext().getString(R.string.date_json_error);
        if (!NetworkUtils.isNetworkAvailable(getContext()) ) {
            tips = getContext().getString(R.string.net_error);
        }
        ToastUtils.show(getContext(), tips);
        eventAdapter.setData(null);
    }

    @Override
    public final void onLoadComplete() {
        // Tells the host that the presenter finished loading.
        if (dateListener != null) {
            dateListener.onDataReady();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.see_curr_schedule: {
                // Opens the schedule for selectedDay, which is first set in onActivityCreated.
                EventScoreActivity.startFromCalendar(v.getContext(), refId, "schedule", formatDay(selectedDay), "");
            }
            break;
        }
    }

    /**
     * Must be called before onCreateView and onActivityCreated for its date to be used as the
     * starting date.
     */
    public final void setScheduleProvider(ScheduleProvider scheduleProvider) {
        this.scheduleProvider = scheduleProvider;
    }

    /**
     * Supplies the date the calendar opens on; a null date makes onActivityCreated fall back to
     * today.
     */
    public interface ScheduleProvider {
        Date getSelectedDate();
    }

    /**
     * Host callback: onDateChanged after the user picks a day, onDataReady when the presenter
     * reports a finished load.
     */
    public interface OnDateSelectedListener {
        void onDataReady();
        void onDateChanged(Date date);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
