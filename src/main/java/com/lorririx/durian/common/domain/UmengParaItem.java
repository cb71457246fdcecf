/*
 * Immutable statistics context: all three fields are final and are set once by a constructor, so
 * one item can be handed around and reused.
 */
package com.lorririx.durian.common.domain;

import java.io.Serializable;

/**
 * Where a screen was opened from, for the statistics it reports: the page ("homepage",
 * "separatepage", "video"...), the channel on it and, for pushes and links, what started the app.
 */
public class UmengParaItem implements Serializable {
    private final String page;
    private final String channel;
    private final String startFrom;

    public UmengParaItem(String page, String channel) {
        // The two-argument form stores "" for startFrom, so items built this way never return null
        // from getStartFrom.
        this(page, channel, "");
    }

    public UmengParaItem(String page, String channel, String startFrom) {
        this.page = page;
        this.channel = channel;
        this.startFrom = startFrom;
    }

    public String getPage() {
        return page;
    }

    public String getChannel() {
        return channel;
    }

    public String getStartFrom() {
        return startFrom;
    }
}
