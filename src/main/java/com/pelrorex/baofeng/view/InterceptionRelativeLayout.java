/*
 * Reports the start of every touch gesture on this layout to an optional listener, then dispatches
 * the touch as usual. Because the hook is in dispatchTouchEvent, the listener runs even when a
 * child handles the touch, and the gesture is never taken from the children.
 */
package com.pelrorex.baofeng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells a listener when a touch starts anywhere on it, before its children
 * get the touch.
 */
public class InterceptionRelativeLayout extends RelativeLayout {

    public interface DispatchTouchListener {
        void onDispatchTouch();
    }

    /**
     * Optional; with null, touches pass through with no callback.
     */
    private DispatchTouchListener dispatchTouchListener;

    public InterceptionRelativeLayout(Context context) {
        super(context);
    }

    public InterceptionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchTouchListener(DispatchTouchListener listener) {
        dispatchTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN triggers the listener, so it runs once per gesture. The masked action
        // also catches a down whose raw value carries pointer-index bits.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && dispatchTouchListener != null) {
            dispatchTouchListener.onDispatchTouch();
        }
        // The result of the normal dispatch is returned unchanged, so the listener never changes
        // who handles the touch.
        return super.dispatchTouchEvent(ev);
    }
}
