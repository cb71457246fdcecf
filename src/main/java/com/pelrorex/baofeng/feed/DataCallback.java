/*
 * Receives the answers of cache and range loads: the cached item list, or a request type with
 * parsed data and a third argument the controller stores as lastKey.
 */
package com.pelrorex.baofeng.feed;

import com.pelrorex.baofeng.bean.ViewItem;

import java.util.List;

public interface DataCallback {
    void onMoreData(List<ViewItem> cachedDatas);

    void onRefreshData(int requestType, HomeData result, String nnexor);

    void onLoadData(int requestType, HomeData result, String nnexor);
}
