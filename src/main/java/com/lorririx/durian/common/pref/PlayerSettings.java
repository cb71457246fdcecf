/*
 * A process-wide singleton that reads two player settings on each call. The decode mode comes from
 * PlayerCorePreferences; the plus flag comes from the "PlayPrefs" preferences file.
 */
package com.lorririx.durian.common.pref;

import android.content.Context;

import com.lorririx.smart.play.db.PlayerCorePreferences;

/** The user's player settings: the decoding mode and whether the "plus" player is on. */
public final class PlayerSettings {
    private static PlayerSettings instance;
    private final Context context;

    private PlayerSettings(Context context) {
        // Keeps the application context, so the long-lived singleton never holds on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized PlayerSettings getInstance(Context context) {
        // Only the first call's context is used; later callers get the same instance whatever
        // context they pass.
        if (instance == null) {
            instance = new PlayerSettings(context);
        }
        return instance;
    }

    /** 0 automatic, 1 hardware, 2 software. */
    public int getDecodeMode() {
        return PlayerCorePreferences.getInstance(context).getDecodeMode();
    }

    /** 1 when the plus player may play videos. */
    public int getPlusFlag() {
        // Read fresh on every call under key "plusFlag"; the value is 0 when it was never stored.
        return context.getSharedPreferences("PlayPrefs", Context.MODE_PRIVATE).getInt("plusFlag", 0);
    }
}
