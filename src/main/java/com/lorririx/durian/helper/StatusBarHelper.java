/*
 * Sets FLAG_TRANSLUCENT_STATUS on an activity's window so its content lays out under the status
 * bar; a null activity is ignored.
 */
package com.lorririx.durian.helper;

import android.app.Activity;
import android.view.WindowManager;

public final class StatusBarHelper {
    private StatusBarHelper() {
    }

    /** Lets the screen draw under a translucent status bar. */
    public static void apply(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
