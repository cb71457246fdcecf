/*
 * Thin static wrappers that send a tagged message to the Android log at info or error priority.
 */
package com.pelrorex.baofeng.dl.log;

import android.util.Log;

/**
 * Info and error lines of the download framework.
 */
public final class DlLogger {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
