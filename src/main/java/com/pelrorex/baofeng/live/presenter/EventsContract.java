/*
 * Declares the callbacks that the event schedule and calendar presenters use to talk to their
 * pages. Each view interface also gets the pair of loading-view calls from LiveContract.BaseView.
 */
package com.pelrorex.baofeng.live.presenter;

import java.util.List;

/**
 * What the schedule and calendar presenters tell their pages (error types as in LiveContract).
 */
public interface EventsContract {

    /**
     * A month's calendar: its statistics and big news.
     */
    interface ContractListener extends LiveContract.BaseView {
        void renderEvents(Object data);

        void clearEvents();
    }

    /**
     * The schedule in pages: matches going on and coming.
     */
    interface OnLiveListLoadListener<T> extends LiveContract.BaseView {
        void onLoadFailed(int type, String errorMsg);

        /**
         * SubHotLivePresenter fills both lists with separate copies of the same schedule.
         */
        void onFirstPageLoaded(List<T> liveList, List<T> upcomingList);

        void onFirstPageRefreshed(List<T> liveList, List<T> upcomingList);

        void onLoadMoreLoaded(List<T> liveList, List<T> upcomingList);

        /**
         * The last page: nothing follows.
         */
        void onLoadMoreDone(List<T> liveList, List<T> upcomingList);
    }

    /**
     * The finished matches before the schedule.
     */
    interface OnLiveListUpdateListener<T> {
        /**
         * Receives the page as ScheduleLoader gave it; it is not copied or merged into the held
         * schedule.
         */
        void onReplayLoaded(List<T> replayList);
    }
}
