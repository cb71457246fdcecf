/*
 * Plain holder of three day counters with getters and setters. day is a bare int, so it carries no
 * month or year of its own.
 */
package com.pelrorex.baofeng.bean;

/**
 * How many matches and big news items a calendar day has.
 */
public class DayMatchStatistics {
    private int day;
    private int matches;
    private int bignews;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMatches() {
        return matches;
    }

    public void setMatches(int matches) {
        this.matches = matches;
    }

    public int getBignews() {
        return bignews;
    }

    public void setBignews(int bignews) {
        this.bignews = bignews;
    }
}
