/*
 * Refreshes event data in the background: when online it clears a TypeUtils flag for logged-in
 * users, downloads the events JSON, caches any non-empty body to the file at
 * FileUtils.getCachePath and passes it to EventChannels.loadEvents. There is no listener; results
 * only affect state held by those helpers. PushTokenReporter.report runs at the end whether or not
 * the download succeeded, but not when the device is offline, since that case returns first.
 */
package com.pelrorex.baofeng.thread;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.baofeng.utils.EventChannels;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.TypeUtils;
import com.pelrorex.baofeng.utils.polling.PushTokenReporter;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class EventsTask implements Runnable {

    private Context context;
    private OkHttpClient httpClient;

    public EventsTask(final Context context) {
        this.context = context;
        this.httpClient = new OkHttpClient();
    }

    @Override
    public final void run() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        if (LoginUtils.isLoggedIn(context)) {
            TypeUtils.setFlag(false);
        }

        try {
            String url = "http://api.example/api/v4/android/events";
            HttpUrl httpUrl = HttpUrl.parse(url).newBuilder().build();

            Request request = new Request.Builder()
                    .get()
                    .url(httpUrl)
                    .build();
            Response response = httpClient.newCall(request).execute();
            String strJson = "";
            if (response != null) {
                if (response.isSuccessful()) {
                    strJson = response.body().string();
                } else {
                    response.body().close();
                    // On an HTTP error EventChannels is loaded with an empty string and nothing is
                    // written to the cache.
                    EventChannels.loadEvents("");
                }
            } else {
                EventChannels.loadEvents("");
            }

            // 空字符串不写缓存
            if (!TextUtils.isEmpty(strJson)) {
                // Only a non-empty body overwrites the cache file, so a failed fetch leaves the
                // previously cached events in place.
                File file = new File(FileUtils.getCachePath(context));
                FileUtils.writeFile(file, strJson);

                EventChannels.loadEvents(strJson);
            }
        } catch (final IOException ex) {
            // An IOException is only logged; execution still reaches PushTokenReporter.report.
            ex.printStackTrace();
        }

        PushTokenReporter.report();
    }
}
