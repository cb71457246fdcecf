/*
 * Turns one ad download outcome into an "androidad" statistics event made of the ad's ids and the
 * given code.
 */
package com.pelrorex.baofeng.ads.statistic;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.ads.bean.AdDownloadItem;
import com.pelrorex.baofeng.ads.bean.AdInfo;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.HashMap;

/**
 * Reports what happened to the apk download of an ad: 20 the user went on over a mobile network,
 * 21 the user cancelled, 3 the download finished, 5 it failed.
 */
public final class AdStatisticLogger {

    public static void report(AdDownloadItem item, int code) {
        // A missing item or ad sends no event.
        if (item == null || item.adInfo == null) {
            return;
        }
        AdInfo adInfo = item.adInfo;
        LogUtils.log("advertisement", "ad download event " + code + " " + item.savePath);
        HashMap<String, String> reportMap = new HashMap<>();
        // Fixed values sent with every event.
        reportMap.put("bf_pid", "3");
        reportMap.put("dvc", "3");
        // ad_location carries the ad position id, not the ad's own adid.
        reportMap.put("ad_location", adInfo.id);
        reportMap.put("adid", adInfo.adid);
        reportMap.put("mid", adInfo.mid);
        reportMap.put("standard_code", String.valueOf(code));
        reportMap.put("contenttype", "ad");
        StatisticsTracker.reportDtEvent("androidad", reportMap);
    }
}
