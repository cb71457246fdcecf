/*
 * Declares the view callbacks of the live presenters: a shared loading-view pair in BaseView, and
 * one listener per kind of page that extends it.
 */
package com.pelrorex.baofeng.live.presenter;

import java.util.List;

/**
 * What the live presenters tell their pages. Error types: -1 no answer, -2 an answer that can't be
 * read, -3 no network, -6 nothing found; any other is the server's errno with its message.
 */
public interface LiveContract {

    interface BaseView {
        void showLoadingView();

        void dismissLoadingView();
    }

    /**
     * A sport's schedule of one day.
     */
    interface LiveEntryListener<T> extends BaseView {
        void onError(int errorCode, String errorMsg);

        /**
         * LivePresenter passes the entries it held before and the ones just loaded, so the page
         * can compare them.
         */
        void onLiveListsUpdated(List<T> oldList, List<T> newList);

        /**
         * LivePresenter passes the whole day, and as the second list only the entries whose match
         * is ongoing.
         */
        void onLiveEntriesReady(List<T> entries, List<T> changedEntries);

        void onLiveStatusChanged(List<T> entries, List<T> changedEntries);

        void onLiveStatusCleared(List<T> oldList, List<T> newList);
    }

    /**
     * The followed teams' schedule, paged: today's entries and the whole list so far.
     */
    interface EntryPageListener<T> extends BaseView {
        void showError(int type, String errorInfo);

        /**
         * todayEntries is the part of entries that starts on the current day. AttendTeamPresenter
         * passes null for both when no team is followed.
         */
        void onEntriesLoaded(List<T> todayEntries, List<T> entries);

        void onEntriesRefreshed(List<T> todayEntries, List<T> entries);

        void onEntriesUpdated(List<T> todayEntries, List<T> entries);

        void onEntriesLoadedMore(List<T> todayEntries, List<T> entries);
    }

    /**
     * A month's match statistics and a day's big news.
     */
    interface LiveDataListener extends BaseView {
        void onCalendarLoaded(Object object);

        void onBigNewsLoaded(Object object);

        void onLoadError();

        void onLoadComplete();
    }
}
