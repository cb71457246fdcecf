/*
 * Loads one day of a channel's schedule by tags through ScheduleLoader and tells the
 * LiveEntryListener twice. It first passes the previous and new lists, then the new list with its
 * ongoing matches picked out. entries keeps only the last day loaded and is replaced whole on each
 * success.
 */
package com.pelrorex.baofeng.live.presenter;

import com.pelrorex.baofeng.bean.match.LiveEntry;
import com.pelrorex.baofeng.live.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A sport channel's schedule of one day, for the channel's tags.
 */
public final class LivePresenter extends BasePresenter<Object> {
    private final String tags;
    private final LiveContract.LiveEntryListener<LiveEntry> listener;
    /**
     * Not final: each load swaps in the new page, and the old list goes to the page as it was.
     */
    private List<LiveEntry> entries = new ArrayList<>();

    public LivePresenter(String tags, LiveContract.LiveEntryListener<LiveEntry> listener) {
        this.tags = tags;
        this.listener = listener;
    }

    public void loadByDate(String date) {
        Map<String, String> params = new HashMap<>();
        params.put("tags", tags == null ? "" : tags);
        params.put("date", date);
        listener.showLoadingView();
        ScheduleLoader.load(params, new ScheduleLoader.Callback() {
            @Override
            public void onLoaded(List<LiveEntry> page) {
                listener.dismissLoadingView();
                List<LiveEntry> old = entries;
                entries = page;
                listener.onLiveListsUpdated(old, page);
                // ScheduleLoader.live with true keeps only the entries whose match status is
                // ongoing.
                listener.onLiveEntriesReady(page, ScheduleLoader.live(page, true));
            }

            @Override
            public void onFailed(int type, String message) {
                listener.dismissLoadingView();
                listener.onError(type, message);
            }
        });
    }
}
