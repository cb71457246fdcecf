/*
 * Asks the parent to stop intercepting on every event of a gesture until it ends with up or
 * cancel, then lets go; with no parent, nothing is asked.
 */
package com.pelrorex.baofeng.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of a focus carousel inside a list: while it is being swiped the list does not take
 * the touch over.
 */
public class FocusViewPager extends ViewPager {

    public FocusViewPager(Context context) {
        super(context);
    }

    public FocusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (getParent() != null) {
            // The flag is set again on every event, because a ViewGroup clears it when a new
            // gesture begins.
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
