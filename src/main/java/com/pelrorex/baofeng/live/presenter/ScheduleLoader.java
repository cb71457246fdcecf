/*
 * Runs one schedule list request for the live presenters and turns every outcome into one of two
 * callbacks. Either onLoaded gets a list that is never null, or onFailed gets an error type. It
 * also offers two filters that the presenters apply to loaded pages: by ongoing status and by
 * start day. It keeps no state; the presenters hold their own lists.
 */
package com.pelrorex.baofeng.live.presenter;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.match.LiveEntry;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.utils.json.LiveScheduleParser;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One request to the schedule list (parsed by LiveScheduleParser), shared by the live presenters.
 * Its answer or error type (see LiveContract) comes back through Callback.
 */
final class ScheduleLoader {
    static final String URL = "http://api.sports.example/api/v1/android/event/schedule/list";

    interface Callback {
        void onLoaded(List<LiveEntry> entries);

        void onFailed(int type, String message);
    }

    private ScheduleLoader() {
    }

    @SuppressWarnings("unchecked")
    static void load(Map<String, String> params, final Callback callback) {
        if (!NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            callback.onFailed(-3, null);
            return;
        }
        HttpRequestHelper.sendRequest(App.getAppContext(), URL, params, new HttpRequestHelper.ResponseCallback() {
            @Override
            public void call(String result) {
                BaseNet<List> net = LiveScheduleParser.parseLiveSchedule(result);
                if (net.getErrno() != Net.ErrorNo.SUCCESS) {
                    // The server's errno is passed on as the type, so a page may see any number
                    // besides the fixed negative ones.
                    callback.onFailed(net.getErrno(), net.getMessage());
                } else {
                    // A success with no data becomes an empty list. The unchecked cast relies on
                    // the parser filling the list with LiveEntry items.
                    callback.onLoaded(net.getData() == null ? new ArrayList<LiveEntry>() : (List<LiveEntry>) net.getData());
                }
            }

            @Override
            public void fail(String errorCode) {
                callback.onFailed(-1, errorCode);
            }
        });
    }

    static boolean isLive(LiveEntry entry) {
        // An entry counts as live only if its other object is a BaseMatch with ongoing status.
        // Anything else, null included, is not live.
        return entry.getOther() instanceof BaseMatch && BaseMatch.ONGOING.equals(((BaseMatch) entry.getOther()).getStatus());
    }

    static List<LiveEntry> live(List<LiveEntry> entries, boolean live) {
        List<LiveEntry> result = new ArrayList<>();
        for (LiveEntry entry : entries) {
            if (isLive(entry) == live) {
                result.add(entry);
            }
        }
        return result;
    }

    static List<LiveEntry> today(List<LiveEntry> entries) {
        List<LiveEntry> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (LiveEntry entry : entries) {
            // Start times are in seconds, so they are scaled to milliseconds before being compared
            // with the clock.
            if (TimeFormatter.isSameDay(entry.getStartTime() * 1000L, now)) {
                result.add(entry);
            }
        }
        return result;
    }
}
