/*
 * Serializable row of a topic list that pairs an int type with an untyped payload.
 */
package com.pelrorex.baofeng.bean.TopicItem;

import java.io.Serializable;

/**
 * A row of a topic list: a thread, a column or a section title, told apart by type (a
 * ViewItem.TYPE_ value); other is the thread or column it shows.
 */
public class TopicItem implements Serializable {
    private int type;
    /**
     * Untyped, so readers cast it according to type; a mismatched cast fails at runtime with
     * ClassCastException.
     */
    private Object other;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getOther() {
        return other;
    }

    public void setOther(Object other) {
        this.other = other;
    }
}
