/*
 * Colours the text of days that have at least one match, taking the statistics and month at
 * construction.
 */
package com.pelrorex.baofeng.fragment.live.decorator;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.pelrorex.baofeng.bean.DayMatchStatistics;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.List;

/**
 * Colours the days that have matches.
 */
public class HighlightDecorator extends DayStatisticsDecorator {
    public HighlightDecorator(List<DayMatchStatistics> statistics, CalendarDay month) {
        setStatistics(statistics, month);
    }

    @Override
    boolean counts(DayMatchStatistics day) {
        // A day with 0 matches, or with no entry, keeps its normal colour.
        return day.getMatches() > 0;
    }

    @Override
    public void decorate(DayViewFacade view) {
        // This uses the same colour string as EventMarkerDecorator's dot.
        view.addSpan(new ForegroundColorSpan(Color.parseColor("#007aff")));
    }
}
