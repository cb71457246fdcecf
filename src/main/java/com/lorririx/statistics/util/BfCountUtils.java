/*
 * Gathers device and app values for count queries from static state, Android system services and
 * DensityUtils, and sends one count as an OkHttp GET. The app key and channel come from setAppInfo
 * and default to empty, and userId defaults to "-". sendUploadRequest maps each response to one of
 * three codes.
 */
package com.lorririx.statistics.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.statistics.NativeCipher;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The device and app values every count carries (ids, model, system, version, channel, network)
 * and the upload of one queued count.
 */
public final class BfCountUtils {
    /** sendUploadRequest: the count was taken. */
    public static final int UPLOAD_OK = 0;
    /** sendUploadRequest: the server failed (5xx); the same count is sent again. */
    public static final int UPLOAD_SERVER_ERROR = 1;
    /** sendUploadRequest: the request failed or was refused. */
    public static final int UPLOAD_FAILED = 2;

    private static String appKey = "";
    private static String channel = "";
    private static String userId = "-";
    /**
     * Created on the first upload and reused by every later call, so all calls share its
     * connection pool.
     */
    private static OkHttpClient client;

    private BfCountUtils() {
    }

    /** Set once by BfCountAgent.init. */
    public static void setAppInfo(String key, String gid) {
        // Null becomes "", so these two getters never return null.
        appKey = key == null ? "" : key;
        channel = gid == null ? "" : gid;
    }

    public static String getAppkey(Context context) {
        // The context is not read; the value is whatever setAppInfo last stored.
        return appKey;
    }

    /** The channel the app was published in. */
    public static String getGid(Context context) {
        return channel;
    }

    public static void setUserId(String id) {
        // Stored as given, null included.
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getUUID(Context context) {
        return DensityUtils.getUuid(context);
    }

    /** The IMEI where the system gives it, else the ANDROID_ID. */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the phone-state permission and can throw a SecurityException,
            // which is a RuntimeException and is caught below. A null or empty id also falls back
            // to the ANDROID_ID.
            String imei = tm == null ? null : tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (RuntimeException e) {
            LogUtils.d("BfCountUtils", "no IMEI: " + e);
        }
        return getAndroidId(context);
    }

    public static String getAndroidId(Context context) {
        return DensityUtils.getDeviceId(context);
    }

    /** The wifi interface's hardware address, "" when there is none. */
    public static String getMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, in any case, is used, and the first match ends
                // the loop.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x gives two lowercase hex digits per byte, even for negative bytes, so
                    // the bytes 0x0A and 0xFF become "0a:ff".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Any failure, including a null interface list, ends in "".
            LogUtils.d("BfCountUtils", "no mac: " + e);
        }
        return "";
    }

    public static String getMtype() {
        return Build.MODEL;
    }

    public static String getOS() {
        return "android " + Build.VERSION.RELEASE;
    }

    public static String getVersion(Context context) {
        return DensityUtils.getAppVersion(context, context.getPackageName());
    }

    /** "1" on wifi, "2" on a mobile network, "" offline. */
    public static String getUnet(Context context) {
        return DensityUtils.getNetworkType(context);
    }

    /** 1 when counts go through the native cipher, 0 when they are sent URL-encoded. */
    public static int getEncrypt(Context context) {
        // Decided by NativeCipher's load state alone.
        return NativeCipher.getInstance().isLoaded() ? 1 : 0;
    }

    /** GETs the count's URL: UPLOAD_OK, UPLOAD_SERVER_ERROR for a 5xx, else UPLOAD_FAILED. */
    public static int sendUploadRequest(Context context, String url) {
        // The client is built lazily under the class lock, so concurrent first calls share one
        // client. The 10 s connect and read timeouts bound each attempt.
        synchronized (BfCountUtils.class) {
            if (client == null) {
                client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS).build();
            }
        }
        try {
            // execute blocks, so this has to run off the main thread, as AdMasterCountContext
            // does.
            Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
            try {
                // isSuccessful means a 2xx code.
                if (response.isSuccessful()) {
                    return UPLOAD_OK;
                }
                // For example, 503 gives UPLOAD_SERVER_ERROR while 404 gives UPLOAD_FAILED.
                return response.code() >= 500 ? UPLOAD_SERVER_ERROR : UPLOAD_FAILED;
            } finally {
                // Closing the response frees its connection for reuse by the shared client.
                response.close();
            }
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException covers a url that OkHttp cannot parse. Both it and network
            // errors map to UPLOAD_FAILED.
            LogUtils.w("BfCountUtils", "upload failed: " + e);
            return UPLOAD_FAILED;
        }
    }
}
