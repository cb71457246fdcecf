/*
 * Presenter payload that announces a lucky draw before it runs: the action time, image, title,
 * prize id, name and token, and the number of winners, topN. Every field is a plain mutable value
 * that defaults to 0 or null.
 */
package com.pelrorex.baofeng.bean.matchmsg.presenter;

/**
 * Announces a lucky draw: its prize, when it is drawn and for how many.
 */
public class PresenterLuckDrawBeforeMessage extends IPresentMessage {
    /**
     * Held as a long, so it has room for a full timestamp; this class does not fix its unit.
     */
    private long action_time;
    private String image;
    private String title;
    private int prize_id;
    private String prize_name;
    /**
     * Kept as an opaque string; this class only stores it and hands it back.
     */
    private String prize_token;
    /**
     * Defaults to 0 until set.
     */
    private int topN;

    public long getAction_time() {
        return action_time;
    }

    public void setAction_time(long action_time) {
        this.action_time = action_time;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrize_id() {
        return prize_id;
    }

    public void setPrize_id(int prize_id) {
        this.prize_id = prize_id;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public String getPrize_token() {
        return prize_token;
    }

    public void setPrize_token(String prize_token) {
        this.prize_token = prize_token;
    }

    public int getTopN() {
        return topN;
    }

    public void setTopN(int topN) {
        this.topN = topN;
    }
}
