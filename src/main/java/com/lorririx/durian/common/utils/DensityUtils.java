/*
 * Static helpers with no shared state except the click clock and the stored uuid. Many methods are
 * second names that only call one implementation, so behaviour changes belong in dip2px,
 * isPluginApp, isFastDoubleClick, getUuid, getAppVersion and getPercent. Screen values come from
 * the resources' DisplayMetrics and follow the current configuration. Device ids and the uuid are
 * read on every call; the uuid is written once, to the "device_info" preferences.
 */
package com.lorririx.durian.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.log.ScreenSize;
import com.pelrorex.baofeng.utils.TimeFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.UUID;

/**
 * Screen, density and device helpers: dp to pixels, screen size, status bar, tablet and plugin
 * checks, the device ids, the channel and version, and the server clock.
 * <p>
 * "Plugin" means the app runs inside a host app under another package name than its own; the
 * host then owns services, transitions and the chat history, so those are skipped.
 */
public final class DensityUtils {
    /**
     * The app's own package name; any other package name of the running context counts as plugin
     * mode.
     */
    private static final String APP_PACKAGE = "com.pelrorex.baofeng";
    /**
     * The preferences file that keeps the per-installation uuid.
     */
    private static final String PREFS = "device_info";
    private static final long FAST_CLICK_MS = 800;
    /**
     * Shared by every caller in the process, so a click on one screen counts against a click on
     * another.
     */
    private static long lastClickTime;

    private DensityUtils() {
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Width and height in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** Fills size with the screen's width and height. */
    public static void getSize(Activity activity, ScreenSize size) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        size.setWidth(dm.widthPixels);
        size.setHeight(dm.heightPixels);
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /** Stores the screen width and density in ScreenConfig if they are not known yet. */
    public static void init(Activity activity) {
        // 0 means "not stored yet". Only the first activity fills these, in whatever orientation
        // it had then; later rotations do not update them.
        if (ScreenConfig.screenWidth == 0) {
            ScreenConfig.screenWidth = getScreenWidth(activity);
        }
        if (ScreenConfig.densityDpi == 0) {
            ScreenConfig.densityDpi = getDensityDpi(activity);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier answers 0 when the system has no such dimen, and then the height falls
        // back to 24 dp converted to pixels.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dip2px(context, 24);
    }

    public static boolean isTablet(Context context) {
        // The size constants rise from small to xlarge, so both large and xlarge screens count as
        // tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPluginApp(Context context) {
        // A null context counts as not a plugin.
        return context != null && !APP_PACKAGE.equals(context.getPackageName());
    }

    public static boolean isPlugin(Context context) {
        return isPluginApp(context);
    }

    public static boolean isPluginMode(Context context) {
        return isPluginApp(context);
    }

    /** Long-lived services (the live socket) are not run inside a host app. */
    public static boolean isServiceDisabled(Context context) {
        return isPluginApp(context);
    }

    /** Nor is the download service bound there. */
    public static boolean isBindDisabled(Context context) {
        return isPluginApp(context);
    }

    public static boolean shouldSkipHistory(Context context) {
        return isPluginApp(context);
    }

    public static boolean shouldSkipTransition(Context context) {
        return isPluginApp(context);
    }

    /** True when a second click follows the first within 800 ms. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // The time is stored even for a fast click. With clicks at 10000, 10500 and 11400 ms, the
        // second is fast (500 < 800) and the third is not (900).
        boolean fast = now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastClick() {
        return isFastDoubleClick();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean checkNetState(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /** "1" on wifi, "2" on a mobile network, "" without a connection. */
    public static String getNetworkType(Context context) {
        // Any other type NetworkUtils reports, including none, maps to "".
        switch (NetworkUtils.getNetworkType(context)) {
            case NetworkUtils.TYPE_WIFI:
                return "1";
            case NetworkUtils.TYPE_MOBILE:
                return "2";
            default:
                return "";
        }
    }

    public static boolean hasCamera(Context context) {
        // FEATURE_CAMERA_ANY is true for a front, back or external camera.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isCameraSupported(Context context) {
        return hasCamera(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed; the
            // catch turns that into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Tells the media scanner about a new picture so the gallery shows it. */
    public static void scanMediaFile(Context context, Uri uri) {
        // The media scanner indexes the file behind the uri, which is what makes it appear in the
        // gallery.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    public static void scanImage(Context context, Uri uri) {
        scanMediaFile(context, uri);
    }

    /** The channel from the UMENG_CHANNEL meta-data, "" when absent. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                // String.valueOf is needed because a numeric meta-data value in the manifest comes
                // back as an Integer, not a String.
                return channel == null ? "" : String.valueOf(channel);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("DensityUtils", "getChannel", e);
        }
        return "";
    }

    /** The version name of the given package, "" when unknown. */
    public static String getAppVersion(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // versionName may be null in a package, so callers always get a non-null string.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName(Context context, String packageName) {
        return getAppVersion(context, packageName);
    }

    /** A random id made once per installation and kept in the preferences. */
    public static synchronized String getUuid(Context context) {
        // The application context is used, so every caller reaches the same preferences file.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        // Synchronized, so two threads asking at the same time cannot make two different ids. The
        // id stays the same until the app data is cleared.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getDeviceUuid(Context context) {
        return getUuid(context);
    }

    /** The device's ANDROID_ID, "" when the system gives none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The MCC+MNC code of the registered mobile network, "" without one. */
    public static String getCityCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getNetworkOperator returns the MCC followed by the MNC; the null check on the manager
        // keeps devices without telephony at "".
        String code = tm == null ? null : tm.getNetworkOperator();
        return code == null ? "" : code;
    }

    /** Server time in seconds. */
    public static long getCurrentTime() {
        // Comes from TimeFormatter in seconds, not from the device clock; currentTime and
        // getServerTime return the same value.
        return TimeFormatter.getServerTimeSeconds();
    }

    public static long currentTime() {
        return getCurrentTime();
    }

    public static long getServerTime() {
        return getCurrentTime();
    }

    /** A number with at most two decimals and no trailing zeros: 12.50 gives "12.5". */
    public static String formatNumber(double value) {
        // DecimalFormat uses the default locale, so the decimal separator may be a comma. 3.0
        // gives "3".
        return new DecimalFormat("0.##").format(value);
    }

    public static String formatDouble(double value) {
        return formatNumber(value);
    }

    /** part as a whole percent of total with its sign, rounded half up: "45%"; "0%" when total is 0. */
    public static String getPercent(int part, int total) {
        if (total <= 0) {
            return "0%";
        }
        // 1 of 8 gives 12.5, rounded half up to "13%"; 9 of 20 gives exactly "45%".
        return new BigDecimal(part * 100.0 / total).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() + "%";
    }

    public static String calcPercent(int part, int total) {
        return getPercent(part, total);
    }
}
