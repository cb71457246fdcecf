/*
 * Keeps the tabs in a vertical LinearLayout inside the scroll view, with one child per adapter
 * row. The adapter is read once and not observed, so data changes need another setTabAdapter call.
 * The selected field records which child carries the selected state. A tap goes through
 * setTabSelected before the listener is told.
 */
package com.pelrorex.baofeng.view.verticalui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

/**
 * A vertical column of tabs, one view per adapter row. Tapping a tab selects it and tells the
 * listener; setTabSelected selects one without telling.
 */
public class VerticalTabLayout extends ScrollView {

    private final LinearLayout container;
    private OnTabSelectedListener listener;
    /**
     * -1 means no tab is selected yet.
     */
    private int selected = -1;

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces every tab with the adapter's rows and selects the first.
     */
    public void setTabAdapter(ListAdapter adapter) {
        container.removeAllViews();
        selected = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No convertView is passed, so every tab is a new view.
            View tab = adapter.getView(i, null, container);
            // Each tab captures its own index for the click.
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is applied before the listener runs, so the listener sees the new
                    // state.
                    setTabSelected(position);
                    if (listener != null) {
                        listener.onTabSelected(position);
                    }
                }
            });
            container.addView(tab);
        }
        if (adapter.getCount() > 0) {
            setTabSelected(0);
        }
    }

    public void setTabSelected(int position) {
        // An out-of-range position is ignored and the current selection stays.
        if (position < 0 || position >= container.getChildCount()) {
            return;
        }
        // The bounds check guards a stale index after the tabs were replaced.
        if (selected >= 0 && selected < container.getChildCount()) {
            container.getChildAt(selected).setSelected(false);
        }
        selected = position;
        View tab = container.getChildAt(position);
        tab.setSelected(true);
        // Keeps the selected tab in view when the pager moves to a page off screen.
        if (tab.getTop() < getScrollY() || tab.getBottom() > getScrollY() + getHeight()) {
            // Scrolls so the tab's top meets the visible top. Before the first layout every tab's
            // top is 0, so this takes no effect then.
            smoothScrollTo(0, tab.getTop());
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
