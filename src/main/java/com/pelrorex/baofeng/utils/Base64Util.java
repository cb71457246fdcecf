/*
 * Encodes bytes as Base64 on a single line, and gives an empty string for null input.
 */
package com.pelrorex.baofeng.utils;

import android.util.Base64;

/**
 * Base64 text of bytes (no line breaks), as the servers take user and date parameters.
 */
public final class Base64Util {

    private Base64Util() {
    }

    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // NO_WRAP leaves out the line breaks that the default flags insert every 76 characters.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
