/*
 * A headline strategy that runs each load as a background task, filters duplicate items by
 * only-key and records the keys of accepted items in a KeyRangeSet that its range fetches share.
 * supportsCache returns true, so the controller also uses the head answer's headlines.
 */
package com.pelrorex.baofeng.feed;

import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.utils.ThreadUtils;

import java.util.HashSet;
import java.util.Set;

public final class RangeStrategy
        implements HeadLineStrategy {
    private KeyRangeSet loadCache = new KeyRangeSet();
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
    public final void fetchRange(DataCallback callback, int requestType, String feed, String tags,
                                 String lastKey) {
        // Feed, tags and lastKey are not used; the fetcher works from the shared KeyRangeSet.
        ThreadUtils.execute(new RangeFetcher(callback, this, loadCache, requestType));
    }

    @Override
    public final boolean accept(SuperItem item) {
        if (item == null) {
            return false;
        }

        // A repeated only-key is refused and its key is not recorded again; group-type-1 items are
        // accepted but not recorded in the range set.
        boolean accepted = seenKeys.add(item.getOnlyKey());
        if (accepted && item.getGroupType() != 1) {
            loadCache.addKey(item.getKey());
        }
        return accepted;
    }

    /**
     * Undoes accept, so the item can be accepted again and its key no longer counts as loaded.
     */
    @Override
    public final void consume(SuperItem item) {
        seenKeys.remove(item.getOnlyKey());
        loadCache.removeKey(item.getKey());
    }

    @Override
    public final boolean supportsCache() {
        return true;
    }
}
