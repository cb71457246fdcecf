/*
 * Holds one month's per-day counts and decorates a day only when it lies in that month, has an
 * entry and passes the subclass's counts test. The subclasses supply only that test and the span
 * to add.
 */
package com.pelrorex.baofeng.fragment.live.decorator;

import com.pelrorex.baofeng.bean.DayMatchStatistics;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;

import java.util.ArrayList;
import java.util.List;

/**
 * Decorates the days of the month shown whose statistics (each day's match and big-news counts)
 * call for it.
 */
abstract class DayStatisticsDecorator implements DayViewDecorator {
    private List<DayMatchStatistics> statistics = new ArrayList<>();
    private CalendarDay month;

    public void setStatistics(List<DayMatchStatistics> statistics, CalendarDay month) {
        // A null list becomes empty, so no day is decorated. The given list is kept as it is, so
        // later changes to it change what shouldDecorate answers.
        this.statistics = statistics == null ? new ArrayList<DayMatchStatistics>() : statistics;
        this.month = month;
    }

    /** Whether a day with these counts is decorated. */
    abstract boolean counts(DayMatchStatistics day);

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Without a month nothing is decorated. A day 15 of any other month is skipped even when
        // an entry for day 15 exists.
        if (month == null || day.getYear() != month.getYear() || day.getMonth() != month.getMonth()) {
            return false;
        }
        for (DayMatchStatistics s : statistics) {
            // Entries are matched by day number only. When two entries share a day, the first one
            // decides.
            if (s.getDay() == day.getDay()) {
                return counts(s);
            }
        }
        return false;
    }
}
