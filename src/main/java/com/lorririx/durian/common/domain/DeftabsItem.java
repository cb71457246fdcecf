/*
 * Three tab names kept as plain strings, one for each stage of a match. Each stays null until set,
 * and picking the one for the match's current stage is left to the caller.
 */
package com.lorririx.durian.common.domain;

import java.io.Serializable;

/** The tab a match page opens on before, during and after the match. */
public class DeftabsItem implements Serializable {
    private String before;
    private String during;
    private String after;

    public String getBefore() {
        return before;
    }

    public void setBefore(String before) {
        this.before = before;
    }

    public String getDuring() {
        return during;
    }

    public void setDuring(String during) {
        this.during = during;
    }

    public String getAfter() {
        return after;
    }

    public void setAfter(String after) {
        this.after = after;
    }

}
