/*
 * Reports whether each tab has content; the news tab calls onNewsNoData or onNewsHasData after
 * every first page.
 */
package com.pelrorex.baofeng.listener;

/**
 * Told by the tabs of a match page whether they have content, so empty tabs can be hidden.
 */
public interface HasDataListener {
    void onNewsHasData();

    void onNewsNoData();

    void onVideoHasData();

    void onVideoNoData();

    void onDataNoData();
}
