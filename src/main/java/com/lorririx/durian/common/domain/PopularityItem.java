/*
 * value is a long, 0 until set. BaseItem.getMoods shows it only when it is above zero and does not
 * read from.
 */
package com.lorririx.durian.common.domain;

import java.io.Serializable;

/** How popular an item is: a count and where it was counted. */
public class PopularityItem implements Serializable {
    private long value;
    private String from;

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

}
