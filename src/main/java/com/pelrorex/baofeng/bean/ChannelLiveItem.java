/*
 * Read-only Gson holder of a tab id and a tags string; with no setters, only deserialization fills
 * them.
 */
package com.pelrorex.baofeng.bean;

import java.io.Serializable;

/**
 * A sport tab of the live page: its id and the tags its schedule is queried with.
 */
public class ChannelLiveItem implements Serializable {
    private int id;
    private String tags;

    public int getId() {
        return id;
    }

    public String getTags() {
        return tags;
    }
}
