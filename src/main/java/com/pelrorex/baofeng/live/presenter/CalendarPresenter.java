/*
 * Sends the two calendar requests of a channel page: a month's statistics and a day's big news.
 * Both go through one request method that differs only in the address, the parser and the listener
 * callback. Each request shows the loading view and dismisses it on every outcome. It then ends in
 * either onLoadError, or the data callback followed by onLoadComplete. The two addresses are
 * package-visible so CalendarEventsPresenter can reuse the calendar one.
 */
package com.pelrorex.baofeng.live.presenter;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.CalendarEvents;
import com.pelrorex.baofeng.live.BasePresenter;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.pelrorex.baofeng.utils.json.CalendarParser;
import com.lorririx.durian.common.domain.Net;

import java.util.HashMap;
import java.util.Map;

/**
 * The news calendar of a channel: a month's match and big-news statistics, and a day's big news.
 * Months and days go as Base64 keys of "yyyyMM" and "yyyyMMdd".
 */
public final class CalendarPresenter extends BasePresenter<Object> {
    static final String CALENDAR_URL = "http://api.sports.example/api/v4/android/calendar";
    static final String BIGNEWS_URL = "http://api.sports.example/api/v4/android/calendar/bignews";
    private final LiveContract.LiveDataListener listener;

    public CalendarPresenter(LiveContract.LiveDataListener listener) {
        this.listener = listener;
    }

    public void loadCalendar(String monthKey, String param, long refId) {
        Map<String, String> params = new HashMap<>();
        params.put("month", monthKey);
        // A null param is sent as an empty string, so the key is always present in the request.
        params.put("param", param == null ? "" : param);
        params.put("id", String.valueOf(refId));
        request(CALENDAR_URL, params, true);
    }

    public void loadBigNews(String dayKey, long refId) {
        Map<String, String> params = new HashMap<>();
        params.put("date", dayKey);
        params.put("id", String.valueOf(refId));
        request(BIGNEWS_URL, params, false);
    }

    /**
     * calendar chooses both the parser (parseCalendar or parseBignews) and the callback
     * (onCalendarLoaded or onBigNewsLoaded), so the two must stay paired.
     */
    private void request(String url, Map<String, String> params, final boolean calendar) {
        listener.showLoadingView();
        HttpRequestHelper.sendRequest(App.getAppContext(), url, params, new HttpRequestHelper.ResponseCallback() {
            @Override
            public void call(String result) {
                listener.dismissLoadingView();
                BaseNet<CalendarEvents> net = calendar ? CalendarParser.parseCalendar(result) : CalendarParser.parseBignews(result);
                if (net.getErrno() != Net.ErrorNo.SUCCESS || net.getData() == null) {
                    listener.onLoadError();
                    return;
                }
                if (calendar) {
                    listener.onCalendarLoaded(net.getData());
                } else {
                    listener.onBigNewsLoaded(net.getData());
                }
                // onLoadComplete follows only a delivered result; the error path returns before
                // it.
                listener.onLoadComplete();
            }

            @Override
            public void fail(String errorCode) {
                listener.dismissLoadingView();
                listener.onLoadError();
            }
        });
    }
}
