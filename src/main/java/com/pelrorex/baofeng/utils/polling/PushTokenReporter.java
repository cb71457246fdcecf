/*
 * Sends the device's push-service tokens to the report endpoint in one form POST, along with the
 * login token when a user is logged in.
 */
package com.pelrorex.baofeng.utils.polling;

import android.text.TextUtils;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.utils.DensityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.FormBody;

public final class PushTokenReporter {
	

    /**
     * Returns without a request when all three stored tokens are empty; otherwise it posts all
     * three. usertoken stays an empty string for a logged-out user or if encoding fails. execute()
     * blocks until the server answers, so call this off the main thread. IOExceptions are printed
     * and swallowed, so the caller learns nothing of the outcome.
     */
    public static void report() {
    	String umengToken = PreferenceStore.getInstance(App.getInstance()).getUmengToken();
    	String miuiToken = PreferenceStore.getInstance(App.getInstance()).getMiuiId();
    	String getuiCid = PreferenceStore.getInstance(App.getInstance()).getGetuiCid();
    	if(TextUtils.isEmpty(umengToken) && TextUtils.isEmpty(miuiToken) && TextUtils.isEmpty(getuiCid)) {
    		return;
    	}
        String usertoken = "";
        if (LoginUtils.isLoggedIn(App.getInstance())) {
            try {
                usertoken = URLEncoder.encode(LoginUtils.getLoginString(App.getInstance(), "login_user_token"), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
				usertoken = "";
            }   
        }
    
        try {
            HttpUrl url = HttpUrl.parse("https://report.example/v1/push/report")
					.newBuilder().build();
            FormBody body = new FormBody.Builder()
				    .add("usertoken", usertoken)
				    .add("os_type", "android")
				    .add("device_uuid", DensityUtils.getDeviceUuid(App.getInstance()))
				    .add("token_umeng", umengToken)
				    .add("token_xiaomi", miuiToken)
					.add("token_getui", getuiCid)
					.build();
		    Request request = new Request.Builder().post(body).url(url).build();

            OkHttpClient client = new OkHttpClient();
            Call call = client.newCall(request);
            call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
