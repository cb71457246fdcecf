/*
 * Reads and writes the user's login fields through PrefsHelper, with several aliases that all lead
 * to getLoginString or isLoggedIn. saveLoginInfo writes every field and turns nulls into "".
 * logout blanks those fields together with the SSO and third-party keys. getLoginParams builds the
 * login request body from stored values plus the static nonce, so generateRandomBytes should run
 * before it for each new request. The nonce is shared by all callers.
 */
package com.pelrorex.baofeng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lorririx.durian.common.prefs.PrefsHelper;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user. The token service's answer is kept in the common preferences under the
 * login_user_* keys; a user counts as logged in while a token and a user id are stored.
 */
public final class LoginUtils {

    public static final String KEY_TOKEN = "login_user_token";
    public static final String KEY_TOKEN_500 = "login_user_token_for_500";
    public static final String KEY_USER_ID = "login_user_user_id";
    public static final String KEY_NAME = "login_user_name";
    public static final String KEY_HEAD_IMG = "login_user_head_img";
    public static final String KEY_THIRD_TYPE = "login_user_third_type";
    public static final String KEY_THIRD_ID = "login_user_third_id";

    /**
     * The keys that logout blanks; a new login key must be added here to be cleared too.
     */
    private static final String[] LOGIN_KEYS = {KEY_TOKEN, KEY_TOKEN_500, KEY_USER_ID, KEY_NAME,
            KEY_HEAD_IMG, KEY_THIRD_TYPE, KEY_THIRD_ID};

    /** The nonce of the login request being built, renewed by generateRandomBytes. */
    private static String nonce = "";

    private LoginUtils() {
    }

    public static boolean isLoggedIn(Context context) {
        // Needs both a non-empty token and a non-empty user id; a token without a user id counts
        // as logged out.
        return context != null && !TextUtils.isEmpty(getLoginString(context, KEY_TOKEN))
                && !TextUtils.isEmpty(getLoginString(context, KEY_USER_ID));
    }

    public static boolean isLogin(Context context) {
        return isLoggedIn(context);
    }

    /** A stored login value, or "" when it is not stored. */
    public static String getLoginString(Context context, String key) {
        String value = PrefsHelper.getInstance(context).getString(key, "");
        // A null stored value becomes "", so callers always get a non-null string.
        return value == null ? "" : value;
    }

    public static String getString(Context context, String key) {
        return getLoginString(context, key);
    }

    public static String getLoginValue(Context context, String key) {
        return getLoginString(context, key);
    }

    public static String getLoginInfo(Context context, String key) {
        return getLoginString(context, key);
    }

    /** Keeps the user the token service (or a login page) handed back. */
    public static void saveLoginInfo(Context context, String headImg, String name, String userId,
                                     String thirdType, String thirdId, String token, String token500) {
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        // Nulls are stored as "", which isLoggedIn treats as absent.
        prefs.saveString(KEY_HEAD_IMG, headImg == null ? "" : headImg);
        prefs.saveString(KEY_NAME, name == null ? "" : name);
        prefs.saveString(KEY_USER_ID, userId == null ? "" : userId);
        prefs.saveString(KEY_THIRD_TYPE, thirdType == null ? "" : thirdType);
        prefs.saveString(KEY_THIRD_ID, thirdId == null ? "" : thirdId);
        prefs.saveString(KEY_TOKEN, token == null ? "" : token);
        prefs.saveString(KEY_TOKEN_500, token500 == null ? "" : token500);
    }

    /** Forgets the user; the saved SSO and platform credentials go too. */
    public static void logout(Context context) {
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        for (String key : LOGIN_KEYS) {
            // Values are overwritten with "" rather than removed, which isLoggedIn reads as logged
            // out.
            prefs.saveString(key, "");
        }
        prefs.saveString("ckSaved", "");
        prefs.saveString("isThirdSdkLogin", "");
        prefs.saveString("accessToken", "");
    }

    public static void startLogin(Activity activity) {
        AppHelper.requireLogin(activity);
    }

    /** Renews the nonce the next login request carries, and returns it. */
    public static String generateRandomBytes() {
        // 16 random bytes become 32 hex characters.
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff prints a byte such as -1 as the two digits "ff".
            hex.append(String.format("%02x", b & 0xff));
        }
        nonce = hex.toString();
        return nonce;
    }

    /**
     * The body of a login request: {"data":{..},"source":platform}. A platform (QQ, Weibo,
     * WeChat) login sends the platform account; otherwise data carries the saved SSO credentials
     * (ckSaved), both in the token service's form (bfcsid, st, token) and in the SSO auto-login
     * form (bfsid, loginToken, from, version). A re-request also sends the current user token.
     */
    public static String getLoginParams(Context context, boolean reRequest) {
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        JSONObject root = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            String source;
            // Only the exact string "true" selects a platform login; any other value uses the
            // saved SSO credentials.
            if ("true".equals(prefs.getString("isThirdSdkLogin"))) {
                source = prefs.getString("loginfrom");
                data.put("openid", prefs.getString("userid"));
                data.put("access_token", prefs.getString("accessToken"));
                data.put("nickname", prefs.getString("username"));
                data.put("avatar", prefs.getString("avatarUrl"));
            } else {
                source = prefs.getString("platformLogin");
                JSONObject saved;
                // A missing or malformed ckSaved gives an empty object, so the fields below become
                // "" instead of the request failing.
                try {
                    saved = new JSONObject(prefs.getString("ckSaved", "{}"));
                } catch (JSONException e) {
                    saved = new JSONObject();
                }
                // bfsid falls back to bfcsid and bfcsid falls back to bfsid. So {"bfcsid":"A"}
                // fills both fields with "A", and {"bfsid":"B"} fills both with "B".
                String bfsid = saved.optString("bfsid", saved.optString("bfcsid"));
                data.put("bfcsid", saved.optString("bfcsid", bfsid));
                data.put("st", saved.optString("st"));
                data.put("token", saved.optString("token"));
                data.put("bfsid", bfsid);
                // The same saved token is sent under both names.
                data.put("loginToken", saved.optString("token"));
                data.put("from", "android");
                data.put("version", versionName(context));
            }
            if (reRequest) {
                // The stored user's token, which is "" when nobody is logged in.
                data.put("usertoken", getLoginString(context, KEY_TOKEN));
            }
            // The nonce from the last generateRandomBytes call; the same value is sent until it is
            // renewed.
            data.put("nonce", nonce);
            root.put("data", data);
            // A missing source is sent as "".
            root.put("source", source == null ? "" : source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    private static String versionName(Context context) {
        try {
            // The installed package's versionName, or "" if the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
