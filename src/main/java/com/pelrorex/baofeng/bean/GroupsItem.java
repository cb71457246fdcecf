/*
 * Read-only id and name pair; with no setters, its values arrive only by reflective filling.
 */
package com.pelrorex.baofeng.bean;

/**
 * A group of the event list ("groups" of /api/v4/android/events).
 */
public class GroupsItem {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
