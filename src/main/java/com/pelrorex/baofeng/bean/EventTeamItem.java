/*
 * Read-only holder of a team's numeric id, name and badge string, filled by Gson field matching
 * since it has no setters.
 */
package com.pelrorex.baofeng.bean;

import java.io.Serializable;

/**
 * A team of an event's team list (Gson): id, name and badge.
 */
public class EventTeamItem implements Serializable {
    private long id;
    private String name;
    private String badge;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBadge() {
        return badge;
    }
}
