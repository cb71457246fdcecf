/*
 * Turns a match's status into the label statistics use for it, testing BaseMatch's finished,
 * ongoing and not-started constants in that order.
 */
package com.pelrorex.baofeng.utils;

import com.lorririx.durian.common.domain.BaseMatch;

/**
 * The statistics' name of a match's state: before, during or after the live.
 */
public final class MatchUtils {

    private MatchUtils() {
    }

    public static String getMatchLiveType(BaseMatch match) {
        if (match == null) {
            return "";
        }
        if (BaseMatch.FINISHED.equals(match.getStatus())) {
            return "af_live";
        }
        if (BaseMatch.ONGOING.equals(match.getStatus())) {
            return "live";
        }
        if (BaseMatch.NOT_STARTED.equals(match.getStatus())) {
            return "bf_live";
        }
        // Any other status, null included, gets the empty string as well, so callers never receive
        // null.
        return "";
    }
}
