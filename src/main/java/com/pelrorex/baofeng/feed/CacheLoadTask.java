/*
 * Runs in the background to read the items cached under "HeadLine" through NetCacheDao, pass them
 * through ReadHistoryDao.markSelected, and hand the list to DataCallback.onMoreData; with no
 * strategy nothing is read and null is passed on.
 */
package com.pelrorex.baofeng.feed;

import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.NetCacheDao;
import com.pelrorex.baofeng.database.ReadHistoryDao;

import java.util.List;

public final class CacheLoadTask implements Runnable {
    private HeadLineStrategy strategy;
    private DataCallback callback;
    private NetCacheDao cacheStore;
    private ReadHistoryDao preparer;

    public CacheLoadTask(DataCallback callback, HeadLineStrategy strategy) {
        this.strategy = strategy;
        this.callback = callback;
        this.cacheStore = new NetCacheDao();
        this.preparer = new ReadHistoryDao();
    }

    @Override
    public final void run() {
        List<ViewItem> result = null;
        if (strategy != null) {
            // The "HeadLine" key is the one HeadLineController saves under and clears in start.
            result = cacheStore.loadItems("HeadLine", strategy);
        }
        ReadHistoryDao.markSelected(result);
        callback.onMoreData(result);
    }
}
