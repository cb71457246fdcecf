/*
 * Estimates from window geometry whether the soft keyboard is up, by comparing the bottom of the
 * visible frame with the root view's height.
 */
package com.pelrorex.baofeng.utils.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Whether the soft keyboard covers part of a screen: the visible part of the window is then
 * shorter than the screen by more than a quarter.
 */
public final class SoftInputChecker {

    private SoftInputChecker() {
    }

    public static boolean isSoftInputShown(Activity activity) {
        if (activity == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int screenHeight = decor.getRootView().getHeight();
        // A height of 0 before layout gives false. Example: root 1920, visible bottom 1100 gives
        // 820, which is more than 480, so the keyboard counts as shown.
        return screenHeight > 0 && screenHeight - visible.bottom > screenHeight / 4;
    }
}
