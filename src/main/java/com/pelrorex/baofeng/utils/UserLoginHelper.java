/*
 * Logs the user in through one of two flows and uploads the user's subscriptions once a login
 * succeeds. login builds its parameters through LoginUtils and sends either a form request to the
 * SSO service or a JSON token request, then attaches one of two reply handlers chosen from stored
 * preferences. The single-stage handler reads the token reply directly. The two-stage handler
 * reads an SSO reply, merges it with credentials saved under ckSaved, and sends a token request
 * whose reply goes to ReloginCallback. Both token paths save the result through LoginUtils and, on
 * success, start SyncUserInfoTask, which calls updateColumns.
 */
package com.pelrorex.baofeng.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.bean.ColumnItem;
import com.pelrorex.baofeng.okhttp.OkHttpUtils;
import com.pelrorex.baofeng.okhttp.callback.StringCallback;
import com.pelrorex.baofeng.okhttp.request.RequestCall;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.thread.LoginTask.LoginListener;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.domain.Net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONObject;

public final class UserLoginHelper {
    /**
     * Guards the whole body of login, so concurrent calls build and send their requests one at a
     * time. The reply handlers take no lock of their own.
     */
    private static Object lock = new Object();

    /**
     * reRequest selects the automatic re-login flow. The listener may be null; in that case
     * replies are received, but nothing is parsed, saved or reported.
     */
    public static void login(Context context, LoginListener listener, boolean reRequest) {
        synchronized (lock) {
            LoginUtils.generateRandomBytes();
            String param = LoginUtils.getLoginParams(context, reRequest);
            LogUtils.d("xq", "BfLoginIn");
            try {
                JSONObject jsonObject = new JSONObject(param);
                RequestCall cal = null;
                // The SSO form request is used only for a re-login that was not made through a
                // third-party SDK. isThirdSdkLogin must hold exactly the string "true" for this
                // branch to be skipped. Every other case posts the full parameter JSON to the
                // token endpoint.
                if (reRequest && !"true".equals(PrefsHelper.getInstance(context).getString("isThirdSdkLogin"))) {
                    // Automatic re-login against the SSO service with the saved client credentials
                    Map<String, String> loginParam = new HashMap<String, String>();
                    // The four form fields come from the nested data object of the login
                    // parameters. A missing field throws and falls to the outer catch, so no
                    // request is sent.
                    jsonObject = new JSONObject(jsonObject.get("data").toString());
                    loginParam.put("bfsid", jsonObject.getString("bfsid"));
                    loginParam.put("loginToken", jsonObject.getString("loginToken"));
                    loginParam.put("from", jsonObject.getString("from"));
                    loginParam.put("version", jsonObject.getString("version"));
                    String loginUrl = "https://sso.login.example/api/login/clientauto";
                    cal = OkHttpUtils.post().url(loginUrl).params(loginParam).build();
                } else {
                    cal = OkHttpUtils.postString().url("https://fort.sports.example/us.sports.example/api/v1/android/token/get").content(String.valueOf(jsonObject)).mediaType(MediaType.parse("application/json; charset=utf-8")).build();
                }
                LogUtils.d("xq", "reRequest " + reRequest);
                // The handler is chosen separately from the request. Only a re-login whose stored
                // platformLogin is "bf" gets the two-stage handler below; every other request gets
                // the single-stage handler.
                if (reRequest && "bf".equals(PrefsHelper.getInstance(context).getString("platformLogin"))) {
                    cal.execute(new StringCallback() {
                        // Stage one: the SSO reply signals success with a status of 1, not with
                        // errno.
                        @Override
                        public final void onResponse(Object obj) {
                            String result = (String) obj;
                            LogUtils.d("xq", "loadUserInfo reRequst result received");
                            if (listener != null) {
                                if (TextUtils.isEmpty(result)) {
                                    listener.onLoginFailed("");
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int status = jsonObject.getInt("status");
                                    String info, bfcsid, st, token;
                                    Map<String, String> params = new HashMap<String, String>();
                                    if (status == 1) {
                                        info = jsonObject.getString("info");
                                        // When info is present, its st and bfcsid go into the
                                        // parameter map; otherwise the map starts empty.
                                        if (!jsonObject.isNull("info")) {
                                            jsonObject = new JSONObject(info);
                                            st = jsonObject.getString("st");
                                            bfcsid = jsonObject.getString("bfcsid");
                                            params.put("bfcsid", bfcsid);
                                            params.put("st", st);
                                        }
                                        // Merge the saved credentials and request a fresh token with them
                                        info = PrefsHelper.getInstance(context).getString("ckSaved");
                                        // A missing or unparsable ckSaved value is caught here and
                                        // reported as a failure with an empty code.
                                        try {
                                            JSONObject infoJsonObj = new JSONObject(info);
                                            bfcsid = infoJsonObj.getString("bfsid");
                                            token = infoJsonObj.getString("token");
                                            params.put("bfcsid", bfcsid);
                                            params.put("token", token);
                                            JSONObject jsonObject3 = new JSONObject(params);
                                            PrefsHelper.getInstance(context).saveString("ckSaved", jsonObject3.toString());
                                            JSONObject dataJson = new JSONObject(params);
                                            JSONObject jsonObject2 = new JSONObject();
                                            jsonObject2.put("data", dataJson);
                                            // The source is the stored platformLogin value, which
                                            // was "bf" when this handler was chosen.
                                            jsonObject2.put("source", "" + PrefsHelper.getInstance(context).getString("platformLogin"));
                                            // Stage two: the token reply goes to ReloginCallback,
                                            // which saves the login and notifies the same
                                            // listener.
                                            OkHttpUtils.postString().url("https://fort.sports.example/us.sports.example/api/v1/android/token/get").content(String.valueOf(jsonObject2)).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new ReloginCallback(listener, context));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            listener.onLoginFailed("");
                                        }
                                    } else {
                                        // Any other status is passed on as the failure code; for
                                        // example, a status of 0 gives "0".
                                        listener.onLoginFailed(String.valueOf(status));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    listener.onLoginFailed("");
                                }
                            }
                        }

                        // A transport error ends the flow with an empty failure code.
                        @Override
                        public final void onError(Exception exception) {
                            if (listener != null) {
                                listener.onLoginFailed("");
                            }
                        }
                    });
                } else {
                    cal.execute(new StringCallback() {
                        // Single-stage handler for the token reply. It parses the same fields as
                        // ReloginCallback and additionally stores the salt.
                        @Override
                        public final void onResponse(Object obj) {
                            String result = (String) obj;
                            LogUtils.d("xq", "loadUserInfo result received");
                            if (listener != null) {
                                if (TextUtils.isEmpty(result)) {
                                    listener.onLoginFailed("");
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // Unlike the SSO reply, the token reply carries its result
                                    // code under errno, which is compared with
                                    // Net.ErrorNo.SUCCESS.
                                    int status = jsonObject.getInt("errno");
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
                                        // Only this first-login path stores the salt;
                                        // ReloginCallback does not read it.
                                        if (!jsonObject.isNull("salt")) {
                                            String salt = jsonObject.getString("salt");
                                            LogUtils.d("xq", "salt received");
                                            PreferenceStore.getInstance(context).saveString("salt", salt);
                                        }
                                        if (!jsonObject.isNull("info")) {
                                            jsonObject = new JSONObject(jsonObject.get("info").toString());
                                            userIcon = jsonObject.getString("avatar");
                                            userName = jsonObject.getString("name");
                                            userId = jsonObject.getString("uid");
                                            if (!jsonObject.isNull("coins")) {
                                                // The int coin count is widened to float before it
                                                // is stored.
                                                float coins = jsonObject.getInt("coins");
                                                LogUtils.d("xq", "coins is " + coins);
                                                PreferenceStore.getInstance(context).setUserGoldCount(coins);
                                            }
                                            if (!jsonObject.isNull("diamonds")) {
                                                // Diamonds are parsed from their string form; a
                                                // non-numeric value throws before the login is saved
                                                // and the login is reported as failed.
                                                float diamonds = Float.valueOf(jsonObject.getString("diamonds")).floatValue();
                                                PreferenceStore.getInstance(context).setUserDiamondCount(diamonds);
                                            }
                                        }
                                        // This save runs before the user-field check, so a reply
                                        // missing avatar, name or uid still overwrites the stored
                                        // login info before the failure is reported.
                                        LoginUtils.saveLoginInfo(context, userIcon, userName, userId, "", "", token, token500);
                                        LogUtils.d("umeng", "login_succ_count  计数一次");
                                        // A missing avatar, name or uid is reported as a failure
                                        // instead of a success.
                                        if (TextUtils.isEmpty(userIcon) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(userId)) {
                                            listener.onLoginFailed(String.valueOf(status));
                                            return;
                                        }
                                        listener.onLoginSuccess(userIcon);
                                        ThreadUtils.execute(new SyncUserInfoTask(context));
                                        // Returning here means the failure call below is reached
                                        // only for non-success codes.
                                        return;
                                    }
                                    listener.onLoginFailed(String.valueOf(status));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    listener.onLoginFailed("");
                                }
                            }
                        }

                        @Override
                        public final void onError(Exception exception) {
                            if (listener != null) {
                                listener.onLoginFailed("");
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads the given subscriptions only while a user is logged in. An empty list instead marks
     * the subscriptions as empty and uploads nothing.
     */
    public static void updateColumns(ArrayList<ColumnItem> result) {
        if (LoginUtils.isLoggedIn(App.getInstance())) {
            if (result.size() <= 0) {
                TypeUtils.setSubscriptionsEmpty(true);
                return;
            }
            // Entries are "id,type,timestamp;" with numeric types mapped to their names
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < result.size(); i++) {
                ColumnItem item = result.get(i);
                // Team and player items keep their type text. Any other type must be a number from
                // 1 up and is mapped to TYPE_NAMES at index type minus one, so type "2" becomes
                // TYPE_NAMES[1]. A type that is not a number throws NumberFormatException.
                String columnType = "team".equals(item.getType()) || "player".equals(item.getType()) ? item.getType() : TypeUtils.TYPE_NAMES[Integer.parseInt(item.getType()) - 1];
                // Every entry ends with a semicolon, including the last one, so the string for n
                // items holds n semicolons.
                builder.append(item.getId() + "," + columnType + "," + item.getTimeStamp() + ";");
            }
            TypeUtils.uploadSubscriptions(builder.toString());
        }
    }
}
