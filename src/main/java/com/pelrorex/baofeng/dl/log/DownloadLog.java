/*
 * Static helpers that pass a tag and a message to the Android log at debug or error level.
 */
package com.pelrorex.baofeng.dl.log;

import android.util.Log;

/**
 * Log lines of the download framework.
 */
public final class DownloadLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
