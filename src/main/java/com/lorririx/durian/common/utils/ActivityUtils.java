/*
 * Null-safe soft-keyboard helpers; prepareForDialog simply closes the keyboard before a dialog is
 * shown.
 */
package com.lorririx.durian.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Closes the soft keyboard of the activity's focused view. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // The window token comes from the focused view, so when nothing has focus the keyboard is
        // left as it is.
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** A dialog opens over the screen without the keyboard in front of it. */
    public static void prepareForDialog(Activity activity) {
        hideKeyboard(activity);
    }
}
