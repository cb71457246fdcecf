/*
 * Decides only by comparing each day with CalendarDay.today(). Selection plays no part here, and
 * every day that is today gets a bold span.
 */
package com.pelrorex.baofeng.fragment.live.decorator;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Shows today in bold while another day is selected.
 */
public class DayDecorator implements DayViewDecorator {

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // today() is read on every call, so the marked day follows the device clock whenever the
        // widget asks again.
        return CalendarDay.today().equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
    }
}
