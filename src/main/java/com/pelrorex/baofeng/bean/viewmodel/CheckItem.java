/*
 * Read-only record of a check-in entry: id, key, title, icon, a count and a thread type id. With
 * no setters, the fields can be filled only by reflection, and the numbers read 0 when absent.
 */
package com.pelrorex.baofeng.bean.viewmodel;

/**
 * A check-in board (or a team of the check-in ranking): title, icon and how far it has come.
 */
public class CheckItem {
    private long id;
    private String key;
    private String title;
    private String icon;
    private int count;
    private int thread_type_id;

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getCount() {
        return count;
    }

    public int getThread_type_id() {
        return thread_type_id;
    }
}
