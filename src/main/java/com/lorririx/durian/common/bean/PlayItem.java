/*
 * A serializable pair of strings, both null until set, so it can be put in an Intent or Bundle as
 * a Serializable extra.
 */
package com.lorririx.durian.common.bean;

import java.io.Serializable;

/** Something to play from a web page: its address and its file suffix. */
public class PlayItem implements Serializable {
    private String path;
    private String suffix;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
