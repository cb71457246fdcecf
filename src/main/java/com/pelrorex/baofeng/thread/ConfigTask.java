/*
 * A blocking GET of the config, parsed by Gson into BaseNet<ConfigSetting>, after which each
 * setting is written where its reader looks. No network, a non-2xx status, bad JSON, a non-success
 * errno or missing data all leave every stored value as it was. IO and parse errors are only
 * printed.
 */
package com.pelrorex.baofeng.thread;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ConfigSetting;
import com.pelrorex.baofeng.playback.PlayStrategyDispatcher;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.NetworkUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the app's configuration at start and hands it on: the play rules of each event to
 * PlayStrategyDispatcher, the daily-task points switch and the update check's addresses to the
 * settings their readers use.
 */
public final class ConfigTask implements Runnable {

    private Context context;
    private OkHttpClient httpClient;

    public ConfigTask(final Context context) {
        this.context = context;
        // Each ConfigTask builds its own OkHttpClient rather than sharing one.
        this.httpClient = new OkHttpClient();
    }

    @Override
    public final void run() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        try {
            Request request = new Request.Builder()
                    .get()
                    .url("http://api.example/api/v4/android/config")
                    .build();
            // execute blocks until the answer arrives, so run must be called off the main thread;
            // Android throws NetworkOnMainThreadException otherwise.
            Response response = httpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                // The body of an unsuccessful answer is closed so its connection is released.
                response.body().close();
                return;
            }
            BaseNet<ConfigSetting> baseNet = new Gson().fromJson(response.body().string(),
                    new TypeToken<BaseNet<ConfigSetting>>() {}.getType());
            // All three checks come before any setting is written, so an error answer never
            // applies part of the config.
            if (baseNet == null || baseNet.getErrno() != Net.ErrorNo.SUCCESS || baseNet.getData() == null) {
                return;
            }
            ConfigSetting setting = baseNet.getData();
            PlayStrategyDispatcher.getInstance().refreshStrategies(setting.eventPlayModes);
            // The flag is only set here, never cleared: a config with the switch off leaves an
            // earlier setting in place.
            if (setting.userPointsSystemSwitch) {
                PreferenceStore.getInstance(context).setFlag("UserPointsSystemSwitch");
            }
            // Both addresses are overwritten on every successful fetch with whatever the answer
            // holds.
            PrefsHelper.getInstance(context).putString("user_check_url", setting.userCheckUrl);
            PrefsHelper.getInstance(context).putString("app_check_url", setting.appCheckUrl);
        } catch (final IOException | JsonParseException ex) {
            ex.printStackTrace();
        }
    }
}
