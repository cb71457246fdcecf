/*
 * Dots the days whose big-news count is above zero, with a radius of 5. The statistics and month
 * are given at construction.
 */
package com.pelrorex.baofeng.fragment.live.decorator;

import android.graphics.Color;

import com.pelrorex.baofeng.bean.DayMatchStatistics;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.List;

/**
 * Marks the days that have big news with a blue dot.
 */
public class EventMarkerDecorator extends DayStatisticsDecorator {
    public EventMarkerDecorator(List<DayMatchStatistics> statistics, CalendarDay month) {
        setStatistics(statistics, month);
    }

    @Override
    boolean counts(DayMatchStatistics day) {
        // This is the same test as BigNewsDecorator. Only the colour differs.
        return day.getBignews() > 0;
    }

    @Override
    public void decorate(DayViewFacade view) {
        // This uses the same colour string as HighlightDecorator.
        view.addSpan(new DotSpan(5, Color.parseColor("#007aff")));
    }
}
