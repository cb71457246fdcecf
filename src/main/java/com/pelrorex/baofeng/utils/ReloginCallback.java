/*
 * Handles the reply to the token request sent in the second stage of an automatic re-login. The
 * JSON body must carry a success errno; its data object supplies the tokens, and its nested info
 * object supplies the avatar, name, uid and optional coin and diamond counts. These values are
 * saved through PreferenceStore and LoginUtils. The listener then gets one success or failure
 * call, and a success also queues a SyncUserInfoTask. When the listener is null the reply is
 * ignored and nothing is saved.
 */
package com.pelrorex.baofeng.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.baofeng.okhttp.callback.StringCallback;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.thread.LoginTask.LoginListener;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.domain.Net;

import org.json.JSONObject;

final class ReloginCallback extends StringCallback {
    final LoginListener listener;
    final Context context;

    ReloginCallback(LoginListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * The body arrives as an Object and is cast to String. An empty body, a parse error or a
     * missing required key ends in onLoginFailed with an empty code, while a non-success errno is
     * passed on as the code.
     */
    @Override
    public final void onResponse(Object obj) {
        String result = (String) obj;
        LogUtils.d("xq", "loadUserInfoAgainBf result received");
        if (listener != null) {
            if (TextUtils.isEmpty(result)) {
                listener.onLoginFailed("");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("errno");
                // Every field starts empty, so a token or user field that is absent from the reply
                // is saved as an empty string rather than null.
                String token = "", token500 = "", userIcon = "";
                String userName = "", userId = "";
                if (status == Net.ErrorNo.SUCCESS) {
                    String info = jsonObject.getString("data");
                    jsonObject = new JSONObject(info);
                    if (!jsonObject.isNull("token")) {
                        token = jsonObject.getString("token");
                    }
                    if (!jsonObject.isNull("tokenfor500")) {
                        token500 = jsonObject.getString("tokenfor500");
                    }
                    // Without "info", the user fields stay empty, so the check below reports
                    // failure.
                    if (!jsonObject.isNull("info")) {
                        jsonObject = new JSONObject(jsonObject.get("info").toString());
                        userIcon = jsonObject.getString("avatar");
                        userName = jsonObject.getString("name");
                        userId = jsonObject.getString("uid");
                        if (!jsonObject.isNull("coins")) {
                            // The count is read as an int and widened to float, so 12 is stored as
                            // 12.0.
                            float coins = jsonObject.getInt("coins");
                            LogUtils.d("xq", "coins is " + coins);
                            PreferenceStore.getInstance(context).setUserGoldCount(coins);
                        }
                        if (!jsonObject.isNull("diamonds")) {
                            // A non-numeric value throws before anything is saved, and failure is
                            // reported.
                            float diamonds = Float.valueOf(jsonObject.getString("diamonds")).floatValue();
                            PreferenceStore.getInstance(context).setUserDiamondCount(diamonds);
                        }
                    }
                    // This save runs before the user fields are checked, so even a reply that ends
                    // in failure overwrites the stored tokens and user fields.
                    LoginUtils.saveLoginInfo(context, userIcon, userName, userId, "", "", token, token500);
                    // A missing avatar, name or uid is reported as a failure instead of a success.
                    if (TextUtils.isEmpty(userIcon) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(userId)) {
                        listener.onLoginFailed(String.valueOf(status));
                        return;
                    }
                    listener.onLoginSuccess(userIcon);
                    // The sync is queued only after the listener has been told of success.
                    ThreadUtils.execute(new SyncUserInfoTask(context));
                } else {
                    LogUtils.d("xq", "onLoadUserInfoFailed  status " + status);
                    listener.onLoginFailed(String.valueOf(status));
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.onLoginFailed("");
            }
        }
    }

    @Override
    public final void onError(Exception exception) {
        // A transport error gives the same empty failure code as an unreadable body.
        if (listener != null)
            listener.onLoginFailed("");
    }
}
