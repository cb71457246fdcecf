/*
 * has is an int flag, 0 until set; args is stored as given and never parsed here.
 */
package com.lorririx.durian.common.domain;

import java.io.Serializable;

/** Whether a match has a replay (has 1) and the arguments to play it. */
public class Replay implements Serializable {
    private int has;
    private String args;

    public int getHas() {
        return has;
    }

    public void setHas(int has) {
        this.has = has;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

}
