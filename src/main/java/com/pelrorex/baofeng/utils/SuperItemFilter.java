/*
 * Wraps HomeParser so that each headline feed page is filtered through a HeadLineStrategy while it
 * is parsed. Every parseResponse replaces the stored HomeData, and getHolder returns whatever the
 * last call produced.
 */
package com.pelrorex.baofeng.utils;

import com.lorririx.durian.common.domain.SuperItem;
import com.pelrorex.baofeng.feed.HeadLineStrategy;
import com.pelrorex.baofeng.feed.HomeData;
import com.pelrorex.baofeng.feed.HomeParser;

/**
 * Parses pages of the headline feed, letting through only the items the feed's strategy accepts
 * (the ones it has not shown yet). getHolder gives the result of the last parseResponse.
 */
public final class SuperItemFilter {

    private final HeadLineStrategy strategy;
    /**
     * null until the first parseResponse, then overwritten by each call rather than merged with
     * earlier pages.
     */
    private HomeData holder;

    public SuperItemFilter(HeadLineStrategy strategy) {
        this.strategy = strategy;
    }

    /** isRefresh stamps the items with the current time as their update time. */
    public void parseResponse(String json, boolean isRefresh) {
        // The anonymous subclass supplies the acceptance test, and getData() runs at once, so the
        // strategy is consulted during this call.
        holder = new HomeParser(json, isRefresh) {
            @Override
            public boolean isAcceptable(SuperItem item) {
                // A null strategy lets every item through.
                return strategy == null || strategy.accept(item);
            }
        }.getData();
    }

    public HomeData getHolder() {
        return holder;
    }
}
