/*
 * Read-only card of a key, text content and a creation time as a long, filled only by reflection
 * because there are no setters.
 */
package com.pelrorex.baofeng.bean.viewmodel;

/**
 * One clock-in card of a clock-in thread.
 */
public class ClockCardItem {
    private String key;
    private String content;
    private long created_at;

    public String getKey() {
        return key;
    }

    public String getContent() {
        return content;
    }

    public long getCreated_at() {
        return created_at;
    }
}
