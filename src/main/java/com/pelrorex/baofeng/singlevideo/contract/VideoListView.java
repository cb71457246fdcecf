/*
 * The contract a video screen offers SingleVideoPresenterImpl. The presenter shows and dismisses
 * the loading view, calls one of onLoadError, onDataLoaded or onLoadMoreData with each result, and
 * reads getVideos to find where the next page starts.
 */
package com.pelrorex.baofeng.singlevideo.contract;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen listing videos that a SingleVideoPresenter fills.
 */
public interface VideoListView<T> {

    void showLoadingView();

    void dismissLoadingView();

    /**
     * @param refresh   the first page failed (otherwise a later page)
     * @param errorType -1 nothing (more) to show, -2 the answer could not be read, -3 no network,
     *                  -4 the request failed; other values come with the server's message
     */
    void onLoadError(boolean refresh, int errorType, String errorMessage);

    void onDataLoaded(ArrayList<T> items);

    void onLoadMoreData(ArrayList<T> items);

    /** The videos shown so far, or null. */
    List<T> getVideos();
}
