/*
 * Loads the followed teams' schedule in pages of 20 and gives each result to an EntryPageListener
 * as today's entries plus the whole list so far. prepare, which refresh also calls, reads the
 * followed team ids from TeamDao into one comma-joined string. load sends that string as team_ids
 * for the first page, and loadMore asks for the page after the last entry's key. The entries list
 * is the shared state: load replaces it, loadMore appends to it, and every callback hands out a
 * fresh copy. prepare must run before the first loadAttendTeams, or teamIds stays empty and no
 * request is sent.
 */
package com.pelrorex.baofeng.live.presenter;

import android.text.TextUtils;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.bean.match.LiveEntry;
import com.pelrorex.baofeng.database.TeamDao;
import com.pelrorex.baofeng.live.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The schedule of the teams the user follows (read from the follow_team table), paged after the
 * last key. With no followed team the list comes back empty.
 */
public final class AttendTeamPresenter extends BasePresenter<Object> {
    private final LiveContract.EntryPageListener<LiveEntry> listener;
    private final List<LiveEntry> entries = new ArrayList<>();
    /**
     * Comma-joined followed team ids, so ids 3 and 7 give "3,7". It stays empty until prepare
     * runs, or when no team is followed, and load treats empty as nothing to fetch.
     */
    private String teamIds = "";

    public AttendTeamPresenter(LiveContract.EntryPageListener<LiveEntry> listener) {
        this.listener = listener;
    }

    /**
     * Reads the followed teams.
     */
    public void prepare() {
        teamIds = TextUtils.join(",", TeamDao.getInstance(App.getAppContext()).getFollowedTeamIds());
    }

    public void loadAttendTeams() {
        load(false);
    }

    public void refresh() {
        prepare();
        load(true);
    }

    /**
     * refresh chooses onEntriesUpdated over onEntriesLoaded, so the page can tell a
     * pull-to-refresh from a first load.
     */
    private void load(final boolean refresh) {
        if (TextUtils.isEmpty(teamIds)) {
            // no followed team: null for the first load, an empty schedule for a refresh
            entries.clear();
            if (refresh) {
                listener.onEntriesUpdated(new ArrayList<LiveEntry>(), new ArrayList<LiveEntry>());
            } else {
                listener.onEntriesLoaded(null, null);
            }
            return;
        }
        listener.showLoadingView();
        ScheduleLoader.load(params(), new ScheduleLoader.Callback() {
            @Override
            public void onLoaded(List<LiveEntry> page) {
                listener.dismissLoadingView();
                entries.clear();
                entries.addAll(page);
                // A copy, so the page never holds the presenter's own list, which later loads
                // clear or grow.
                List<LiveEntry> all = new ArrayList<>(entries);
                if (refresh) {
                    listener.onEntriesUpdated(ScheduleLoader.today(all), all);
                } else {
                    listener.onEntriesLoaded(ScheduleLoader.today(all), all);
                }
            }

            @Override
            public void onFailed(int type, String message) {
                listener.dismissLoadingView();
                listener.showError(type, message);
            }
        });
    }

    public void loadMore() {
        if (entries.isEmpty()) {
            load(false);
            return;
        }
        Map<String, String> params = params();
        // Pages by key: the next request asks only for entries after the last one held.
        params.put("after", entries.get(entries.size() - 1).getKey());
        ScheduleLoader.load(params, new ScheduleLoader.Callback() {
            @Override
            public void onLoaded(List<LiveEntry> page) {
                // An empty page means the end of the schedule. It is reported as error type -6
                // (nothing found), and the list is left as it was.
                if (page.isEmpty()) {
                    listener.showError(-6, null);
                    return;
                }
                entries.addAll(page);
                List<LiveEntry> all = new ArrayList<>(entries);
                listener.onEntriesLoadedMore(ScheduleLoader.today(all), all);
            }

            @Override
            public void onFailed(int type, String message) {
                listener.showError(type, message);
            }
        });
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("team_ids", teamIds);
        params.put("limit", "20");
        return params;
    }
}
