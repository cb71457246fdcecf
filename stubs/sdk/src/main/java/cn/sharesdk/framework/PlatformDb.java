// Stand-in for ShareSDK's PlatformDb: the stored account of one platform, kept in SharedPreferences.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PlatformDb {

    private final SharedPreferences prefs;

    PlatformDb(Context context, String platformName) {
        prefs = context.getSharedPreferences("ShareSDK_" + platformName, Context.MODE_PRIVATE);
    }

    void putAccount(String userId, String token, String userName, String userIcon) {
        prefs.edit().putString("userID", userId).putString("token", token).putString("secret", "")
                .putString("nickname", userName).putString("icon", userIcon).apply();
    }

    public String getToken() {
        return prefs.getString("token", "");
    }

    public String getTokenSecret() {
        return prefs.getString("secret", "");
    }

    public String getUserId() {
        return prefs.getString("userID", "");
    }

    public String getUserName() {
        return prefs.getString("nickname", "");
    }

    /** The platform's own name for the user: the stand-in keeps one name, as the nickname. */
    public String getPlatformNname() {
        return getUserName();
    }

    public String getUserIcon() {
        return prefs.getString("icon", "");
    }

    /** An account is valid once a user id and a token are stored. */
    public boolean isValid() {
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getToken());
    }

    public void removeAccount() {
        prefs.edit().clear().apply();
    }
}
