/*
 * Holds one badge name, set only by the one-argument constructor (there is no setter); the
 * no-argument constructor leaves it null.
 */
package com.pelrorex.baofeng.bean.viewmodel;

/**
 * A badge of the user (named after a team).
 */
public class BadgeItem {
    private String name;

    public String getName() {
        return name;
    }

    public BadgeItem() {
    }

    public BadgeItem(String name) {
        this.name = name;
    }
}
