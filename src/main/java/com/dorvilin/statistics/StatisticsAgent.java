/*
 * A stateless front over StatisticsTracker. Every method forwards its arguments unchanged, except
 * two: onReadProgress builds a click item first, and reportShow adds an empty last argument.
 * Several names lead to the same tracker call, so the alias a screen picks changes nothing in the
 * report. Nothing is stored here, and each call returns only what the tracker returns.
 */
package com.dorvilin.statistics;

import android.content.Context;

import java.util.Map;

/**
 * The statistics calls some screens make under these names: each goes to the StatisticsTracker
 * report it names (umeng events, DT clicks, plays and load times).
 */
public final class StatisticsAgent {
    /**
     * Private, so the class is used only through its static methods.
     */
    private StatisticsAgent() {
    }

    /**
     * A bare event label; onSimpleEvent and onPageEvent make the same call.
     */
    public static void onEvent(Context context, String label) {
        StatisticsTracker.reportUmengEvent(context, label);
    }

    public static void onSimpleEvent(Context context, String label) {
        StatisticsTracker.reportUmengEvent(context, label);
    }

    public static void onPageEvent(Context context, String label) {
        StatisticsTracker.reportUmengEvent(context, label);
    }

    /**
     * A label plus one parameter string; onEventValue and onEventWithLabel make the same call.
     */
    public static void onEvent(Context context, String label, String para) {
        StatisticsTracker.reportUmengEventWithPara(context, label, para);
    }

    public static void onEventValue(Context context, String label, String para) {
        StatisticsTracker.reportUmengEventWithPara(context, label, para);
    }

    public static void onEventWithLabel(Context context, String label, String para) {
        StatisticsTracker.reportUmengEventWithPara(context, label, para);
    }

    /**
     * The map is handed on as it is; no copy is made here.
     */
    public static void onEventWithParams(Context context, String label, Map<String, String> params) {
        StatisticsTracker.reportUmengEventMap(context, label, params);
    }

    /**
     * A prepared click item; the four methods after this one make the same call with the same
     * item.
     */
    public static void onEvent(Context context, DTClickParaItem event) {
        StatisticsTracker.reportClickItem(context, event);
    }

    public static void onDetailEvent(Context context, DTClickParaItem event) {
        StatisticsTracker.reportClickItem(context, event);
    }

    public static void onClickEvent(Context context, DTClickParaItem event) {
        StatisticsTracker.reportClickItem(context, event);
    }

    public static void sendEvent(Context context, DTClickParaItem event) {
        StatisticsTracker.reportClickItem(context, event);
    }

    public static void reportEvent(Context context, DTClickParaItem event) {
        StatisticsTracker.reportClickItem(context, event);
    }

    /**
     * The click fields are given one by one, in the order the tracker takes them; onClickEvent and
     * reportEvent below make the same call.
     */
    public static void onEvent(Context context, String ch, String pg, String firatype, String secatype,
                               String contentType, String contentId) {
        StatisticsTracker.reportClickFields(context, ch, pg, firatype, secatype, contentType, contentId);
    }

    public static void onClickEvent(Context context, String ch, String pg, String firatype, String secatype,
                                    String contentType, String contentId) {
        StatisticsTracker.reportClickFields(context, ch, pg, firatype, secatype, contentType, contentId);
    }

    public static void reportEvent(Context context, String ch, String pg, String firatype, String secatype,
                                   String contentType, String contentId) {
        StatisticsTracker.reportClickFields(context, ch, pg, firatype, secatype, contentType, contentId);
    }

    /** A live-room interaction: see StatisticsTracker.reportMatchClick. */
    public static void onDtCount(Context context, String position, String statuscode, String thirdPartyId,
                                 String objId, int objCt) {
        StatisticsTracker.reportMatchClick(context, position, statuscode, thirdPartyId, objId, objCt);
    }

    /** How far (percent) the user read or watched the content before leaving it. */
    public static void onReadProgress(Context context, String ch, String pg, int percent, String contentId,
                                      String contentType) {
        // A fresh item is built for each report, so nothing from one report carries into the next.
        // percent goes through sampleRate before it is stored.
        DTClickParaItem item = new DTClickParaItem(ch, pg, contentType, contentId);
        item.setFiniTypeToTwo();
        item.setFiniRate(StatisticsTracker.sampleRate(percent));
        StatisticsTracker.reportClickItem(context, item);
    }

    public static void onPlayEvent(Context context, DTPlayParaItem item) {
        StatisticsTracker.reportPlay(context, item);
    }

    public static void reportPlay(Context context, DTPlayParaItem item) {
        StatisticsTracker.reportPlay(context, item);
    }

    /**
     * No Context is taken or passed here; the three context-taking variants below make the same
     * call and do not pass their context on.
     */
    public static void reportLoadTime(int status, long loadTime, String ch, String pg, String curstatus) {
        StatisticsTracker.reportPageLoad(status, loadTime, ch, pg, curstatus);
    }

    public static void reportLoad(Context context, int status, long loadTime, String ch, String pg, String curstatus) {
        StatisticsTracker.reportPageLoad(status, loadTime, ch, pg, curstatus);
    }

    public static void onPageLoad(Context context, int status, long loadTime, String ch, String pg, String curstatus) {
        StatisticsTracker.reportPageLoad(status, loadTime, ch, pg, curstatus);
    }

    public static void onRequestTime(Context context, int status, long loadTime, String ch, String pg,
                                     String curstatus) {
        StatisticsTracker.reportPageLoad(status, loadTime, ch, pg, curstatus);
    }

    /** Modules shown at the head of a page. */
    public static void reportShow(String ch, String pg, String count, String showIds) {
        // From here the last argument of reportHeadShow is always the empty string; count and
        // showIds are passed on as strings.
        StatisticsTracker.reportHeadShow(ch, pg, count, showIds, "");
    }

    /** A duration rounded into its reporting bucket. */
    public static long getTimeRange(long duration) {
        // Same as formatDuration; StatisticsTracker decides the bucket width.
        return StatisticsTracker.bucketDuration(duration);
    }

    public static long formatDuration(long duration) {
        return StatisticsTracker.bucketDuration(duration);
    }
}
