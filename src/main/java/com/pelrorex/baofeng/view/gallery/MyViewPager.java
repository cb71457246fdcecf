/*
 * A ViewPager that stops handling touches while its listener's isBackAllowed returns false,
 * leaving them to the child views; with no listener it acts as a plain ViewPager. Both touch
 * methods also catch IllegalArgumentException from the pager's own handling and report the event
 * as not handled.
 */
package com.pelrorex.baofeng.view.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager of the gallery screens. While the listener does not allow it (the photo pager inside
 * has not reached its last photo) the pager leaves swipes to its pages. Touch errors from zoomed
 * images are swallowed.
 */
public class MyViewPager extends ViewPager {

    public interface OnNeedScrollListener {
        boolean isBackAllowed();
    }

    private OnNeedScrollListener onNeedScrollListener;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNeedScrollListener(OnNeedScrollListener listener) {
        onNeedScrollListener = listener;
    }

    private boolean scrollAllowed() {
        return onNeedScrollListener == null || onNeedScrollListener.isBackAllowed();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the event with the child, so the child's swipes run instead of a
        // page change.
        if (!scrollAllowed()) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollAllowed()) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
