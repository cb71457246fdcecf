/*
 * Presenter payload carrying the ad text, its link and a display duration, all stored as mutable
 * strings.
 */
package com.pelrorex.baofeng.bean.matchmsg.presenter;

/**
 * An ad line the presenter posted, with its link and how long it stays.
 */
public class PresenterAdMessage extends IPresentMessage {
    private String text;
    private String ad_url;
    /**
     * Kept as a String, so a reader must parse it before using it as a number.
     */
    private String duration;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
