/*
 * Keeps two integers in private shared preferences behind a lazily created singleton, so every
 * caller reads and writes the same values across process restarts. Each setter saves with apply,
 * which writes to disk in the background; each getter returns -1 until a value has been stored.
 */
package com.pelrorex.baofeng.dl.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the network type and status seen by the last connectivity broadcast, so the next one
 * can tell what changed. -1 means no active network.
 */
public final class NetworkStateStore {
    private static final String PREFS = "download_network_state";
    private static NetworkStateStore instance;
    private final SharedPreferences prefs;

    private NetworkStateStore(Context context) {
        // The application context is used so the singleton never holds on to an Activity or
        // Service.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized NetworkStateStore getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkStateStore(context);
        }
        return instance;
    }

    public int getLastNetworkType() {
        return prefs.getInt("last_network_type", -1);
    }

    public void setLastNetworkType(int type) {
        prefs.edit().putInt("last_network_type", type).apply();
    }

    public int getLastNetworkStatus() {
        return prefs.getInt("last_network_status", -1);
    }

    public void setLastNetworkStatus(int status) {
        prefs.edit().putInt("last_network_status", status).apply();
    }
}
