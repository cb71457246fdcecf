/*
 * Reports whether the device has a working connection and of which kind, and posts JSON over HTTP.
 * Every network query goes through activeInfo, which reads the active network from the system
 * connectivity service. getNetworkType folds that into the 0/1/2 codes, and the other checks are
 * thin wrappers over isNetworkAvailable or getNetworkType. post builds one shared OkHttpClient on
 * its first call, reuses it for every later call, and blocks until the server answers.
 */
package com.lorririx.durian.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Network state. getNetworkType answers 0 with no connection, 1 on a mobile network and 2 on
 * wifi (or any other non-mobile link such as ethernet).
 */
public final class NetworkUtils {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_WIFI = 2;

    /**
     * Media type attached to every post body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Built on the first post under the class lock and then shared by all posts.
     */
    private static OkHttpClient client;

    private NetworkUtils() {
    }

    /**
     * A null context and a missing connectivity service both give null, which every caller treats
     * as no connection.
     */
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        // A network can be active but not yet connected, for example while it is still connecting,
        // and that counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Every connected type other than mobile maps to TYPE_WIFI, so isWifiConnected is also
        // true on ethernet.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? TYPE_MOBILE : TYPE_WIFI;
    }

    /** The same 0/1/2 state, as the P2P engine takes it. */
    public static int getNetStatus(Context context) {
        return getNetworkType(context);
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkType(context) == TYPE_WIFI;
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isMobileNetwork(Context context) {
        return getNetworkType(context) == TYPE_MOBILE;
    }

    /**
     * Posts a JSON body and waits for the answer, so it runs on a worker thread only. Answers ""
     * when the request fails or the server answers an error status.
     */
    public static String post(String url, String json) {
        // The lock makes two threads posting at the same moment build only one client between
        // them.
        synchronized (NetworkUtils.class) {
            if (client == null) {
                client = new OkHttpClient();
            }
        }
        // A null json is sent as an empty body.
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, json == null ? "" : json)).build();
        try {
            Response response = client.newCall(request).execute();
            try {
                // Example: a 404 answer gives "" just as a network error does. The body is read
                // completely before the response is closed.
                return response.isSuccessful() && response.body() != null ? response.body().string() : "";
            } finally {
                // Closing in finally releases the response even when reading the body throws.
                response.close();
            }
        } catch (IOException e) {
            LogUtils.e("NetworkUtils", "post " + url + " failed", e);
            return "";
        }
    }
}
