/*
 * Read-only Gson holder of a channel id and name; with no setters, only deserialization fills
 * them.
 */
package com.pelrorex.baofeng.bean;

import java.io.Serializable;

/**
 * A video channel tab.
 */
public class ChannelVideoItem implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
