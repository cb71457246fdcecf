/*
 * Wraps one private SharedPreferences file in a lazily created, process-wide singleton. It offers
 * typed getters with fallbacks for the ad SDK's settings and writes through apply. Readers see the
 * defaults until a value is stored. setDplConfig writes or removes the five preset-ad keys in one
 * edit.
 */
package com.lorririx.smart.dpl.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorririx.smart.dpl.domain.DPLConfig;

/**
 * The DPL ad SDK's settings (SharedPreferences "DPLPreferences"): the ad server hosts, the device
 * tier, the GeTui parameters, the stored GPS and the preset-ad configuration.
 */
public final class DPLPreferences {
    private static final String PREFS_NAME = "DPLPreferences";
    /**
     * Fallback for all three ad host getters when no host has been stored.
     */
    private static final String DEFAULT_AD_HOST = "http://web.adserver.example";

    private static DPLPreferences instance;
    private final SharedPreferences prefs;

    private DPLPreferences(Context context) {
        // The application context is used so the singleton holds no Activity. Writes are
        // asynchronous, but reads through this same object see them at once.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized DPLPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new DPLPreferences(context);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply returns before the value reaches disk, so a process death right after it may lose
        // the value.
        prefs.edit().putString(key, value).apply();
    }

    /** "lowend", "middle" or "normal" (Constant.DeviceType); normal until set. */
    public String getDeviceType() {
        return prefs.getString("device_type", "normal");
    }

    /** Host of the pre-roll consultation and of the config file. */
    public String getFormerAdHostUrl() {
        return prefs.getString("former_ad_host", DEFAULT_AD_HOST);
    }

    /** Host of the pause-ad consultation. */
    public String getMidAdHostUrl() {
        return prefs.getString("mid_ad_host", DEFAULT_AD_HOST);
    }

    /** Host of the corner-ad consultation. */
    public String getAngleAdHostUrl() {
        return prefs.getString("angle_ad_host", DEFAULT_AD_HOST);
    }

    /** Extra query text for GeTui, appended to the request as stored ("" when none). */
    public String getGeTuiCPID() {
        return prefs.getString("getui_cpid", "");
    }

    /** Stores the preset-ad configuration; null clears it. */
    public void setDplConfig(DPLConfig config) {
        SharedPreferences.Editor editor = prefs.edit();
        if (config == null) {
            // Removing the keys rather than writing defaults lets every reader fall back to its
            // own default value.
            editor.remove("dpl_switch").remove("dpl_codec").remove("dpl_circulate")
                    .remove("dpl_time").remove("dpl_delay");
        } else {
            editor.putBoolean("dpl_switch", config.dplSwitch)
                    .putString("dpl_codec", config.dplCodec)
                    .putInt("dpl_circulate", config.dplCirculate)
                    .putString("dpl_time", config.dplTime)
                    .putString("dpl_delay", config.dplDelay);
        }
        // A single apply for the whole editor, so the five keys change together.
        editor.apply();
    }
}
