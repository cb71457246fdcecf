/*
 * Builds a tree of rows and flattens it on demand into the positions a list adapter asks for. add,
 * insertChildList and merge grow the tree and set each child's parent. size, get and toList walk
 * the tree recursively on every call, so nothing is cached and changes show up at once. Head and
 * end rows are never stored; get creates a fresh row for them on each call.
 */
package com.pelrorex.baofeng.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of feed rows, usually one server block: an optional head row, the children (rows or
 * nested groups) and an optional end row. size() and get(int) see the group flattened into the
 * rows a list shows; the head and end rows carry the group's object, so their holders can read
 * the block's title and style.
 */
public class ViewGroupItem extends ViewItem<Object> {

    /**
     * Marks a head or end type as absent; every TYPE_ value is 0 or more, so -1 never clashes with
     * a real type.
     */
    private static final int NONE = -1;

    private final List<ViewItem> childList = new ArrayList<>();
    /**
     * Both default to NONE, so a group shows no head or end row until a setter gives it a type.
     */
    private int headType = NONE;
    private int endType = NONE;

    public void setHeadType(int headType) {
        this.headType = headType;
    }

    public void setEndType(int endType) {
        this.endType = endType;
    }

    /** Appends a row or a nested group; null is ignored. */
    public void add(ViewItem item) {
        if (item == null) {
            return;
        }
        // A row added to two groups keeps only the later one as its parent.
        item.setParent(this);
        childList.add(item);
    }

    /** Inserts a child at index (clamped to the child count). */
    public void insertChildList(int index, ViewItem item) {
        if (item == null) {
            return;
        }
        item.setParent(this);
        // Clamping turns an index of -3 into 0, and an index of 10 on a 4-child list into 4, so
        // this never throws IndexOutOfBoundsException.
        childList.add(Math.max(0, Math.min(index, childList.size())), item);
    }

    /** Appends the children of another group to this one. */
    public void merge(ViewGroupItem other) {
        // Merging a group into itself is skipped, since copying its own children would double
        // them.
        if (other == null || other == this) {
            return;
        }
        // Iterates over a copy. Each moved child now names this group as its parent, while other
        // still lists it among its own children.
        for (ViewItem child : new ArrayList<>(other.childList)) {
            add(child);
        }
    }

    public List<ViewItem> getChildList() {
        return childList;
    }

    public int getChildListSize() {
        return childList.size();
    }

    /** The last content row, looking into nested groups; head and end rows are not counted. */
    public ViewItem getLastItem() {
        // Scans backward, so an empty trailing nested group is passed over and the search moves on
        // to the child before it.
        for (int i = childList.size() - 1; i >= 0; i--) {
            ViewItem child = childList.get(i);
            if (child instanceof ViewGroupItem) {
                ViewItem last = ((ViewGroupItem) child).getLastItem();
                if (last != null) {
                    return last;
                }
            } else {
                return child;
            }
        }
        return null;
    }

    /** Number of rows shown: head, flattened children and end. */
    public int size() {
        int size = 0;
        if (headType != NONE) {
            size++;
        }
        for (ViewItem child : childList) {
            // Example: with a head set, children [row, nested group of 2 rows plus its own end,
            // row] and no end, the total is 1 + 1 + 3 + 1 = 6.
            size += child instanceof ViewGroupItem ? ((ViewGroupItem) child).size() : 1;
        }
        if (endType != NONE) {
            size++;
        }
        return size;
    }

    /** The row at a flattened position, or null when the position is out of range. */
    public ViewItem get(int position) {
        if (position < 0) {
            return null;
        }
        if (headType != NONE) {
            if (position == 0) {
                return boundary(headType);
            }
            // After the head is counted, positions shift down so that 0 means the first child row.
            position--;
        }
        for (ViewItem child : childList) {
            if (child instanceof ViewGroupItem) {
                ViewGroupItem group = (ViewGroupItem) child;
                int groupSize = group.size();
                if (position < groupSize) {
                    // The recursion also returns the nested group's own head and end rows, not
                    // just its children.
                    return group.get(position);
                }
                // In the example above, position 3 becomes 2 after the head and 1 after the first
                // row, and then falls inside the nested group as its second row.
                position -= groupSize;
            } else {
                if (position == 0) {
                    return child;
                }
                position--;
            }
        }
        // Reached with position 0 only when the request equals the count of head plus children, so
        // the end row is always the last position.
        if (endType != NONE && position == 0) {
            return boundary(endType);
        }
        return null;
    }

    /** The rows shown, in order: the group flattened. */
    public List<ViewItem> toList() {
        List<ViewItem> rows = new ArrayList<>();
        // size() is read once, but each get(i) walks the tree from the top, so building the list
        // costs time roughly quadratic in the row count.
        for (int i = 0, size = size(); i < size; i++) {
            rows.add(get(i));
        }
        return rows;
    }

    private ViewItem boundary(int type) {
        // A new row is made on each call, so two reads of the head give equal but distinct
        // objects, and a tag or object set on one is not kept.
        ViewItem<Object> row = new ViewItem<>(type);
        row.setObject(getObject());
        row.setKey(getKey());
        row.setParent(this);
        return row;
    }
}
