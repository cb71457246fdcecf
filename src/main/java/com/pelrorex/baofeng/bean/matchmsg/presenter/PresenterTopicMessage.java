/*
 * Adds a topic title and an int count to IPresentMessage, each with a plain getter and setter.
 */
package com.pelrorex.baofeng.bean.matchmsg.presenter;

/**
 * A topic the presenter put up, with how many joined it.
 */
public class PresenterTopicMessage extends IPresentMessage {
    private String title;
    private int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
