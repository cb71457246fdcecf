/*
 * Dots the days whose match count reaches a threshold, using a radius chosen by the caller.
 * Statistics arrive through setStatistics, not the constructor.
 */
package com.pelrorex.baofeng.fragment.live.decorator;

import android.graphics.Color;

import com.pelrorex.baofeng.bean.DayMatchStatistics;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

/**
 * Marks with a dot the days of the month shown that have at least minMatches matches.
 */
public class EventDotDecorator extends DayStatisticsDecorator {
    private final float radius;
    private final int minMatches;

    public EventDotDecorator(float radius, int minMatches) {
        this.radius = radius;
        this.minMatches = minMatches;
    }

    @Override
    boolean counts(DayMatchStatistics day) {
        return day.getMatches() >= minMatches;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(radius, Color.parseColor("#ff9800")));
    }
}
