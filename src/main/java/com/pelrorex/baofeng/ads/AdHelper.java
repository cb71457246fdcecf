/*
 * Builds the ad-server consultation URL from device, network and per-ad parameters. It also
 * carries out what a tapped ad asks for: opening a web page, launching or linking to another app,
 * jumping to an in-app page, or downloading an APK. buildConsultationUrl builds the device fields
 * once into a static cached query string and appends per-call fields around it. handleAdClick
 * dispatches on the ad's ctype, and for downloads it goes through startAdDownload, sometimes
 * behind a mobile-data confirmation dialog. isClickTooFrequent keeps its own static timestamp so
 * callers can throttle taps before handing them over.
 */
package com.pelrorex.baofeng.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.ads.bean.AdDownloadItem;
import com.pelrorex.baofeng.ads.bean.AdInfo;
import com.pelrorex.baofeng.ads.bean.InfoStreamAdInfo;
import com.pelrorex.baofeng.ads.bean.PreVideoAdInfo;
import com.pelrorex.baofeng.ads.statistic.AdStatisticLogger;
import com.pelrorex.baofeng.ads.statistic.AdStatisticService;
import com.pelrorex.baofeng.bean.SpecialTopicItem;
import com.pelrorex.baofeng.bean.WebViewItem;
import com.pelrorex.baofeng.dl.domain.DownloadItem;
import com.pelrorex.baofeng.dl.util.DownloadActions;
import com.pelrorex.baofeng.specialtopic.SpecialTopicDetailFixActivity;
import com.pelrorex.baofeng.ui.TipsDialog;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.statistics.util.BfCountUtils;

import java.io.File;

public final class AdHelper {

    /**
     * Device part of the consultation query, built on the first call and reused for the rest of
     * the process, so version, screen size, operator and channel are read only once.
     */
    private static String cachedQueryString;

    /**
     * Parameter order is fixed: id and net are recomputed on every call, then the cached device
     * part follows, then fields that depend on adType. The casts assume adType 2 objects are
     * InfoStreamAdInfo and adType 3 objects are PreVideoAdInfo; any other pairing throws
     * ClassCastException. Example: ad id 5 on Wi-Fi gives "...web.php?id=5&net=1&ver=...".
     */
    public static String buildConsultationUrl(AdInfo adInfo) {
        StringBuilder builder = new StringBuilder();

        builder.append("http://web.adserver.example/Consultation/web.php");
        builder.append("?id=").append(adInfo.id);
        builder.append("&net=").append(getNetInfo(App.getAppContext()));

        if (TextUtils.isEmpty(cachedQueryString)) {
            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append("&ver=").append(BfCountUtils.getVersion(App.getAppContext()));
            queryBuilder.append("&uid=").append(BfCountUtils.getUUID(App.getAppContext()));
            queryBuilder.append("&dvc=").append(getDeviceType());

            String mac = BfCountUtils.getMac(App.getAppContext());
            // A null MAC is replaced by a fixed fallback, while a real MAC loses its colons, e.g.
            // "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
            queryBuilder.append("&mac=").append(mac == null ? "00:00:00:00:00:00" : mac.replace(":", ""));
            queryBuilder.append("&androidid=").append(BfCountUtils.getAndroidId(App.getAppContext()));
            queryBuilder.append("&imei=").append(BfCountUtils.getIMEI(App.getAppContext()));
            // Spaces are stripped so the model stays a single query token, e.g. "AB 12" becomes
            // "AB12".
            queryBuilder.append("&jx=").append(android.os.Build.MODEL.replace(" ", ""));
            queryBuilder.append("&wh=").append(getScreenSizeStr(App.getAppContext()));

            queryBuilder.append("&yyc=").append(getOperator());
            queryBuilder.append("&os=").append(getOsType());
            queryBuilder.append("&osver=").append(getOsVersion());
            queryBuilder.append("&bf_pid=3");

            queryBuilder.append("&gid=").append(getUmengChannel(App.getAppContext()));

            cachedQueryString = queryBuilder.toString();
        }

        builder.append(cachedQueryString);

        if (adInfo.adType == 2) {
            InfoStreamAdInfo infoStreamInfo = (InfoStreamAdInfo) adInfo;
            // page is only sent when the info-stream ad carries an adDTPart; only the ad with the
            // exact id below also gets ct and pull.
            if (infoStreamInfo.adDTPart != null) {
                builder.append("&page=").append(infoStreamInfo.adDTPart.page);
            }

            if (infoStreamInfo.id.equals("217750673489")) {
                builder.append("&ct=").append(infoStreamInfo.ct);
                builder.append("&pull=").append(infoStreamInfo.pull);
            }
        }

        if (adInfo.adType == 3) {
            PreVideoAdInfo preVideoInfo = (PreVideoAdInfo) adInfo;

            builder.append("&length=").append(preVideoInfo.length);
            builder.append("&live=").append(preVideoInfo.live);
            builder.append("&tag=").append(preVideoInfo.tag);
            builder.append("&video_id=").append(preVideoInfo.videoId);
        }

        LogUtils.log("advertisement", "协商请求的完整url==" + builder.toString());
        return builder.toString();
    }

