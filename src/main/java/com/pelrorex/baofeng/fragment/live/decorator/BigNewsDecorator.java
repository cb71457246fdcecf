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
 * Marks the days that have big news with a red dot. The statistics are the days of the month shown, each with its match and big-news counts.
 */
public class BigNewsDecorator implements DayViewDecorator {
    private List<DayMatchStatistics> statistics = new ArrayList<>();
    private CalendarDay month;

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
                return s.getBignews() > 0;
            }
        }
        return false;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(5, Color.parseColor("#dc2814")));
    }
}
