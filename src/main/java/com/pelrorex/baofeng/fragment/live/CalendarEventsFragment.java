/*
 * Shows a month calendar as the scrolling header of a list of news items and asks the presenter
 * for the events of each month shown. The month is sent as a Base64-encoded year-and-month string.
 * When the presenter answers through renderEvents, the list data is replaced and the calendar
 * decorators are rebuilt from the per-day statistics. Tapping a day swaps the plain-day and today
 * decorators, then reports the day as an eight-digit key to the DateKeyListener given through
 * setListener.
 */
package com.pelrorex.baofeng.fragment.live;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.BignewsAdapter;
import com.pelrorex.baofeng.bean.CalendarEvents;
import com.pelrorex.baofeng.bean.DayMatchStatistics;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.live.decorator.DayDecorator;
import com.pelrorex.baofeng.fragment.live.decorator.EventMarkerDecorator;
import com.pelrorex.baofeng.fragment.live.decorator.HighlightDecorator;
import com.pelrorex.baofeng.fragment.live.decorator.MatchDayDecorator;
import com.pelrorex.baofeng.fragment.live.decorator.TodayDecorator;
import com.pelrorex.baofeng.live.BaseLiveFragment;
import com.pelrorex.baofeng.live.BasePresenter;
import com.pelrorex.baofeng.live.presenter.CalendarEventsPresenter;
import com.pelrorex.baofeng.live.presenter.EventsContract;
import com.pelrorex.baofeng.utils.Base64Util;
import com.pelrorex.baofeng.view.XlistView.XListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class CalendarEventsFragment extends BaseLiveFragment
    implements OnDateSelectedListener, OnMonthChangedListener, EventsContract.ContractListener {

  private static final DateFormat dateFormat = SimpleDateFormat.getDateInstance();
  @Bind(R.id._xlist) XListView Xlist;

  /** The fragment initialization parameters. */
  private String param1;
  private String param2;

  /**
   * Starts as today in onActivityCreated and is changed only by onMonthChanged, not by tapping a
   * day; renderEvents passes it to every per-day decorator it builds.
   */
  private CalendarDay selectedDay;

  MaterialCalendarView calendarView;

  /**
   * Both decorators are created once in onCreateView and reused; onDateSelected swaps them rather
   * than building new ones.
   */
  private DayDecorator dayDecorator;
  private TodayDecorator todayDecorator;

  private CalendarEventsFragment.DateKeyListener listener;

  private View headerView;

  BignewsAdapter adapter;

  /**
   * data must be a CalendarEvents. removeDecorators drops every decorator, todayDecorator
   * included, so only dayDecorator is put back, followed by the three decorators built from the
   * new calendar statistics and selectedDay.
   */
  @Override public final void renderEvents(Object data) {
    CalendarEvents myevents = (CalendarEvents) data;
    List<DayMatchStatistics> calendar = myevents.getCalendar();
    List<ViewItem> bignews = myevents.getBignews();
    adapter.setData(bignews);
    calendarView.removeDecorators();
    calendarView.addDecorator(dayDecorator);
    calendarView.addDecorator(new MatchDayDecorator(calendar, selectedDay));
    calendarView.addDecorator(new EventMarkerDecorator(calendar, selectedDay));
    calendarView.addDecorator(new HighlightDecorator(calendar, selectedDay));
  }

  @Override protected final BasePresenter createPresenter() {
    return new CalendarEventsPresenter(this);
  }

  /**
   * The listener set here is called on every day tap from onDateSelected.
   */
  public final void setListener(CalendarEventsFragment.DateKeyListener listener) {
    this.listener = listener;
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param param1 Parameter 1.
   * @param param2 Parameter 2.
   * @return A new instance of CalendarEventsFragment.
   */
  public static CalendarEventsFragment newInstance(String param1, String param2) {
    CalendarEventsFragment fragment = new CalendarEventsFragment();
    Bundle args = new Bundle();
    args.putString("param1", param1);
    args.putString("param2", param2);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without an arguments Bundle, as when the fragment is not made by newInstance, both params
    // stay null.
    if (getArguments() != null) {
      param1 = getArguments().getString("param1");
      param2 = getArguments().getString("param2");
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_calendar_events, container, false);
    ButterKnife.bind(this, view);
    Xlist = (XListView) view.findViewById(R.id._xlist);
    // Pull-to-refresh, load-more and auto-load are all off, so the list changes only through
    // renderEvents and clearEvents.
    Xlist.setPullRefreshEnable(false);
    Xlist.setPullLoadEnable(false);
    Xlist.setAutoLoadEnable(false);

    // The calendar is inflated without a parent and added as a list header, so it scrolls together
    // with the news rows.
    headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_calendar, null);
    calendarView = (MaterialCalendarView) headerView.findViewById(R.id.calendarView);

    Xlist.addHeaderView(headerView);
    adapter = new BignewsAdapter(getActivity());
    Xlist.setAdapter(adapter);

    calendarView.setOnDateChangedListener(this);
    calendarView.setOnMonthChangedListener(this);

    calendarView.setSelectionColor(Color.parseColor("#007aff"));
    // Dynamic height lets the calendar resize to the number of week rows in the month shown, which
    // changes the header's height.
    calendarView.setDynamicHeightEnabled(true);

    // At first only the plain-day decorator is applied; todayDecorator appears only after today is
    // tapped.
    dayDecorator = new DayDecorator();
    todayDecorator = new TodayDecorator();
    calendarView.addDecorator(dayDecorator);

    return view;
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The first request covers the current month and uses the same encoding as onMonthChanged. The
    // cast matches the type createPresenter returns.
    selectedDay = CalendarDay.today();
    ((CalendarEventsPresenter) presenter).loadEvents(
        Base64Util.encode(formatMonth(selectedDay).getBytes()), "0");
  }

  @Override public final void onDateSelected(@NonNull MaterialCalendarView widget,
      @Nullable CalendarDay date, boolean selected) {
    // Swap the decorators depending on whether today is the selected day
    if (date.equals(CalendarDay.today())) {
      widget.removeDecorator(dayDecorator);
      widget.addDecorator(todayDecorator);
    } else {
      widget.removeDecorator(todayDecorator);
      widget.addDecorator(dayDecorator);
    }

    // Year, month and day with no separators give an eight-digit key: a four-digit year, then a
    // two-digit month and a two-digit day.
    DateFormat df = new SimpleDateFormat("yyyyMMdd");
    String dateKey = df.format(date.getDate());
    listener.onDateKeySelected(dateKey);
  }

  @Override public final void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
    ((CalendarEventsPresenter) presenter).loadEvents(
        Base64Util.encode(formatMonth(date).getBytes()), "0");
    // selectedDay is updated after the request is sent, and renderEvents uses it when the answer
    // arrives.
    selectedDay = date;
  }

  /**
   * Returns a six-digit year-and-month string. Callers Base64-encode its default-charset bytes to
   * make the month key for loadEvents.
   */
  private static String formatMonth(CalendarDay day) {
    SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
    return format.format(day.getDate());
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Unbinding sets Xlist to null through the ViewBinder, so Xlist must not be used after the
    // view is destroyed.
    ButterKnife.unbind(this);
  }

  @Override public void showLoadingView() {

  }

  @Override public void dismissLoadingView() {

  }

  @Override public final void clearEvents() {
    // Empties the news rows by giving the adapter null; the calendar decorators are left as they
    // are.
    adapter.setData(null);
  }

  /**
   * Receives each tapped day as the yyyyMMdd key built in onDateSelected.
   */
  public interface DateKeyListener {

    void onDateKeySelected(String key);
  }
}
