/*
 * Mutable, serializable team entry with a getter and a setter for each field.
 */
package com.pelrorex.baofeng.bean;

import java.io.Serializable;

/**
 * A team (or community tag) to pick: name, icon, how many follow it, and whether it is picked.
 */
public class TeamItem implements Serializable {
    private long id;
    private String name;
    private String icon;
    /**
     * Follower count as an int, with no range checked here.
     */
    private int count;
    /**
     * Selection state lives on the item itself and starts false; toggling it changes the shared
     * object, so every list holding it sees the change.
     */
    private boolean hasSelected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isHasSelected() {
        return hasSelected;
    }

    public void setHasSelected(boolean hasSelected) {
        this.hasSelected = hasSelected;
    }
}
