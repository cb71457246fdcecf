/*
 * Adds an item list and a paging query to what SuperItem carries; with no setters here, both
 * fields stay null unless filled reflectively.
 */
package com.pelrorex.baofeng.bean;

import com.lorririx.durian.common.domain.SuperItem;

import java.util.List;

/**
 * A titled group of a block (key, title and type, as BlockParser sets them): the items it holds
 * and the query that pages through more of them. Subclasses fix the item type.
 */
public class GroupItem<T> extends SuperItem {

    private List<T> data;
    private SwipeItem swipe;

    public List<T> getData() {
        return data;
    }

    public SwipeItem getSwipe() {
        return swipe;
    }
}
