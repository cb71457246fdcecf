/*
 * Joins single views and whole adapters into one ListAdapter, in the order they are added. Every
 * lookup walks parts from the start and subtracts each part's count until the position fits.
 * getCount, getItem, isEnabled and getView all use partAt, and view types use the same walk. Each
 * added adapter gets the shared observer, so a change in any part adapter is passed on as a change
 * of this whole list.
 */
package com.pelrorex.baofeng.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One list built from parts in the order they are added: single views and whole adapters. A
 * change in a part's adapter shows in the list.
 */
public class LoadingAdapter extends BaseAdapter {

    /** Fixed, because the list reads it once when the adapter is set and parts come later. */
    private static final int TYPE_COUNT = 256;

    /** Each part is a View or a ListAdapter. */
    private final List<Object> parts = new ArrayList<>();

    /**
     * Passes the part adapters' own change and invalidate events on to this adapter's observers.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addView(View view) {
        parts.add(view);
        notifyDataSetChanged();
    }

    public void addAdapter(ListAdapter adapter) {
        parts.add(adapter);
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    private static int countOf(Object part) {
        // A single view always takes exactly one row, and an adapter takes as many rows as it
        // counts at that moment.
        return part instanceof View ? 1 : ((ListAdapter) part).getCount();
    }

    @Override
    public int getCount() {
        // Computed again on every call, so a part adapter that grows or shrinks changes the total
        // at once.
        int count = 0;
        for (Object part : parts) {
            count += countOf(part);
        }
        return count;
    }

    /** The part holding the position, and the position inside that part. */
    private Object partAt(int position, int[] local) {
        // For parts [view, adapter of 3], position 2 skips the view (2−1=1) and lands on row 1 of
        // the adapter. local is an out parameter holding that 1.
        for (Object part : parts) {
            int count = countOf(part);
            if (position < count) {
                local[0] = position;
                return part;
            }
            position -= count;
        }
        // Thrown for a position at or past getCount().
        throw new IndexOutOfBoundsException();
    }

    @Override
    public Object getItem(int position) {
        int[] local = new int[1];
        Object part = partAt(position, local);
        return part instanceof View ? part : ((ListAdapter) part).getItem(local[0]);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Single views are not recycled; an adapter's types follow those of the adapters before it,
     * and are not recycled either once they pass TYPE_COUNT.
     */
    @Override
    public int getItemViewType(int position) {
        // offset adds up the type counts of the adapters before this one; views take no type.
        // Example: parts [view, A with 2 types and 3 rows, B with 1 type]. Position 5 gives
        // 5−1−3=1, a row of B, and B's type 0 plus offset 2 gives type 2. Different adapters
        // therefore never share a type, so no adapter is handed another adapter's recycled view.
        int offset = 0;
        for (Object part : parts) {
            int count = countOf(part);
            if (part instanceof ListAdapter) {
                ListAdapter adapter = (ListAdapter) part;
                if (position < count) {
                    int type = adapter.getItemViewType(position);
                    if (type < 0 || offset + type >= TYPE_COUNT) {
                        return IGNORE_ITEM_VIEW_TYPE;
                    }
                    return offset + type;
                }
                offset += adapter.getViewTypeCount();
            } else if (position < count) {
                // IGNORE_ITEM_VIEW_TYPE keeps a single view out of recycling, so the one instance
                // is never handed to another row.
                return IGNORE_ITEM_VIEW_TYPE;
            }
            position -= count;
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] local = new int[1];
        Object part = partAt(position, local);
        // Single views are never enabled, so they can't be clicked or selected. Adapter rows
        // follow their adapter's own answer.
        return !(part instanceof View) && ((ListAdapter) part).isEnabled(local[0]);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False so the list asks isEnabled for each row.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] local = new int[1];
        Object part = partAt(position, local);
        if (part instanceof View) {
            // The same view instance comes back every time, and convertView is ignored.
            return (View) part;
        }
        return ((ListAdapter) part).getView(local[0], convertView, parent);
    }
}
