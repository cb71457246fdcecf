/*
 * Wraps the list of title items under the key events, stored and returned as given.
 */
package com.pelrorex.baofeng.bean;

import java.util.List;

public class TitleEvents {

    private List<TitleItem> events;


    public List<TitleItem> getEvents() {
        return events;
    }

    public void setEvents(List<TitleItem> events) {
        this.events = events;
    }
}
