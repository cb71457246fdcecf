/*
 * Builds the key for a stored play position by joining the content type and id.
 */
package com.pelrorex.baofeng.utils;

/**
 * The key under which the play position of a content is remembered.
 */
public final class PlayKeyUtils {

    private PlayKeyUtils() {
    }

    /**
     * For example, (42, "video") gives "video_42"; a null type gives "null_42" through string
     * concatenation.
     */
    public static String getPlayKey(long id, String type) {
        return type + "_" + id;
    }
}
