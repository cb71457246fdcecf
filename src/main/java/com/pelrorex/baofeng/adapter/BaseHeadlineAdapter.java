/*
 * Base list adapter that keeps read marks for the headline items it binds. The marks are keyed by
 * each item's unique key. Subclasses call markItemsRead while binding rows, and others read or
 * update the map through getReadMarks.
 */
package com.pelrorex.baofeng.adapter;

import android.widget.BaseAdapter;

import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.domain.SuperItem;

import java.util.HashMap;

public abstract class BaseHeadlineAdapter extends BaseAdapter {
    private HashMap<String, Boolean> readMarks = new HashMap<>();

    public final HashMap<String, Boolean> getReadMarks() {
        return readMarks;
    }

    private void markHeadlineRead(SuperItem sub) {
        if (sub != null) {
            // Keys are "headline_" plus getOnlyKey. An entry is added as false only the first
            // time, so a value already in the map, for example true set through getReadMarks,
            // survives later rebinding.
            String markKey = "headline_" + sub.getOnlyKey();
            Boolean mark = readMarks.get(markKey);
            if (mark == null) {
                readMarks.put(markKey, false);
            }
        }
    }

    protected final void markItemsRead(ViewItem feed) {
        if (feed != null) {
            Object object = feed.getObject();
            if (object != null) {
                // Accepts either an array of SuperItem or a single SuperItem, and any other
                // payload is ignored. Null array elements are skipped in markHeadlineRead.
                if (object instanceof SuperItem[]) {
                    SuperItem[] items = (SuperItem[]) object;
                    for (SuperItem sub : items) {
                        markHeadlineRead(sub);
                    }
                } else if (object instanceof SuperItem) {
                    SuperItem sub = (SuperItem) object;
                    markHeadlineRead(sub);
                }
            }
        }
    }
}
