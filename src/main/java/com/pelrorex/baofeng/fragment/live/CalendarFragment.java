/*
 * Wraps a MaterialCalendarView and relays day taps and mask taps to two listeners. The dates set
 * through the setters before the view exists are stored and applied in onCreateView. After that,
 * the setters update the widget directly. The listener has to be set before the view is created if
 * the calendar should open on the listener's selected day.
 */
package com.pelrorex.baofeng.fragment.live;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Date;

/**
 * The date picker over a sport's schedule: a tap on a day hands that day on and a tap on the mask
 * below closes the picker. It opens on the day its listener has selected.
 */
public class CalendarFragment extends Fragment
        implements com.prolificinteractive.materialcalendarview.OnDateSelectedListener {

    private MaterialCalendarView calendarView;
    private OnDateSelectedListener dateListener;
    private OnCalendarCloseListener closeListener;
    /**
     * This is the day marked as selected. It is filled from the listener when nothing was set, and
     * replaced on each tap.
     */
    private Date selectedDate;
    /**
     * This is the month to show. When it is null, the selected day's month is shown instead.
     */
    private Date displayDate;

    public interface OnDateSelectedListener {
        void onDateSelected(Date selectedDate);

        Date getSelectedDate();
    }

    public interface OnCalendarCloseListener {
        void onCalendarClosed();
    }

    public static CalendarFragment newInstance(String tags, String from) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putString("tags", tags);
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateListener = listener;
    }

    public void setOnCalendarCloseListener(OnCalendarCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * If called before onCreateView, this only stores the date, and onCreateView applies it. A
     * null date is stored but never pushed to the widget.
     */
    public void setSelectedDate(Date date) {
        this.selectedDate = date;
        if (calendarView != null && date != null) {
            calendarView.setSelectedDate(date);
        }
    }

    public void setDisplayDate(Date date) {
        this.displayDate = date;
        if (calendarView != null && date != null) {
            calendarView.setCurrentDate(date);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        calendarView.setSelectionColor(Color.parseColor("#dc2814"));
        calendarView.setOnDateChangedListener(this);
        // An explicitly set date wins over the listener's. The listener is only asked when both
        // setSelectedDate was not called and a listener is already set.
        if (selectedDate == null && dateListener != null) {
            selectedDate = dateListener.getSelectedDate();
        }
        // For example, with displayDate unset and the listener's day as selectedDate, the calendar
        // opens on the month of the listener's day.
        Date shown = displayDate != null ? displayDate : selectedDate;
        if (selectedDate != null) {
            calendarView.setSelectedDate(selectedDate);
        }
        if (shown != null) {
            calendarView.setCurrentDate(shown);
        }
        // The mask only reports the tap. Removing the fragment is up to the close listener.
        view.findViewById(R.id.mask_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onCalendarClosed();
                }
            }
        });
        return view;
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // The selected flag is not consulted: the tapped day is stored and passed on in either
        // case.
        selectedDate = date.getDate();
        if (dateListener != null) {
            dateListener.onDateSelected(selectedDate);
        }
    }
}
