/*
 * Thin wrappers over InputMethodManager that hide the keyboard for an activity's window or show it
 * for one EditText.
 */
package com.pelrorex.baofeng.utils.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public final class SoftInputHider {

    private SoftInputHider() {
    }

    public static void hide(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With no focused view, the decor view still supplies the window token that
        // hideSoftInputFromWindow needs.
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void show(Activity activity, EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        // Focus comes first because showSoftInput acts on the focused view; SHOW_IMPLICIT marks
        // the request as not coming from a direct user action.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
