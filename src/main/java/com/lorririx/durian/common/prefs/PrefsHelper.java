/*
 * Process-wide wrapper around the single SharedPreferences file named by PREFERENCE. getInstance
 * builds one instance that holds the application context, and getPrefs opens the file on first
 * use. The typed getters and putters open it the same way, and each put commits synchronously. The
 * named methods below bind fixed keys and defaults for danmaku, draft messages and images, search
 * history, HD playback consent and a cached device-brand check.
 */
package com.lorririx.durian.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.lorririx.durian.common.utils.LogUtils;

public final class PrefsHelper {
  private static PrefsHelper instance;

  private PrefsHelper(final Context context) {
    // Keeps the application context so the singleton does not hold the caller's Activity.
    mContext = context.getApplicationContext();
  }

  /**
   * The first caller's context is used; contexts passed on later calls are ignored.
   */
  public static PrefsHelper getInstance(final Context context) {
    if (instance == null)
      instance = new PrefsHelper(context);
    return instance;
  }

  public final SharedPreferences getPrefs() {
    if (prefs == null) {
      // From API 11, MODE_MULTI_PROCESS makes getSharedPreferences reload the file when another
      // process has changed it.
      if (Build.VERSION.SDK_INT >= 11) {
        prefs = mContext.getSharedPreferences(PREFERENCE,
            Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
      } else {
        prefs = mContext.getSharedPreferences(PREFERENCE,
            Context.MODE_PRIVATE);
      }
    }
    return prefs;
  }

  public final String getString(final String key, final String defValue) {
    if (prefs == null) {
      prefs = getPrefs();
    }
    return prefs.getString(key, defValue);
  }

  public final void putString(final String key, final String values) {
    if (prefs == null) {
      prefs = getPrefs();
    }
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key, values);
    // commit writes before returning, so the value is on disk once the method ends.
    editor.commit();
  }

  public final Long getLong(final String key, final Long defValue) {
    if (prefs == null) {
      prefs = getPrefs();
    }
    // defValue is unboxed, so a null default throws NullPointerException; putLong unboxes its
    // value the same way.
    return prefs.getLong(key, defValue);
  }

  public final void putLong(final String key, final Long values) {
    if (prefs == null) {
      prefs = getPrefs();
    }
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(key, values);
    editor.commit();
  }

  public final int getInt(final String key) {
    if (prefs == null) {
      prefs = getPrefs();
    }
    // A missing key reads as 0.
    return prefs.getInt(key, 0);
  }

  public final void putInt(final String key, final int values) {
    if (prefs == null) {
      prefs = getPrefs();
    }
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(key, values);
    editor.commit();
  }

  public final boolean getBoolean(final String key, final boolean value) {
    if (prefs == null) {
      prefs = getPrefs();
    }
    return prefs.getBoolean(key, value);
  }

  public final void putBoolean(final String key, final boolean value) {
    if (prefs == null) {
      prefs = getPrefs();
    }
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(key, value);
    editor.commit();
  }

  public final String getString(final String key) {
    // A missing key reads as "".
    return getString(key, "");
  }

  public final void saveString(final String key, final String value) {
    putString(key, value);
  }

  // 弹幕开关
  public final boolean isDanmakuEnabled() {
    // Reads as enabled when nothing is stored yet.
    return getBoolean("DanmuSwich", true);
  }

  public final void setDanmakuEnabled(boolean enabled) {
    putBoolean("DanmuSwich", enabled);
  }

  public final String getMatchLiveTempSendMsg() {
    return getString("match_live_temp_send_msg", "");
  }

  public final void setMatchLiveTempSendMsg(final String msg) {
    putString("match_live_temp_send_msg", msg);
  }

  public final String getMatchLiveTempSendImg() {
    return getString("match_live_temp_send_img", "");
  }

  public final void setMatchLiveTempSendImg(final String img) {
    putString("match_live_temp_send_img", img);
  }

  public final String getCommentTempSendImg() {
    return getString("comment_temp_send_img", "");
  }

  public final void setCommentTempSendImg(final String img) {
    putString("comment_temp_send_img", img);
  }

  public final String getCommentTempSendMsg() {
    return getString("comment_temp_send_msg", "");
  }

  public final void setCommentTempSendMsg(final String img) {
    putString("comment_temp_send_msg", img);
  }

  public final String getCommentTempSendMsgRefId() {
    return getString("comment_temp_send_msg_refid", "");
  }

  public final void setCommentTempSendMsgRefId(final String refId) {
    putString("comment_temp_send_msg_refid", refId);
  }

  public final String getCommentTempSendImgRefId() {
    return getString("comment_temp_send_img_refid", "");
  }

  //******search
  public final String getSearchHistory() {
    // Returns "[]" when nothing is stored yet.
    return getString("search_history", "[]");
  }

  public final void setSearchHistory(String val) {
    putString("search_history", val);
  }

  public final void setCustomChannelData() {
    // Only ever stores true; nothing here clears the flag.
    putBoolean("custom_channel_data", true);
  }

  public final boolean isAllowNonWifiHd() {
    return getBoolean("ALLOW_NON_WIFI_HD", false);
  }

  public final void setAllowNonWifiHd() {
    // Only ever stores true, so the consent cannot be withdrawn through this class.
    putBoolean("ALLOW_NON_WIFI_HD", true);
  }

  private static final String PREFERENCE = "CommonSharePrefrence";
  private Context mContext;
  private SharedPreferences prefs;

  //******小米ROM类型
  public final boolean isMiUiRom() {
    // The answer is cached under mi_ui_rom as "1" or "0". When the stored value is neither, it
    // tests whether Build.MODEL starts with "MI" or Build.BRAND equals the brand string, stores
    // the result and returns it. Later calls read the cache without testing again.
    String rom = getString("mi_ui_rom", "");
    if (!"1".equals(rom) && !"0".equals(rom)) {
      if (!Build.MODEL.startsWith("MI") && !"Xiaomi".equals(Build.BRAND)) {
        rom = "0";
      } else {
        rom = "1";
      }
      putString("mi_ui_rom", rom);
    }

    // Logs the result on every call, whether it was cached or freshly computed.
    LogUtils.log("miRom", "-------" + "1".equals(rom));
    return "1".equals(rom);
  }


}
