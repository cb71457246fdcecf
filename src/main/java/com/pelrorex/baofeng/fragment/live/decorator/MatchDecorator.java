package com.pelrorex.baofeng.fragment.live.decorator;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import com.pelrorex.baofeng.bean.DayMatchStatistics;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the days that have matches in bold. The statistics are the days of the month shown, each with its match and big-news counts.
 */
public class MatchDecorator implements DayViewDecorator {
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
                return s.getMatches() > 0;
            }
        }
        return false;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
    }
}
