/*
 * Runnable that reads a channel's cached items under the key "Event" plus the channel id, for
 * example "Event12" for channel 12. It filters them through the given SuperItemCallback and marks
 * them against read history. It then passes them to onItemsLoaded on whichever thread runs it.
 */
package com.pelrorex.baofeng.fragment.newslist;

import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.NetCacheDao;
import com.pelrorex.baofeng.database.ReadHistoryDao;

import java.util.List;

/**
 * 从缓存中读取item
 */
public final class NewsLoadTask implements Runnable {
    private ChannelItem channel;
    private NewsDataCallback listener;
    private ReadHistoryDao store;
    private NetCacheDao loader;
    private SuperItemCallback filter;

    public NewsLoadTask(ChannelItem channel, NewsDataCallback listener, SuperItemCallback consumer){
        this.listener = listener;
        this.loader = new NetCacheDao();
        this.store = new ReadHistoryDao();
        this.channel = channel;
        this.filter = consumer;
    }

    @Override
    public final void run() {
        List<ViewItem> items = loader.loadItems("Event" + channel.getChannelId(), filter);
        ReadHistoryDao.markSelected(items);
        // 回调进行展示
        listener.onItemsLoaded(items);
    }
}
