/*
 * Serializable pair of tag text and page size; the size is a string, not a number, so a reader
 * must parse it before doing arithmetic.
 */
package com.pelrorex.baofeng.bean;

import java.io.Serializable;

/**
 * The query a channel's list pages with ("swipe" of a news page): tags and page size.
 */
public class SwipeItem implements Serializable {
    private String tags;
    private String limit;

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
