/*
 * Receives task results: NewsLoadTask calls onItemsLoaded with cached items, and NewsRequestTask
 * calls onDataLoadedWithTag with parsed data and a cursor.
 */
package com.pelrorex.baofeng.fragment.newslist;

import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.feed.HomeData;

import java.util.List;

/**
 * 刷新数据回调
 */
public interface NewsDataCallback {
    void onDataLoaded(HomeData data);
    void onDataLoadedWithTag(HomeData data, String tag);
    void onItemsLoaded(List<ViewItem> result);
}
