/*
 * Keeps a set of collapsed header ids and answers the base class's isGroupShown from that set.
 * expand and collapse change the set and ask the adapter to redraw, but only when the set actually
 * changed.
 */
package com.pelrorex.baofeng.view.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * A grouped list whose groups can be collapsed to their header and expanded again.
 */
public class ExpandableStickyListHeadersListView extends StickyListHeadersListView {

    /**
     * Any id not in the set counts as expanded, so every group starts open.
     */
    private final Set<Long> collapsed = new HashSet<>();

    public ExpandableStickyListHeadersListView(Context context) {
        super(context);
    }

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isHeaderCollapsed(long headerId) {
        return collapsed.contains(headerId);
    }

    public void expand(long headerId) {
        // Set.remove and Set.add return false when nothing changed, so e.g. collapsing an id that
        // is already collapsed causes no redraw.
        if (collapsed.remove(headerId)) {
            refresh();
        }
    }

    public void collapse(long headerId) {
        if (collapsed.add(headerId)) {
            refresh();
        }
    }

    @Override
    protected boolean isGroupShown(long headerId) {
        return !collapsed.contains(headerId);
    }

    private void refresh() {
        // Only a BaseAdapter is told to redraw here; other adapters are not notified.
        if (getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
    }
}
