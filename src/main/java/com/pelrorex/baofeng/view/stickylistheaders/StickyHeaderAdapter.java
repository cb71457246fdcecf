/*
 * Adds two lookups per row position to a ListAdapter: the header view for that row and a group id.
 * Consecutive rows with equal ids share one header.
 */
package com.pelrorex.baofeng.view.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter whose rows fall into groups, each shown under a header.
 */
public interface StickyHeaderAdapter extends ListAdapter {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Rows of one group give the same id.
     */
    long getHeaderId(int position);
}
