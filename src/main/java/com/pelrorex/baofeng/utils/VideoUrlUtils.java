/*
 * Builds the match video list address by adding the match id as the "id" query parameter.
 */
package com.pelrorex.baofeng.utils;

import com.lorririx.durian.common.domain.BaseMatch;

/**
 * Addresses of video lists.
 */
public final class VideoUrlUtils {

    static final String MATCH_VIDEO_URL = "http://api.app.example/api/v1/android/event/match/video/list";

    private VideoUrlUtils() {
    }

    /** The video list of a match. */
    public static String getMatchVideoUrl(BaseMatch match) {
        // A null match still gives a usable address, ending in "?id=" with an empty value.
        return MATCH_VIDEO_URL + "?id=" + (match == null ? "" : String.valueOf(match.getId()));
    }
}
