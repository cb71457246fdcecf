/*
 * Sends info messages to the Android log under one fixed tag.
 */
package com.obrobex.videoview;

import android.util.Log;

/**
 * Log lines of the ad SDK.
 */
final class LogUtils {
    private static final String TAG = "obrobex";

    static void i(String msg) {
        Log.i(TAG, msg);
    }
}
