/*
 * Thin wrappers over android.util.Log. The many names are aliases that end in one Log call per
 * level. The only state is the trace clock start shared by every trace call. showToast also puts
 * the message on screen, always on the UI thread.
 */
package com.lorririx.durian.common.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

/**
 * The app's log: every level goes to android.util.Log under the caller's tag. The short names
 * (d/i/w/e/v) and the long ones (debug/info/warn/error/verbose/log) are the same levels.
 * trace() adds the milliseconds since init(), for following a sequence such as a socket connect.
 */
public final class LogUtils {
    /**
     * Set when the class loads, so trace calls before any init() count from the first use of
     * LogUtils.
     */
    private static long traceStart = SystemClock.elapsedRealtime();

    private LogUtils() {
    }

    /** Restarts the trace clock. */
    public static void init() {
        traceStart = SystemClock.elapsedRealtime();
    }

    public static void v(String tag, String msg) {
        // String.valueOf keeps a null message from reaching Log, which throws on a null message.
        Log.v(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        // The throwable variant of log writes at debug level, the same as log without one.
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log.i(tag, String.valueOf(msg), tr);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void logThrowable(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void trace(String tag, String msg) {
        // String concatenation already turns a null msg into "null", so trace needs no valueOf.
        Log.d(tag, "[+" + (SystemClock.elapsedRealtime() - traceStart) + "ms] " + msg);
    }

    public static void logTrace(String tag, String msg) {
        trace(tag, msg);
    }

    public static void trace(String tag, String msg, Throwable tr) {
        Log.d(tag, "[+" + (SystemClock.elapsedRealtime() - traceStart) + "ms] " + msg, tr);
    }

    /** A short toast of a developer message, logged as well. */
    public static void showToast(final Activity activity, final String msg) {
        // The message is logged even when no toast can be shown.
        d("LogUtils", msg);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Toasts must be made on a thread with a looper, so this posts to the UI thread and
        // callers may use any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
