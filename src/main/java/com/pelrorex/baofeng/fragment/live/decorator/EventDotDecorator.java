package com.pelrorex.baofeng.fragment.live.decorator;

import android.graphics.Color;

import com.pelrorex.baofeng.bean.DayMatchStatistics;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks with a dot the days of the month shown that have at least minMatches matches.
 */
public class EventDotDecorator implements DayViewDecorator {
    private final float radius;
    private final int minMatches;
    private List<DayMatchStatistics> statistics = new ArrayList<>();
    private CalendarDay month;

    public EventDotDecorator(float radius, int minMatches) {
        this.radius = radius;
        this.minMatches = minMatches;
    }

    public void setStatistics(List<DayMatchStatistics> statistics, CalendarDay month) {
        this.statistics = statistics == null ? new ArrayList<DayMatchStatistics>() : statistics;
        this.month = month;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        if (month == null || day.getYear() != month.getYear() || day.getMonth() != month.getMonth()) {
            return false;
        }
        for (DayMatchStatistics s : statistics) {
            if (s.getDay() == day.getDay()) {
                return s.getMatches() >= minMatches;
            }
        }
        return false;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(radius, Color.parseColor("#ff9800")));
    }
}
