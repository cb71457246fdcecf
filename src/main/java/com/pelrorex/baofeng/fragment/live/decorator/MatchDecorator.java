/*
 * Makes the text bold for days with at least one match. Its statistics and month come only from
 * setStatistics, so no day is decorated until that is called.
 */
package com.pelrorex.baofeng.fragment.live.decorator;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import com.pelrorex.baofeng.bean.DayMatchStatistics;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Shows the days that have matches in bold.
 */
public class MatchDecorator extends DayStatisticsDecorator {
    @Override
    boolean counts(DayMatchStatistics day) {
        return day.getMatches() > 0;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
    }
}
