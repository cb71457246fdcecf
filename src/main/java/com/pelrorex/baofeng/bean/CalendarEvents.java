/*
 * A plain holder for a calendar reply: per-day match and news counts plus a list of news items.
 * Both lists are returned as stored, and a reply without a key leaves its getter returning null.
 */
package com.pelrorex.baofeng.bean;

import java.util.List;

/**
 * The match calendar of a month (one DayMatchStatistics a day) and the big news of a day.
 */
public class CalendarEvents {
    private List<DayMatchStatistics> calendar;
    private List<ViewItem> bignews;

    public List<DayMatchStatistics> getCalendar() {
        return calendar;
    }

    public void setCalendar(List<DayMatchStatistics> calendar) {
        this.calendar = calendar;
    }

    public List<ViewItem> getBignews() {
        return bignews;
    }

    public void setBignews(List<ViewItem> bignews) {
        this.bignews = bignews;
    }
}
