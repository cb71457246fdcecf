/*
 * Adds nothing to XListView's behavior: the constructors pass through, and ZListViewListener only
 * gives XListViewListener a second name, so its implementations can still be passed to
 * setXListViewListener.
 */
package com.pelrorex.baofeng.view.PullRefreshSwipeView.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.pelrorex.baofeng.view.XlistView.XListView;

/**
 * The pull-to-refresh, pull-to-load list of the followed matches: the XListView gestures under
 * this list's own listener name.
 */
public class ZListView extends XListView {

    public ZListView(Context context) {
        super(context);
    }

    public ZListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ZListViewListener extends XListViewListener {
    }
}
