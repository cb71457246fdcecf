/*
 * Callback that receives a single login-state answer from LoginChecker.checkLogin.
 */
package com.pelrorex.baofeng.utils.login;

/**
 * Told whether the user is logged in.
 */
public interface LoginStateListener {
    void onStateChanged(boolean loggedIn);
}
