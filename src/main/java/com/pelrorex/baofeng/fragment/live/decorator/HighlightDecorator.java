package com.pelrorex.baofeng.fragment.live.decorator;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.pelrorex.baofeng.bean.DayMatchStatistics;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Colours the days that have matches. The statistics are the days of the month shown, each with its match and big-news counts.
 */
public class HighlightDecorator implements DayViewDecorator {
    private List<DayMatchStatistics> statistics = new ArrayList<>();
    private CalendarDay month;

    public HighlightDecorator(List<DayMatchStatistics> statistics, CalendarDay month) {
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
                return s.getMatches() > 0;
            }
        }
        return false;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(Color.parseColor("#007aff")));
    }
}
