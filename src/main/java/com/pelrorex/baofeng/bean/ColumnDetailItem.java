/*
 * A NewsItem subclass with no fields of its own; its constructors only pass their values on to
 * NewsItem's.
 */
package com.pelrorex.baofeng.bean;

/**
 * An article of a column's page; it carries the column it belongs to (getColumn).
 */
public class ColumnDetailItem extends NewsItem {

    public ColumnDetailItem() {
    }

    public ColumnDetailItem(long id, String type, String title, String image, String largeImage) {
        super(id, type, title, image, largeImage);
    }
}
