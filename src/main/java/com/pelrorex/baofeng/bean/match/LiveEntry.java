/*
 * Serializable schedule row holding a row type, start time, key, event id and an untyped payload.
 * All fields are mutable through setters and default to 0 or null.
 */
package com.pelrorex.baofeng.bean.match;

import java.io.Serializable;

/**
 * One row of a live schedule: a match (or an activity) with its row type and start time.
 */
public class LiveEntry implements Serializable {
    private int type;
    private long startTime;
    private String key;
    /**
     * Untyped, so readers cast it according to type. A wrong cast throws ClassCastException, and a
     * non-Serializable value stops the entry from serializing.
     */
    private Object other;
    private long eventId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getOther() {
        return other;
    }

    public void setOther(Object other) {
        this.other = other;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }
}
