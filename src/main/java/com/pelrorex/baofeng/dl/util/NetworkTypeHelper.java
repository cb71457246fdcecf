/*
 * Maps the active network to an int: -1 with no connectivity service, no active network or one not
 * connected, 1 for WiFi, and 0 for any other connected type, not only mobile data.
 */
package com.pelrorex.baofeng.dl.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network kind as the download clients compare it: 1 WiFi, 0 mobile data, -1 none.
 */
public final class NetworkTypeHelper {

    private NetworkTypeHelper() {
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == 1;
    }
}
