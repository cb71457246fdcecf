/*
 * A pluggable headline data source that starts head, cache and range loads, and filters duplicate
 * items through accept and consume from SuperItemCallback.
 */
package com.pelrorex.baofeng.feed;

import com.pelrorex.baofeng.fragment.newslist.SuperItemCallback;

public interface HeadLineStrategy
        extends SuperItemCallback {
    void loadHead(ResultCallback callback, int requestType);

    void loadFromCache(DataCallback callback);

    void fetchRange(DataCallback callback, int requestType, String feed, String tags, String lastKey);

    boolean supportsCache();
}
