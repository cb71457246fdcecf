/*
 * Keeps a single instance built on the application context. It reads and writes the gold amount
 * through PreferenceStore and holds no value itself.
 */
package com.pelrorex.baofeng.manager;

import android.content.Context;

import com.pelrorex.baofeng.prefs.PreferenceStore;

/**
 * The user's gold (guessing coins), as the account answer last gave it; kept with the other
 * account values in the preference store.
 */
public final class GoldManager {

    private static GoldManager instance;

    private final PreferenceStore store;

    private GoldManager(Context context) {
        // The application context is kept rather than the caller's, so the singleton doesn't hold
        // on to an activity.
        store = PreferenceStore.getInstance(context.getApplicationContext());
    }

    public static synchronized GoldManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoldManager(context);
        }
        return instance;
    }

    public float getGoldCount() {
        return store.getUserGoldCount();
    }

    public void setGoldCount(float goldCount) {
        store.setUserGoldCount(goldCount);
    }

    /**
     * getCoin and setCoin are other names for the same stored gold value.
     */
    public float getCoin() {
        return getGoldCount();
    }

    public void setCoin(float coin) {
        setGoldCount(coin);
    }
}
