/*
 * Holds one action string, read-only, with no logic of its own.
 */
package com.pelrorex.baofeng.bean;

/**
 * What a swipe-up on the home title does.
 */
public class SwipeUpItem {
    private String action;

    public String getAction() {
        return action;
    }
}
