/*
 * Appends the width for a numbered size to an image URL. Callers pass the size number and get a
 * URL string back.
 */
package com.lorririx.durian.common.utils;

import android.text.TextUtils;

/**
 * Asks the image server for a picture at one of its sizes: 1 large (640 px wide), 2 medium (480),
 * 3 small (240), 4 tiny (120), 5 the share thumbnail (100). The width goes in the "w" query
 * parameter. Empty, non-http URLs and unknown sizes are left as they are.
 */
public final class ImageUrlUtils {
    /**
     * Index 0 is unused so that a size number indexes its width directly.
     */
    private static final int[] WIDTHS = {0, 640, 480, 240, 120, 100};

    private ImageUrlUtils() {
    }

    public static String getImageUrl(String url, int size) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || size <= 0 || size >= WIDTHS.length) {
            return url;
        }
        // A URL that already has a query gains "&w=240" for size 3; a URL without one gains
        // "?w=240".
        return url + (url.indexOf('?') >= 0 ? '&' : '?') + "w=" + WIDTHS[size];
    }
}
