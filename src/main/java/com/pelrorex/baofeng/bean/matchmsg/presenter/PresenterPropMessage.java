/*
 * Holds a prop switch from the presenter on top of IPresentMessage: an action string, a duration
 * and the ids of the props it covers.
 */
package com.pelrorex.baofeng.bean.matchmsg.presenter;

import java.util.ArrayList;

/**
 * Switches props (gifts) on or off for a while.
 */
public class PresenterPropMessage extends IPresentMessage {
    private String action;
    private int duration;
    /**
     * The list reference is stored and returned as is, not copied, so a caller's changes show
     * here; it stays null until set.
     */
    private ArrayList<Integer> property_ids;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public ArrayList<Integer> getProperty_ids() {
        return property_ids;
    }

    public void setProperty_ids(ArrayList<Integer> property_ids) {
        this.property_ids = property_ids;
    }
}
