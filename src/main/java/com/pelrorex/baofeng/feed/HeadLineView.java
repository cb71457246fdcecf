/*
 * The screen side of the headline feed: it receives finished item lists, position maps for new
 * items, loading state, refresh summaries, tag hints and an inserted-item count.
 */
package com.pelrorex.baofeng.feed;

import com.pelrorex.baofeng.bean.ViewItem;

import java.util.List;
import java.util.Map;

public interface HeadLineView {
    void setItems(List<ViewItem> items);

    void updateItemPositions(Map<String, Integer> itemPositions, int requestType);

    void showLoading(boolean success);

    void onRefreshComplete(int from, int size, String keyWord);

    void setTags(List<String> tags);

    void notifyInserted(int size);
}
