/*
 * A single, eagerly created holder whose getter returns the Cyan SDK instance for the application
 * context.
 */
package com.pelrorex.baofeng.utils;

import android.content.Context;

import com.sohu.cyan.android.sdk.api.CyanSdk;

/**
 * Holds the comment service (Cyan) client the news comment pages share.
 */
public final class CyanManager {

    private static final CyanManager INSTANCE = new CyanManager();

    private CyanManager() {
    }

    public static CyanManager getInstance() {
        return INSTANCE;
    }

    public CyanSdk getCyanSdk(Context context) {
        // The application context is passed so the SDK is not tied to the calling screen.
        return CyanSdk.getInstance(context.getApplicationContext());
    }
}
