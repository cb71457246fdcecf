/*
 * Reports ad events in two ways: typed tracking events go to StatisticsTracker as key-value maps,
 * and click and impression URLs from an AdInfo are hit with background GET requests. Each typed
 * report method acts only when the AdInfo is the matching subclass and otherwise does nothing.
 * Each one turns a numeric standard code into ad_stage and ad_status through the lookup tables at
 * the end, and logs the code's name through a third table. A code added to one table needs entries
 * in the others to report consistently.
 */
package com.pelrorex.baofeng.ads;

import android.text.TextUtils;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.ads.bean.AdInfo;
import com.pelrorex.baofeng.ads.bean.InfoStreamAdInfo;
import com.pelrorex.baofeng.ads.bean.OpeningScreenAdInfo;
import com.pelrorex.baofeng.ads.bean.PreVideoAdInfo;
import com.lorririx.durian.common.utils.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public final class AdStatistics {
    public static void reportEvent(AdInfo adInfo, int standardCode) {
        // Goes through the opening screen path with an empty error and source, so any AdInfo that
        // is not an OpeningScreenAdInfo is dropped silently.
        reportOpeningScreenEvent(adInfo, standardCode, "", "");
    }

    public static void reportOpeningScreenEvent(AdInfo adInfo, int standardCode, String errorCode, String from) {
        if (adInfo instanceof OpeningScreenAdInfo) {
            LogUtils.log("advertisement", "onOpeningScreenAdEvent standard_code = " + getStandardCodeName(standardCode));
            // The error line is logged only when a source is given, but the map below carries
            // errorCode and from even when they are empty.
            if (!TextUtils.isEmpty(from)) {
                LogUtils.log("advertisement", "onOpeningScreenAdEvent errorCode = " + errorCode + ",from=" + from);
            }
            OpeningScreenAdInfo openingScreenAdInfo = (OpeningScreenAdInfo) adInfo;
            HashMap<String, String> reportMap = new HashMap();
            reportMap.put("bf_pid", "3");
            reportMap.put("dvc", "3");
            reportMap.put("ad_location", adInfo.id);
            reportMap.put("adid", openingScreenAdInfo.adid);
            reportMap.put("mid", openingScreenAdInfo.mid);
            // For example, code 304 gives stage 1 and status 3, and code 101 gives stage 2 and
            // status 2.
            reportMap.put("ad_stage", String.valueOf(getAdStage(standardCode)));
            reportMap.put("ad_status", String.valueOf(getAdStatus(standardCode)));
            reportMap.put("standard_code", String.valueOf(standardCode));
            reportMap.put("errorcode", errorCode);
            reportMap.put("adfrom", from);
            StatisticsTracker.reportDtEvent("androidad", reportMap);
        }
    }

    public static void reportInfoStreamEvent(AdInfo adInfo, int standardCode, String errorCode) {
        if (adInfo instanceof InfoStreamAdInfo) {
            LogUtils.log("advertisement", "onInfoStreamAdEvent standard_code = " + getStandardCodeName(standardCode));
            InfoStreamAdInfo infoStreamAdInfo = (InfoStreamAdInfo) adInfo;
            HashMap<String, String> reportMap = new HashMap();
            reportMap.put("bf_pid", "3");
            reportMap.put("ad_location", adInfo.id);
            reportMap.put("dvc", "3");
            reportMap.put("adid", infoStreamAdInfo.adid);
            reportMap.put("mid", infoStreamAdInfo.mid);
            reportMap.put("ad_stage", String.valueOf(getAdStage(standardCode)));
            reportMap.put("ad_status", String.valueOf(getAdStatus(standardCode)));
            reportMap.put("standard_code", String.valueOf(standardCode));
            reportMap.put("style", infoStreamAdInfo.style);
            reportMap.put("contenttype", "ad");
            reportMap.put("errorcode", errorCode);
            // A null or empty from becomes "", so the reported source is never null.
            reportMap.put("adfrom", TextUtils.isEmpty(adInfo.from) ? "" : adInfo.from);
            // channel, page and contentid are added only when adDTPart is present, and the two
            // content type keys only for code 200, which getStandardCodeName logs as
            // CODE_AD_CLICK.
            if (infoStreamAdInfo.adDTPart != null) {
                reportMap.put("channel", infoStreamAdInfo.adDTPart.channel);
                reportMap.put("page", infoStreamAdInfo.adDTPart.page);
                reportMap.put("contentid", "-999");
                if (standardCode == 200) {
                    reportMap.put("firatype", "content");
                    reportMap.put("secatype", "content");
                }
            }
            StatisticsTracker.reportDtEvent("androidad", reportMap);
        }
    }

    public static void reportPreVideoEvent(AdInfo adInfo, int standardCode) {
        // Unlike the info stream report, this one sends no errorcode, adfrom or style keys.
        if (adInfo instanceof PreVideoAdInfo) {
            LogUtils.log("advertisement", "前贴片 onPreVideoAdEvent standard_code = " + getStandardCodeName(standardCode));
            PreVideoAdInfo preVideoAdInfo = (PreVideoAdInfo) adInfo;
            HashMap<String, String> reportMap = new HashMap();
            reportMap.put("bf_pid", "3");
            reportMap.put("ad_location", adInfo.id);
            reportMap.put("dvc", "3");
            reportMap.put("adid", preVideoAdInfo.adid);
            reportMap.put("mid", preVideoAdInfo.mid);
            reportMap.put("ad_stage", String.valueOf(getAdStage(standardCode)));
            reportMap.put("ad_status", String.valueOf(getAdStatus(standardCode)));
            reportMap.put("standard_code", String.valueOf(standardCode));
            reportMap.put("contenttype", "ad");
            if (preVideoAdInfo.adDTPart != null) {
                reportMap.put("channel", preVideoAdInfo.adDTPart.channel);
                reportMap.put("page", preVideoAdInfo.adDTPart.page);
                reportMap.put("contentid", "-999");
                if (standardCode == 200) {
                    reportMap.put("firatype", "content");
                    reportMap.put("secatype", "content");
                }
            }
            StatisticsTracker.reportDtEvent("androidad", reportMap);
        }
    }

    public static void reportEventWithoutError(AdInfo adInfo, int standardCode) {
        // Routes to the info stream path, so only InfoStreamAdInfo instances produce a report.
        reportInfoStreamEvent(adInfo, standardCode, "");
    }

    public static void reportClickEvent(AdInfo adInfo) {
        // Each click URL gets its own thread and request; a null or empty list sends nothing.
        if (adInfo.click != null && adInfo.click.size() > 0) {
            for (String clickUrl : adInfo.click) {
                LogUtils.log("advertisement", "onAdClickEvent clickUrl = " + clickUrl);
                sendGetRequest(clickUrl);
            }
        }
    }

    public static void reportPvEvent(String pvUrl) {
        LogUtils.log("advertisement", "onAdPVEvent pvUrl = " + pvUrl);
        sendGetRequest(pvUrl);
    }

    public static void reportPvEvents(AdInfo adInfo) {
        // As with clicks, each PV entry gets one background request, and a null or empty list
        // sends nothing.
        if (adInfo.pv != null && adInfo.pv.size() > 0) {
            for (AdInfo.PV pv : adInfo.pv) {
                reportPvEvent(pv.pvUrl);
            }
        }
    }

    // Fires a GET request on a background thread and ignores the response
    private static void sendGetRequest(final String urlStr) {
        // A new thread per call lets the caller return at once, and the caller never learns
        // whether the request succeeded.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                String url = urlStr;
                if (url.length() < 4 || !url.substring(0, 4).equalsIgnoreCase("http")) {
                    url = "http://" + url;
                }
                HttpURLConnection httpURLConnection = null;
                InputStream inputStream = null;
                try {
                    httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                    httpURLConnection.setInstanceFollowRedirects(true);
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(30000);
                    httpURLConnection.setRequestMethod("GET");
                    // Calling getInputStream is what sends the request; the body is never read,
                    // and a failure or a 30-second connect or read timeout is only printed.
                    inputStream = httpURLConnection.getInputStream();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Groups codes as getStandardCodeName names them: consultation codes 300 to 306 are stage 1,
     * display and picture codes 100 to 112 are stage 2, the click 200 is stage 3, the skip click
     * 800 is stage 4, and the parse codes 1402 and 1403 are stage 11; unknown codes give 0.
     */
    private static int getAdStage(int standardCode) {
        switch (standardCode) {
            case 300:
                return 1;
            case 301:
                return 1;
            case 304:
                return 1;
            case 306:
                return 1;
            case 100:
                return 2;
            case 101:
                return 2;
            case 108:
                return 2;
            case 110:
                return 2;
            case 112:
                return 2;
            case 200:
                return 3;
            case 800:
                return 4;
            case 1402:
                return 11;
            case 1403:
                return 11;
            default:
                return 0;
        }
    }

    /**
     * The try codes 100 and 300 give 1; successes plus 200, 800 and 1402 give 2; timeouts,
     * failures and the picture and parse errors give 3; unknown codes give 0.
     */
    private static int getAdStatus(int standardCode) {
        switch (standardCode) {
            case 100:
                return 1;
            case 101:
                return 2;
            case 200:
                return 2;
            case 300:
                return 1;
            case 301:
                return 2;
            case 304:
                return 3;
            case 306:
                return 3;
            case 108:
                return 3;
            case 110:
                return 3;
            case 112:
                return 3;
            case 800:
                return 2;
            case 1402:
                return 2;
            case 1403:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Used only in log lines; an unknown code logs as an empty name.
     */
    private static String getStandardCodeName(int standardCode) {
        switch (standardCode) {
            case 100:
                return "CODE_DISPLAY_TRY";
            case 101:
                return "CODE_DISPLAY_SUCCESS";
            case 108:
                return "CODE_PICTURE_NULL";
            case 110:
                return "CODE_PIC_DOWNLOAD_FAIL";
            case 112:
                return "CODE_PIC_DOWNLOAD_TIME_OUT";
            case 200:
                return "CODE_AD_CLICK";
            case 800:
                return "CODE_AD_SKIP_CLICK";
            case 300:
                return "CODE_CONSULTATION_TRY";
            case 301:
                return "CODE_CONSULTATION_SUCCESS";
            case 304:
                return "CODE_CONSULTATION_TIMEOUT";
            case 306:
                return "CODE_CONSULTATION_FAIL";
            case 1402:
                return "CODE_CONSULTATION_PARSE_NULL";
            case 1403:
                return "CODE_CONSULTATION_PARSE_ERROR";
            default:
                return "";
        }
    }
}
