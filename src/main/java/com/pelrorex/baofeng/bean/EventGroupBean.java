/*
 * Holds one named group of channel items with an id and a priority. getData returns the stored
 * list itself rather than a copy, so a caller's changes show up in the group; it is null until
 * setData.
 */
package com.pelrorex.baofeng.bean;

import java.util.List;

/**
 * One section of the event picker: a named group and its events, ordered by priority.
 */
public class EventGroupBean {
    private int id;
    private String name;
    private int priority;
    private List<ChannelItem> data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public List<ChannelItem> getData() {
        return data;
    }

    public void setData(List<ChannelItem> data) {
        this.data = data;
    }
}
