/*
 * Holds a menu entry's text and an int icon value. picRsc is 0 until set, and nothing here checks
 * it.
 */
package com.pelrorex.baofeng.bean;

/**
 * An entry of a drop-down menu: its text and icon.
 */
public class DropMenuItem {
    private String txt;
    private int picRsc;

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public int getPicRsc() {
        return picRsc;
    }

    public void setPicRsc(int picRsc) {
        this.picRsc = picRsc;
    }
}
