/*
 * Keeps the tallest height seen so far, compares each new height against it, and calls the
 * listener only when the keyboard state flips.
 */
package com.pelrorex.baofeng.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root layout of the reading screens. The window resizes when the soft keyboard opens, so a
 * height drop of more than a quarter of the layout's tallest height is taken as the keyboard
 * opening, and the height coming back as it closing; each change is told to the listener.
 */
public class FitsSystemWindowsLayout extends FrameLayout {

    public interface SoftKeyboardListener {
        void onSoftKeyboardStateChange(boolean visible);
    }

    private SoftKeyboardListener softKeyboardListener;
    private int maxHeight;
    private boolean keyboardVisible;

    public FitsSystemWindowsLayout(Context context) {
        super(context);
    }

    public FitsSystemWindowsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSoftKeyBoardListener(SoftKeyboardListener listener) {
        softKeyboardListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: with a tallest height of 2000 px, a resize to 1400 is a 600 px drop, over the
        // 500 px limit, so the keyboard counts as open; a resize back to 1900 is only a 100 px
        // drop, so it counts as closed. The first layout only records its height, since
        // keyboardVisible starts false.
        maxHeight = Math.max(maxHeight, h);
        boolean visible = maxHeight - h > maxHeight / 4;
        if (visible != keyboardVisible) {
            keyboardVisible = visible;
            if (softKeyboardListener != null) {
                softKeyboardListener.onSoftKeyboardStateChange(visible);
            }
        }
    }
}
