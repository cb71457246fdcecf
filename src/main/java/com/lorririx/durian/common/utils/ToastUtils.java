/*
 * Shows a short toast from any thread: a call made elsewhere is re-posted to the main looper. The
 * string and resource-id overloads all end in show(Context, String). The single Toast in the
 * static field is read and replaced only on the main thread, so cancel-then-replace needs no lock.
 */
package com.lorririx.durian.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts from any thread: a call off the main thread is posted to it. A new toast replaces
 * the one showing, so quick calls don't queue up. Empty texts show nothing.
 */
public final class ToastUtils {
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread loaded
     * the class.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast toast;

    private ToastUtils() {
    }

    public static void show(final Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The posted call runs show again on the main thread, where this check then passes. The
        // null and empty checks have already run by then.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(context, text);
                }
            });
            return;
        }
        // Cancelling the visible toast first makes a burst of calls show only the latest text.
        if (toast != null) {
            toast.cancel();
        }
        // Uses the application context, so the static toast does not hold on to the calling
        // activity.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            // A resId that names no string throws Resources.NotFoundException here.
            show(context, context.getString(resId));
        }
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastMessage(Context context, String text) {
        show(context, text);
    }

    public static void showErrorToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showTextRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showTip(Context context, int resId) {
        show(context, resId);
    }
}
