/*
 * Carries a row type read with getType; the constants name the two row kinds and their count, so
 * valid types run from 0 to TYPE_BASE - 1.
 */
package com.pelrorex.baofeng.bean;

/**
 * A row of the daily task list: a section index or a task.
 */
public class DailyTaskItem {
    private int type;

    public int getType() {
        return type;
    }

    public static final int TYPE_INDEX = 0;
    public static final int TYPE_TASK = 1;
    /** Number of row types. */
    public static final int TYPE_BASE = 2;
}
