/*
 * Drops rapid repeat clicks before calling onNoDoubleClick.
 */
package com.pelrorex.baofeng.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a click coming within a second of the one it acted on.
 */
public abstract class ClickListenerNoMultiRespone implements View.OnClickListener {

    static final long MIN_INTERVAL_MS = 1000;

    /**
     * Starting at -1000 lets the first click pass. Example: clicks at 5000, 5800 and 6000 ms act
     * at 5000 and 6000 only, because an ignored click never moves lastClickTime.
     */
    private long lastClickTime = -MIN_INTERVAL_MS;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_INTERVAL_MS) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
