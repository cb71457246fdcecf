/*
 * Fetches one month of calendar data for an event from the calendar address that CalendarPresenter
 * holds. It parses the answer with CalendarParser.parseCalendar and passes the result to an
 * EventsContract.ContractListener. The loading view is shown before the request and dismissed on
 * every outcome. Any answer that isn't a success with data, and any failed request, ends in
 * clearEvents.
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
 * The schedule calendar: a month's statistics and big news for an event ("0" for all), the month
 * sent as the Base64 key of "yyyyMM". A failed month clears the events shown.
 */
public final class CalendarEventsPresenter extends BasePresenter<Object> {
    private final EventsContract.ContractListener listener;

    public CalendarEventsPresenter(EventsContract.ContractListener listener) {
        this.listener = listener;
    }

    /**
     * monthKey and eventId go into the request unchanged; unlike CalendarPresenter.loadCalendar,
     * nothing here replaces a null.
     */
    public void loadEvents(String monthKey, String eventId) {
        Map<String, String> params = new HashMap<>();
        params.put("month", monthKey);
        params.put("id", eventId);
        listener.showLoadingView();
        HttpRequestHelper.sendRequest(App.getAppContext(), CalendarPresenter.CALENDAR_URL, params, new HttpRequestHelper.ResponseCallback() {
            @Override
            public void call(String result) {
                listener.dismissLoadingView();
                BaseNet<CalendarEvents> net = CalendarParser.parseCalendar(result);
                // Both checks are needed: a success errno may still come with no data, and that
                // case is treated like an error.
                if (net.getErrno() == Net.ErrorNo.SUCCESS && net.getData() != null) {
                    listener.renderEvents(net.getData());
                } else {
                    listener.clearEvents();
                }
            }

            @Override
            public void fail(String errorCode) {
                listener.dismissLoadingView();
                listener.clearEvents();
            }
        });
    }
}
