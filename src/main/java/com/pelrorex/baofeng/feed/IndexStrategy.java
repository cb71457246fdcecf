/*
 * A headline strategy that runs each load as a background task and filters duplicates by only-key,
 * without tracking key ranges. supportsCache returns false, so the controller leaves the head
 * answer's headlines out of refresh lists and position maps.
 */
package com.pelrorex.baofeng.feed;

import android.text.TextUtils;

import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.utils.ThreadUtils;

import java.util.HashSet;
import java.util.Set;

public final class IndexStrategy implements HeadLineStrategy {
    private Set<String> seenKeys = new HashSet<String>();

    @Override
    public final void loadFromCache(DataCallback callback) {
        ThreadUtils.execute(new CacheLoadTask(callback, this));
    }

    @Override
    public final void loadHead(ResultCallback callback, int requestType) {
        ThreadUtils.execute(new NetworkLoadTask(callback, this, requestType));
    }

    @Override
    public final void fetchRange(DataCallback callback, int requestType, String feed,
                                 String tags, String lastKey) {
        // Only the "index" feed passes the swipe tags and lastKey on; other feeds fetch without
        // them.
        if (TextUtils.equals(feed, "index")) {
            ThreadUtils.execute(new ListFetcher(callback, this, requestType, tags, lastKey));
        } else{
            ThreadUtils.execute(new ListFetcher(callback, this, requestType));
        }
    }

    /**
     * Top items are always refused and never recorded; others pass once per only-key, so a second
     * item with the same key is refused until consume removes that key.
     */
    @Override
    public final boolean accept(SuperItem item) {
        return (item.isTop() ? false : seenKeys.add(item.getOnlyKey()));
    }

    @Override
    public final void consume(SuperItem item) {
        seenKeys.remove(item.getOnlyKey());
    }

    @Override
    public final boolean supportsCache() {
        return false;
    }
}
