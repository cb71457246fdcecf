/*
 * Records open items by key in openKeys and every bound SwipeLayout in layouts. Each bindView
 * replaces the layout's listener, so the row's opens and closes update openKeys for the key it now
 * shows. In Single mode, opening one row closes every other bound layout, and addKey clears the
 * old keys before adding the new one.
 */
package com.pelrorex.baofeng.ui.SwipeLayout;

import android.view.View;

import com.pelrorex.baofeng.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps which rows of a list are open by the key of the item they show, so a recycled row shows
 * the state of its new item. In Single mode opening a row closes the other open one.
 */
public class SwipeItemManager {
    private Attributes.Mode mode = Attributes.Mode.Single;
    private final Set<String> openKeys = new HashSet<>();
    private final Set<SwipeLayout> layouts = new HashSet<>();

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        // Changing the mode forgets every open key and closes each bound row, so no row stays open
        // under the old mode.
        openKeys.clear();
        for (SwipeLayout layout : layouts) {
            layout.close();
        }
    }

    /** Marks the item with this key as open. */
    public void addKey(String key) {
        if (mode == Attributes.Mode.Single) {
            openKeys.clear();
        }
        openKeys.add(key);
    }

    /** Shows the row's open state for the item it now shows and follows its swipes. */
    public void bindView(View rowView, final String key) {
        // A row may be the SwipeLayout itself or contain one with the id swipe_item; a row with
        // neither is left alone.
        View found = rowView instanceof SwipeLayout ? rowView : rowView.findViewById(R.id.swipe_item);
        if (!(found instanceof SwipeLayout)) {
            return;
        }
        SwipeLayout layout = (SwipeLayout) found;
        layouts.add(layout);
        // The old listener is detached before open() or close(), so restoring the state does not
        // fire callbacks for the key a recycled row showed before.
        layout.setSwipeListener(null);
        if (openKeys.contains(key)) {
            layout.open();
        } else {
            layout.close();
        }
        layout.setSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onOpen(SwipeLayout opened) {
                if (mode == Attributes.Mode.Single) {
                    for (SwipeLayout other : layouts) {
                        if (other != opened) {
                            other.close();
                        }
                    }
                }
                addKey(key);
            }

            @Override
            public void onClose(SwipeLayout closed) {
                openKeys.remove(key);
            }
        });
    }
}