    /**
     * 0: no network, 1: wifi, 2: mobile network
     */
    private static int getNetInfo(Context context) {
        // Wi-Fi is tested before mobile, so a device with both connected reports 1. A connection
        // that is neither Wi-Fi nor a connected mobile network falls through to 0.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return 0;
        } else if (NetworkUtils.isWifiConnected(context)) {
            return 1;
        } else {
            NetworkInfo mobileInfo = null;
            if (context != null) {
                mobileInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            }
            if (mobileInfo != null && mobileInfo.isAvailable() && mobileInfo.isConnected()) {
                return 2;
            }
        }
        return 0;
    }

    private static int getDeviceType() {
        return 3;
    }

    /**
     * Classifies the SIM by the leading digits of its subscriber ID into 1, 2 or 3. An unreadable
     * ID (SecurityException or null) or any other prefix gives 0.
     */
    private static int getOperator() {
        int operatorType = 0;

        String imsi = null;
        try {
            imsi = ((TelephonyManager) App.getAppContext().getSystemService("phone")).getSubscriberId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (imsi != null) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                operatorType = 2;
            } else if (imsi.startsWith("46001")) {
                operatorType = 1;
            } else if (imsi.startsWith("46003")) {
                operatorType = 3;
            }
        }

        return operatorType;
    }

    private static String getOsType() {
        return "android";
    }

    private static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Reads the UMENG_CHANNEL application meta-data, leaving the result empty if the package
     * lookup fails. A value still equal to the unexpanded build placeholder is reported as
     * "guanwang".
     */
    private static String getUmengChannel(Context context) {
        String result = "";

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            result = info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if ("${CHANNEL_NAME}".equals(result)) {
            result = "guanwang";
        }

        return result;
    }

    /**
     * Buckets the shorter screen side. Up to 320 gives 320_480, up to 640 gives 480_800, and
     * anything larger gives 720_1280. A 1080x1920 screen uses 1080 and gets 720_1280; a failed
     * measurement returns 0 and lands in the first bucket.
     */
    private static String getScreenSizeStr(Context context) {
        int width = getScreenWidth(context);

        String sizeStr = "";

        if (width <= 320) {
            sizeStr = "320_480";
        } else if ((width >= 320 && width <= 640) || (width <= 640)) {
            sizeStr = "480_800";
        } else {
            sizeStr = "720_1280";
        }

        return sizeStr;
    }

    /**
     * Returns the shorter side of the default display, so the result is the same in portrait and
     * landscape; any exception is logged and yields 0.
     */
    public static int getScreenWidth(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int height = dm.heightPixels;
            int width = dm.widthPixels;

            return width < height ? width : height;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Time of the last click that isClickTooFrequent accepted, shared by every caller.
     */
    private static long lastClickTime = 0;

    /**
     * A click within one second of the last accepted click is too frequent and leaves the
     * timestamp unchanged, so the window runs from the first accepted click. Clicks at 0, 600 and
     * 1100 ms: 0 is accepted, 600 is rejected, and 1100 is accepted because 1100 ms have passed
     * since 0. Math.abs also rejects a click when the clock has moved back by less than a second.
     */
    public static boolean isClickTooFrequent() {
        boolean isTooFrequent = false;

        final long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) < 1000) {
            isTooFrequent = true;
        } else {
            lastClickTime = currentTime;
        }

        return isTooFrequent;
    }

    /**
     * Returns true whenever the click is valid and no exception escapes, even when ctype matches
     * no branch or a download waits on a dialog. Returns false for a null context, an invalid
     * click, a non-numeric in-app id, or any exception, which is logged.
     */
    public static boolean handleAdClick(final Context context, AdInfo adInfo) {
        if (context == null) {
            return false;
        }

        boolean ret = false;

        try {
            if (adInfo.isClickValid()) {     //点击是否是合法的
                if (adInfo.ctype == 1) {//webview内部打开
                    String url = adInfo.url;
                    if (url.length() < 4 || !url.substring(0, 4).equalsIgnoreCase("http"))
                        url = "http://" + url;
                    LogUtils.log("advertisement", "jump url =" + url);
                    WebViewItem webItem = new WebViewItem(adInfo.title, url, "html", "");
                    WebNewsViewActivity.startWithWebViewItem(context, webItem, new UmengParaItem(null, "LogoActivity"), null);
                } else if (adInfo.ctype == 2) {
                    //启动第三方apk
                    if (isAppInstalled(context, adInfo._package)) {
                        // An installed package is started through the launch intent the package
                        // manager reports for it.
                        LogUtils.log("advertisement", "app  found,try launch " + adInfo._package);

                        String pkgName = adInfo._package;
                        if (isAppInstalled(context, pkgName)) {
                            Intent intent = getPackageManager(context).getLaunchIntentForPackage(pkgName);
                            context.startActivity(intent);
                        }
                    } else {
                        // When the app is missing, the ad URL, normalized as for ctype 1, is
                        // handed to whatever app handles ACTION_VIEW.
                        String url = adInfo.url;
                        if (url.length() < 4 || !url.substring(0, 4).equalsIgnoreCase("http"))
                            url = "http://" + url;
                        LogUtils.log("advertisement", "app not found,jump url =" + url);
                        Uri uriUrl = Uri.parse(url);
                        context.startActivity(new Intent(Intent.ACTION_VIEW, uriUrl));
                    }
                } else if (adInfo.ctype == 3) {//app内打开
                    String url = adInfo.url;
                    // "specialtopic:" is 13 characters, so "specialtopic:42" yields id 42, and an
                    // empty or non-digit id makes the click return false. A URL with neither
                    // prefix does nothing but still counts as handled.
                    if (url.startsWith("specialtopic:")) {
                        String id = url.substring(13);
                        if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id))
                            return false;

                        LogUtils.log("advertisement", "jump to special topic page with id =" + id);
                        // Only the id is known here, so the topic item is created with empty
                        // title, brief and image.
                        SpecialTopicItem mItem = new SpecialTopicItem();
                        mItem.setId(Long.parseLong(id));
                        mItem.setTitle("");
                        mItem.setBrief("");
                        mItem.setLargeImage("");
                        UmengParaItem logoPara = new UmengParaItem(null, "LogoActivity");
                        SpecialTopicDetailFixActivity.start(context, mItem, logoPara);
                    } else if (url.startsWith("live:")) {
                        // "live:" is 5 characters, so "live:123" opens match 123.
                        String id = url.substring(5);
                        if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id))
                            return false;
                        LogUtils.log("advertisement", "jump to live match page with id =" + id);
                        UmengParaItem logoPara = new UmengParaItem(null, "LogoActivity");
                        MatchJumpUtils.startWithNewsId(context, Long.parseLong(id), logoPara);
                    }
                } else if (adInfo.ctype == 4) {//apk下载
                    String url = adInfo.url;
                    if (url.length() < 4 || !url.substring(0, 4).equalsIgnoreCase("http"))
                        url = "http://" + url;
                    // The APK is saved under AdManager.apkDir with a name AdFileUtils derives from
                    // the URL. It is flagged to install automatically, to show a notification and
                    // to be allowed on mobile data.
                    String name = AdFileUtils.getCacheFileName(url);
                    String destFile = AdManager.apkDir + File.separator + name;
                    DownloadItem downloadItem = new DownloadItem(url, destFile);
                    downloadItem.isAutoInstallAPK = true;
                    downloadItem.isShowNotification = true;
                    downloadItem.isDownloadInMobileNetwork = true;
                    downloadItem.title = DownloadActions.getTitleFromUrl(url);
                    final AdDownloadItem adItem = new AdDownloadItem(downloadItem, adInfo);

                    // On Wi-Fi the download starts at once. Otherwise an Activity is needed to
                    // host a confirmation dialog, and with any other context nothing is
                    // downloaded.
                    if (NetworkUtils.isWifiConnected(context)) {
                        startAdDownload(context, adItem);
                    } else {

                        if (context instanceof Activity) {
                            TipsDialog.TipsContent mTipsContent = new TipsDialog.TipsContent();
                            try {
                                mTipsContent.setLeftText(context.getResources().getString(R.string.dialog_cancel));
                                mTipsContent.setRightText(context.getResources().getString(R.string.dialog_continue));
                                mTipsContent.setContent(context.getResources().getString(R.string.dialog_no_wifi_download_hint));
                                // Cancel reports event 21, and continue reports event 20 before
                                // starting the download. The dialog ignores back and outside taps,
                                // so one of the two buttons always decides.
                                final TipsDialog dialog = new TipsDialog((Activity) context, mTipsContent);
                                dialog.setButtonListener(new TipsDialog.ButtonClickListener() {

                                    @Override
                                    public void onLeftClick() {
                                        AdStatisticLogger.report(adItem, 21);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onRightClick() {
                                        AdStatisticLogger.report(adItem, 20);

                                        startAdDownload(context, adItem);

                                        dialog.dismiss();
                                    }
                                });
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);

                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
                ret = true;
            }
        } catch (Exception e1) {
            ret = false;
            LogUtils.log("advertisement", "onAdClickEvent exception occurs ==" + e1);
        }
        return ret;
    }

    /**
     * Starts the download, then passes the same item to AdStatisticService in the "downloadItem"
     * extra. Last, it shows a downloading toast if no file exists yet at the item's save path.
     */
    static void startAdDownload(Context context, AdDownloadItem downloadItem) {
        DownloadActions.startDownload(context, downloadItem);

        Intent intent = new Intent(context, AdStatisticService.class);
        intent.putExtra("downloadItem", downloadItem);
        context.startService(intent);

        File file = new File(downloadItem.savePath);
        if (!file.exists()) {
            Toast.makeText(context, context.getString(R.string.notification_downloading), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A failed package lookup is treated as not installed.
     */
    private static boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    private static PackageManager getPackageManager(Context context) {
        return context.getPackageManager();
    }
}
