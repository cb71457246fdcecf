/*
 * Read-only entry with a text, a point amount and a date kept as a string, so no date parsing
 * happens here.
 */
package com.pelrorex.baofeng.bean;

/**
 * One entry of the user's points history.
 */
public class PointRecordItem {
    private String brief;
    private int score;
    private String date;

    public String getBrief() {
        return brief;
    }

    public int getScore() {
        return score;
    }

    public String getDate() {
        return date;
    }
}
