/*
 * Puts a dot with a radius of 5 on days whose big-news count is above zero. setStatistics must be
 * called first, because until a month is given no day is decorated.
 */
package com.pelrorex.baofeng.fragment.live.decorator;

import android.graphics.Color;

import com.pelrorex.baofeng.bean.DayMatchStatistics;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

/**
 * Marks the days that have big news with a red dot.
 */
public class BigNewsDecorator extends DayStatisticsDecorator {
    @Override
    boolean counts(DayMatchStatistics day) {
        return day.getBignews() > 0;
    }

    @Override
    public void decorate(DayViewFacade view) {
        // This uses the same colour string as the calendar's selection and TodayDecorator.
        view.addSpan(new DotSpan(5, Color.parseColor("#dc2814")));
    }
}
