/*
 * Holds the fixed negative ids given to the hot and latest section title rows of a match's post
 * list.
 */
package com.pelrorex.baofeng.utils.constant;

/**
 * Ids of the section title rows a match's post list puts before its hot posts and its latest
 * posts. Real post ids are positive, so these never clash with one.
 */
public final class MatchHeaderIds {

    public static final long HOT_HEADER_ID = -1L;
    public static final long LATEST_HEADER_ID = -2L;

    private MatchHeaderIds() {
    }
}
