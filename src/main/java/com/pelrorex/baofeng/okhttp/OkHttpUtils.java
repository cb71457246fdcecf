/*
 * Supplies one shared OkHttpClient and hands out fresh request builders. Each builder's build()
 * wraps a request in a RequestCall, which sends it through getClient().
 */
package com.pelrorex.baofeng.okhttp;

import com.pelrorex.baofeng.okhttp.builder.PostFormBuilder;
import com.pelrorex.baofeng.okhttp.builder.PostStringBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Entry to the app's okhttp requests: post() sends a form, postString() a body of a given media
 * type. build() gives a RequestCall, whose execute runs the request.
 */
public final class OkHttpUtils {

    private static OkHttpClient client;

    private OkHttpUtils() {
    }

    /**
     * Created on first use. Being synchronized, threads racing here all get the same client: 15 s
     * to connect and 20 s for each read or write.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * A new builder per call, so fields from one request never carry into the next.
     */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
