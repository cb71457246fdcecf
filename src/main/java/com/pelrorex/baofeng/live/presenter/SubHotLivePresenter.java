/*
 * Keeps one event's schedule list and fills it from ScheduleLoader in three ways. A first page,
 * from today or for a chosen day, replaces the list; loadMore appends the page after the last key;
 * loadReplayList fetches the page before the first key without storing it. selectedDate remembers
 * the chosen day, so refresh and loadSelectedDate repeat the same query, and loadData clears it.
 * Replays go to the update listener. Everything else goes to the load listener, which also
 * receives the replay errors.
 */
package com.pelrorex.baofeng.live.presenter;

import android.text.TextUtils;

import com.pelrorex.baofeng.bean.match.LiveEntry;
import com.pelrorex.baofeng.live.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An event's schedule ("0" for the hot schedule of every event): the first page from today, later
 * pages after the last key, the finished matches before the first key, or the matches of a chosen
 * day. Each answer hands on the schedule so far, the matches going on among the rest, in copies
 * (the page merges replays into the second).
 */
public final class SubHotLivePresenter extends BasePresenter<Object> {
    private static final String LIMIT = "20";
    private final String eventId;
    private final EventsContract.OnLiveListLoadListener<LiveEntry> loadListener;
    private final EventsContract.OnLiveListUpdateListener<LiveEntry> updateListener;
    private final List<LiveEntry> entries = new ArrayList<>();
    private String selectedDate;

    public SubHotLivePresenter(String eventId, EventsContract.OnLiveListLoadListener<LiveEntry> loadListener,
                               EventsContract.OnLiveListUpdateListener<LiveEntry> updateListener) {
        this.eventId = eventId;
        this.loadListener = loadListener;
        this.updateListener = updateListener;
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        // An empty or null event id asks for the hot schedule across all events, sent as id 0.
        params.put("id", TextUtils.isEmpty(eventId) ? "0" : eventId);
        params.put("limit", LIMIT);
        return params;
    }

    /**
     * Each call gives a new list, so the two arguments of one callback are separate objects. The
     * page may change either without touching the other or the presenter.
     */
    private List<LiveEntry> copy() {
        return new ArrayList<>(entries);
    }

    public void loadData() {
        selectedDate = null;
        loadFirstPage(params(), false);
    }

    /**
     * Unlike loadData, refresh keeps selectedDate, so a refresh on a chosen day reloads that day.
     */
    public void refresh() {
        Map<String, String> params = params();
        if (selectedDate != null) {
            params.put("date", selectedDate);
        }
        loadFirstPage(params, true);
    }

    public void loadDataByDate(String dateKey) {
        selectedDate = dateKey;
        Map<String, String> params = params();
        params.put("date", dateKey);
        loadFirstPage(params, false);
    }

    public void loadSelectedDate() {
        if (selectedDate == null) {
            loadData();
        } else {
            loadDataByDate(selectedDate);
        }
    }

    /**
     * The replacement also resets paging: the next loadMore or loadReplayList uses this page's
     * last and first keys.
     */
    private void loadFirstPage(Map<String, String> params, final boolean refresh) {
        loadListener.showLoadingView();
        ScheduleLoader.load(params, new ScheduleLoader.Callback() {
            @Override
            public void onLoaded(List<LiveEntry> page) {
                loadListener.dismissLoadingView();
                entries.clear();
                entries.addAll(page);
                if (refresh) {
                    loadListener.onFirstPageRefreshed(copy(), copy());
                } else {
                    loadListener.onFirstPageLoaded(copy(), copy());
                }
            }

            @Override
            public void onFailed(int type, String message) {
                loadListener.dismissLoadingView();
                loadListener.onLoadFailed(type, message);
            }
        });
    }

    public void loadMore() {
        // With nothing held there is no key to page from, so it falls back to the first page from
        // today and clears the chosen day.
        if (entries.isEmpty()) {
            loadData();
            return;
        }
        Map<String, String> params = params();
        params.put("after", entries.get(entries.size() - 1).getKey());
        ScheduleLoader.load(params, new ScheduleLoader.Callback() {
            @Override
            public void onLoaded(List<LiveEntry> page) {
                // An empty page tells the page that nothing more follows; adding it to the list
                // changes nothing.
                entries.addAll(page);
                if (page.isEmpty()) {
                    loadListener.onLoadMoreDone(copy(), copy());
                } else {
                    loadListener.onLoadMoreLoaded(copy(), copy());
                }
            }

            @Override
            public void onFailed(int type, String message) {
                loadListener.onLoadFailed(type, message);
            }
        });
    }

    /**
     * The finished matches before the first entry shown.
     */
    public void loadReplayList() {
        Map<String, String> params = params();
        // With no entries held, the request goes without a before key.
        if (!entries.isEmpty()) {
            params.put("before", entries.get(0).getKey());
        }
        ScheduleLoader.load(params, new ScheduleLoader.Callback() {
            @Override
            public void onLoaded(List<LiveEntry> page) {
                updateListener.onReplayLoaded(page);
            }

            @Override
            public void onFailed(int type, String message) {
                loadListener.onLoadFailed(type, message);
            }
        });
    }
}
