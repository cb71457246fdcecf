/*
 * Reports the current login state to a listener once, synchronously, on the calling thread; the
 * listener must not be null.
 */
package com.pelrorex.baofeng.utils.login;

import android.content.Context;

import com.pelrorex.baofeng.utils.LoginUtils;

/**
 * Tells a listener whether the user is logged in.
 */
public final class LoginChecker {

    private LoginChecker() {
    }

    public static void checkLogin(Context context, LoginStateListener listener) {
        listener.onStateChanged(LoginUtils.isLoggedIn(context));
    }
}
