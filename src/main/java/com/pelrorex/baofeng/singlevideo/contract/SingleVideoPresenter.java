package com.pelrorex.baofeng.singlevideo.contract;

/**
 * Loads a list of videos page by page for a VideoListView.
 */
public interface SingleVideoPresenter {

    /** Loads the first page again. */
    void refresh();

    /** Loads the page after the last one loaded. */
    void loadMore();
}
