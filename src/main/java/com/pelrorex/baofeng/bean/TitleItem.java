/*
 * Mutable holder of one tab's id, name and selected state; the selected flag starts false and
 * changes only through setSelected.
 */
package com.pelrorex.baofeng.bean;

/**
 * A filter tab of the live page: an event id and its name.
 */
public class TitleItem {
    private int id;
    private String name;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads the same field as isSelected below, so the two getters always agree.
     */
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
