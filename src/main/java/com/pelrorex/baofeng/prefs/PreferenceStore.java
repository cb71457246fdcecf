/*
 * Wraps one SharedPreferences file for the app as a lazily created singleton. Each save method
 * opens an editor, writes one key and commits it at once. Each getter reads a key with a fixed
 * default, so callers never handle editors. The named accessors below fix the key for settings
 * such as update checks, install data, user balances, and stored tokens and ids.
 */
package com.pelrorex.baofeng.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.utils.LoginUtils;

public final class PreferenceStore {
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Built by the first getInstance call and kept for the life of the process; context arguments
     * passed on later calls are ignored.
     */
    private static PreferenceStore instance = null;

    private PreferenceStore(Context context) {
        // The store keeps the application context, so it never holds a caller's Activity alive.
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("Sports", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }

        return instance;
    }

    /**
     * Each write starts a fresh editor and keeps it in the shared field, which commitChanges then
     * commits; beginEdit must come right before each put.
     */
    private PreferenceStore beginEdit() {
        editor = preferences.edit();
        return this;
    }

    public final void saveString(String key, String value) {
        beginEdit();
        editor.putString(key, value);
        commitChanges();

    }

    /**
     * Only ever stores true; getBoolean and getBooleanFlag read false for a key that was never
     * set.
     */
    public final void setFlag(String key) {
        beginEdit();
        editor.putBoolean(key, true);
        commitChanges();
    }

    private void saveFloat(String key, float value) {
        beginEdit();
        editor.putFloat(key, value);
        commitChanges();
    }

    public final void saveInt(String key, int value) {
        beginEdit();
        editor.putInt(key, value);
        commitChanges();
    }

    public final void saveLong(String key, long value) {
        beginEdit();
        editor.putLong(key, value);
        commitChanges();
    }

    /**
     * A missing key reads as an empty string; getStringOrDefault lets the caller choose the
     * fallback.
     */
    public final String getString(String key) {
        return preferences.getString(key, "");
    }

    public final String getStringOrDefault(String key, String defVal) {
        return preferences.getString(key, defVal);
    }

    public final boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public final boolean getBooleanFlag(String key) {
        return preferences.getBoolean(key, false);
    }

    public final long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public final int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public final int getIntOrDefault(String key, int defaultVal) {
        return preferences.getInt(key, defaultVal);
    }

    private float getFloat(String key) {
        return preferences.getFloat(key, 0);
    }

    private void commitChanges() {
        // commit writes synchronously on the calling thread, and its boolean result is discarded.
        editor.commit();
    }

    public final boolean isFirstRun() {
        // A missing key reads as 0, so a fresh install counts as a first run; this stays true
        // until 60 is stored under isFirstRun.
        return getInt("isFirstRun") != 60;
    }

    public final long getFirstRunTime() {
        return getLong("firstRunTime");
    }

    public final int getCheckUpdateDay() {
        return getInt("checkUpdateDay");
    }

    public final void setCheckUpdateDay(int day) {
        saveInt("checkUpdateDay", day);
    }

    public final int getUpdateVersion() {
        return getInt("update_version");
    }

    public final void setUpdateVersion(int versionCode) {
        saveInt("update_version", versionCode);
    }

    public final int getCheckUpdateCount() {
        return getInt("checkUpdateCount");
    }

    public final void setCheckUpdateCount(int dayCount) {
        saveInt("checkUpdateCount", dayCount);
    }

    public final String getShowPropertyRedDot() {
        return getStringOrDefault("IS_SHOW_PROPERTY_RED_DOT", "");
    }

    public final String getShowGuessRedDot() {
        return getStringOrDefault("IS_SHOW_GUESS_RED_DOT", "");
    }

    public final String getShowExpandRedDot() {
        return getStringOrDefault("IS_SHOW_EXPAND_RED_DOT", "");
    }

    public final float getUserGoldCount() {
        // -1 stands for a logged-out user, which keeps it apart from a stored 0. The stored value
        // is not cleared here, so it comes back after the next login.
        if (!LoginUtils.isLoggedIn(App.getInstance())) {
            return -1.0f;
        }
        return getFloat("user_gold_count");
    }

    public final void setUserGoldCount(float goldCount) {
        saveFloat("user_gold_count", goldCount);
    }

    public final float getUserDiamondCount() {
        if (!LoginUtils.isLoggedIn(App.getInstance())) {
            return -1.0f;
        }
        return getFloat("user_diamond_count");
    }

    public final void setUserDiamondCount(float diamondCount) {
        saveFloat("user_diamond_count", diamondCount);
    }

    public final boolean getGdtReportFlag() {
        return getBoolean("gdt_report_flag");
    }

    public final String getAppInstallTimestamp() {
        // A missing timestamp reads as the string "0", not as empty, so callers can still parse it
        // as a number.
        return getStringOrDefault("app_install_timestamp", "0");
    }

    public final void setAppInstallTimestamp(String timestamp) {
        saveString("app_install_timestamp", timestamp);
    }

    public final int getAppInstallDialogShowTimes() {
        return getIntOrDefault("app_install_dialog_show_times", 0);
    }

    public final void setAppInstallDialogShowTimes(int showTimes) {
        saveInt("app_install_dialog_show_times", showTimes);
    }

    public static String getAppKey() {
        return String.valueOf("YOUR_APP_KEY");
    }

    public final void setUmengToken(String token) {
        saveString("umeng_token", token);
    }

    public final String getUmengToken() {
        return getString("umeng_token");
    }

    public final void setMiuiId(String miuiId) {
        saveString("miui_id", miuiId);
    }

    public final String getMiuiId() {
        return getString("miui_id");
    }

    public final void setGetuiCid(String getuiCid) {
        saveString("getui_cid", getuiCid);
    }

    public final String getGetuiCid() {
        return getString("getui_cid");
    }
}
