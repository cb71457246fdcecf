/*
 * Built by chaining: each setter returns this, so new
 * EntryItem().setType(..).setTitle(..).setTarget(..).setEventId(..) fills it in one expression.
 * Fields left out stay null, or 0 for eventId.
 */
package com.pelrorex.baofeng.bean;

import java.io.Serializable;

/**
 * A quick entry of a channel head: a title and the app url it opens (target), for an event.
 */
public class EntryItem implements Serializable {
    private String type;
    private String title;
    private String target;
    private long eventId;

    /**
     * Returns this instead of void, which lets calls chain but does not match the usual JavaBean
     * setter form.
     */
    public EntryItem setType(String type) {
        this.type = type;
        return this;
    }

    public EntryItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public EntryItem setTarget(String target) {
        this.target = target;
        return this;
    }

    public EntryItem setEventId(long eventId) {
        this.eventId = eventId;
        return this;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getTarget() {
        return target;
    }

    public long getEventId() {
        return eventId;
    }
}
