/*
 * Read-only trio of event name, prize name and prize picture address, kept as strings and filled
 * without setters.
 */
package com.pelrorex.baofeng.bean;

/**
 * The prize of a red envelope and the event it came from.
 */
public class PrizeInfo {
    private String event_name;
    private String prize_name;
    private String prize_image;

    public String getEvent_name() {
        return event_name;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public String getPrize_image() {
        return prize_image;
    }
}
