// Stand-in for MobSDK's entry point (com.mob.MobSDK): keeps the application context the share and link stand-ins use.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** Null until init has run. */
    public static Context getContext() {
        return context;
    }
}
