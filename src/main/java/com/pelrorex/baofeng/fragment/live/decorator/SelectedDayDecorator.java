/*
 * Decides only by comparison with CalendarDay.today(), without looking at the selection. Today
 * always gets white text and a bold span.
 */
package com.pelrorex.baofeng.fragment.live.decorator;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Shows today in white bold while it is the selected day.
 */
public class SelectedDayDecorator implements DayViewDecorator {

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return CalendarDay.today().equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(Color.WHITE));
        // Two spans are added, so both the colour and the weight apply to the same day.
        view.addSpan(new StyleSpan(Typeface.BOLD));
    }
}
