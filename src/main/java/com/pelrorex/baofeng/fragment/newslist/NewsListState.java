/*
 * Mutable holder that pairs a list of ViewItems with its BaseNet status; both start null and
 * change only through the setters.
 */
package com.pelrorex.baofeng.fragment.newslist;

import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ViewItem;

import java.util.List;

/**
 * 状态封装类
 */
public final class NewsListState {
    private List<ViewItem> items;
    private BaseNet net;

    public final BaseNet getNet() {
        return net;
    }

    public final void setNet(BaseNet net) {
        this.net = net;
    }

    public final List<ViewItem> getItems() {
        return items;
    }

    public final void setItems(List<ViewItem> items) {
        this.items = items;
    }
}
