package com.pelrorex.baofeng.fragment.newslist;

import com.pelrorex.baofeng.bean.ViewItem;

import java.util.List;

/**
 * mvp的view层
 */
public interface NewsListView {
    /**
     * 刷新完成
     */
    void onRefreshFinished(boolean hasMoreData);

    /**
     * 刷新完毕
     */
    void onItemsReady(List<ViewItem> result);

    /**
     * 更新item完毕
     */
    void onUpdateCount(int updateCount);

    /**
     * 上报头部刷新
     */
    void onHeadRefreshReport(int updateCount, String lastId);
}
