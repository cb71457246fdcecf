/*
 * Gson target with two lists, the events as channel items and the groups; each is null when its
 * key is absent from the reply.
 */
package com.pelrorex.baofeng.bean;

import java.util.List;

/**
 * data of /api/v4/android/events: the events (competitions) and the groups they are listed under.
 */
public class EventsItem {
    private List<ChannelItem> events;
    private List<GroupsItem> groups;

    public List<ChannelItem> getEvents() {
        return events;
    }

    public List<GroupsItem> getGroups() {
        return groups;
    }
}
