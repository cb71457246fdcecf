/*
 * Centres an indeterminate ProgressBar in a frame. Loading is shown and hidden only by switching
 * this frame's visibility; the spinner itself is never touched.
 */
package com.pelrorex.baofeng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The loading indicator of the loading overlays: a spinner that shows while loading runs.
 */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context) {
        // Delegates with null attributes so both constructors add the spinner.
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void startLoading() {
        setVisibility(VISIBLE);
    }

    public void stopLoading() {
        // GONE instead of INVISIBLE, so a stopped indicator takes no layout space.
        setVisibility(GONE);
    }
}
