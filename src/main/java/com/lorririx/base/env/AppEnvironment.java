/*
 * A lazily created singleton that holds the application context, so an Activity passed to
 * getInstance is not kept. init reads the library path from PlayerCorePreferences and creates that
 * folder.
 */
package com.lorririx.base.env;

import android.content.Context;

import com.lorririx.smart.play.db.PlayerCorePreferences;

import java.io.File;

/** Prepares what the native player core needs on disk before it starts. */
public final class AppEnvironment {
    private static AppEnvironment instance;
    private final Context context;

    private AppEnvironment(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context decides; later calls get the same instance whatever context they
     * pass.
     */
    public static synchronized AppEnvironment getInstance(Context context) {
        if (instance == null) {
            instance = new AppEnvironment(context);
        }
        return instance;
    }

    /** Makes the folder the core's libraries are unpacked to. */
    public void init() {
        String libPath = PlayerCorePreferences.getInstance(context).getLibPath();
        // A null or empty path creates nothing. mkdirs makes any missing parents and its result is
        // ignored, so init may run again on an existing folder.
        if (libPath != null && libPath.length() > 0) {
            new File(libPath).mkdirs();
        }
    }
}
