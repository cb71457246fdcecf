/*
 * Makes the text bold for days with at least one match, given the statistics and month at
 * construction. It has the same test and span as MatchDecorator.
 */
package com.pelrorex.baofeng.fragment.live.decorator;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import com.pelrorex.baofeng.bean.DayMatchStatistics;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.List;

/**
 * Shows the days that have matches in bold.
 */
public class MatchDayDecorator extends DayStatisticsDecorator {
    public MatchDayDecorator(List<DayMatchStatistics> statistics, CalendarDay month) {
        setStatistics(statistics, month);
    }

    @Override
    boolean counts(DayMatchStatistics day) {
        // A day without an entry never reaches this test, because shouldDecorate returns false
        // first.
        return day.getMatches() > 0;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
    }
}
