/*
 * A Dialog built for an activity and a theme. Its init method, called after the content is set,
 * resizes the window to a fixed share of the screen width and centres it.
 */
package com.lorririx.durian.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/** The app's centred dialog: init sizes its window to 85% of the screen width. */
public class CommonDialog extends Dialog {

    public CommonDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    /** Call after setContentView: centres the window at 85% of the activity's width. */
    public void init(Activity activity) {
        Window window = getWindow();
        if (window == null || activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: a display 1080 px wide gives 918 px; the cast truncates any fraction.
        lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f);
        // The height follows the dialog's content.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }
}
