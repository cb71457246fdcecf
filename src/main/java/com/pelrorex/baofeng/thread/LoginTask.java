/*
 * Performs a login request on an AsyncTask worker thread and reports the outcome on the main
 * thread through LoginListener. login picks one of two endpoints from thirdLogin and a stored
 * preference, posts the parameters built by LoginUtils, and on a success errno extracts the tokens
 * and the avatar, name and uid, then saves them with LoginUtils.saveLoginInfo. onPostExecute
 * decides success only by whether avatar, userName and uid are all non-empty.
 */
package com.pelrorex.baofeng.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.domain.Net;

import org.json.JSONObject;

/**
 * @deprecated 登陆请求
 */
@Deprecated
public final class LoginTask extends AsyncTask<Void, Void, Void> {

    /**
     * Set only from a non-success errno; stays null for network, parse or empty-response failures,
     * so onLoginFailed can receive null.
     */
    private String errorCode;
    private Context context;
    private LoginListener listener;
    private String token;
    private String token500;
    private String avatar;
    private String userName;
    private String uid;
    /**
     * Together with the isThirdSdkLogin preference, selects which endpoint login posts to.
     */
    private boolean thirdLogin;

    private String thirdType;
    private String thirdId;

    public interface LoginListener {
        void onLoginSuccess(String avatar);

        void onLoginFailed(String errorCode);
    }

    @Override
    protected Void doInBackground(final Void... params) {
        return login();
    }

    @Override
    protected void onPostExecute(final Void result) {
        super.onPostExecute(result);
        // A cancelled task or a missing listener gets no callback at all.
        if (!isCancelled() && listener != null) {
            if (TextUtils.isEmpty(avatar) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(uid)) {
                listener.onLoginFailed(errorCode);
            } else {
                LogUtils.d("umeng", "login_succ_count  计数一次");
                listener.onLoginSuccess(avatar);
            }
        }
    }

    private Void login() {
        try {
            LoginUtils.generateRandomBytes();
            String urlParams = LoginUtils.getLoginParams(context, thirdLogin);
            LogUtils.d("login", "LoginIn map=" + urlParams.toString());

            String result = "";

            // The first endpoint is used only when thirdLogin is true and the isThirdSdkLogin
            // preference is not exactly "true"; every other combination posts to the second.
            if (thirdLogin && !"true".equals(PrefsHelper.getInstance(context).getString(
                    "isThirdSdkLogin"))) {
                result = NetworkUtils.post("https://sso.example/api/login/clientauto", urlParams);
            } else {
                result = NetworkUtils.post("https://fort.example/us.example/api/v1/android/token/get", urlParams);
            }

            LogUtils.d("login", "LoginIn result received");

            // An empty result skips parsing and leaves errorCode null, so the listener gets
            // onLoginFailed(null).
            if (!TextUtils.isEmpty(result)) {
                JSONObject navObject = new JSONObject(result);
                int errno = navObject.getInt("errno");
                if (errno == Net.ErrorNo.SUCCESS) {
                    String data = navObject.getString("data");
                    JSONObject dataObject = new JSONObject(data);
                    if (!dataObject.isNull("token")) {
                        token = dataObject.getString("token");
                        LogUtils.d("login", "token got");
                    }
                    if (!dataObject.isNull("tokenfor500")) {
                        token500 = dataObject.getString("tokenfor500");
                    }
                    // A missing avatar, name or uid makes getString throw JSONException, which
                    // skips saveLoginInfo; onPostExecute then sees an empty field and reports
                    // failure.
                    if (!dataObject.isNull("info")) {
                        JSONObject infoObject = new JSONObject(dataObject.get("info").toString());
                        avatar = infoObject.getString("avatar");
                        userName = infoObject.getString("name");
                        uid = infoObject.getString("uid");
                    }

                    // Runs even when info was absent, saving the tokens with null profile fields
                    // while the listener is still told the login failed.
                    LoginUtils.saveLoginInfo(context, avatar, userName, uid, thirdType,
                            thirdId, token, token500);
                } else {
                    errorCode = String.valueOf(errno);
                }
            }

        } catch (Exception e) {
            // Every exception ends here; the outcome is judged afterwards from the fields alone.
            e.printStackTrace();
        }
        return null;
    }

}
