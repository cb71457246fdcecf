/*
 * The calls a headline screen makes on its controller to attach, start, refresh, page and remove
 * items.
 */
package com.pelrorex.baofeng.feed;

import com.pelrorex.baofeng.bean.ViewItem;

public interface HeadLinePresenter {
    void attachView(HeadLineView view);
    void refresh(boolean up2down);
    void loadMore();
    void start();
    void removeItem(ViewItem item);
}
