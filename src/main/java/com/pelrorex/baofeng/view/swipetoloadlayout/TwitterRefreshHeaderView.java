/*
 * Builds a centred horizontal row in code: a small indeterminate spinner followed by a text view
 * set through setRefreshText. As the refresh header of SwipeToLoadLayout, its measured height is
 * how far a pull must travel and where the layout rests while refreshing.
 */
package com.pelrorex.baofeng.view.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Refresh header of SwipeToLoadLayout: a small spinner and the text set by setRefreshText.
 */
public class TwitterRefreshHeaderView extends LinearLayout {
    private final TextView textView;

    public TwitterRefreshHeaderView(Context context) {
        this(context, null);
    }

    public TwitterRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp in pixels, truncated; at density 3.0 this gives 36 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        textView = new TextView(context);
        // Left padding only, which separates the text from the spinner.
        textView.setPadding(padding, 0, 0, 0);
        addView(textView);
    }

    public void setRefreshText(String text) {
        textView.setText(text);
    }
}
