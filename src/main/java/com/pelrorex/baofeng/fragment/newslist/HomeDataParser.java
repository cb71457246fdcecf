/*
 * Parses a channel head JSON string into HomeData through an anonymous HomeParser subclass whose
 * isAcceptable hook asks the SeenItemFilter about each item, and keeps the result for getData.
 */
package com.pelrorex.baofeng.fragment.newslist;

import com.pelrorex.baofeng.feed.HomeData;
import com.pelrorex.baofeng.feed.HomeParser;
import com.lorririx.durian.common.domain.SuperItem;

/**
 * Reads a channel's head (focus pictures, swipe tags, search hints) with the headline feed's
 * HomeParser, letting through only the items the filter has not seen yet.
 */
final class HomeDataParser {
    /**
     * May be null, in which case every item is accepted.
     */
    private final SeenItemFilter filter;
    private HomeData data;

    HomeDataParser(SeenItemFilter filter) {
        this.filter = filter;
    }

    /** A refresh: the items get the current time as their update time. */
    void parse(String json) {
        data = new HomeParser(json, true) {
            @Override
            public boolean isAcceptable(SuperItem item) {
                return filter == null || filter.accept(item);
            }
        }.getData();
    }

    /**
     * Returns null until parse has run; each parse replaces the previous result.
     */
    HomeData getData() {
        return data;
    }
}
