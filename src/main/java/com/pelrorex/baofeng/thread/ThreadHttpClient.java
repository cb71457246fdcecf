package com.pelrorex.baofeng.thread;

import android.content.Context;

import com.lorririx.durian.common.net.HttpClient3;

import java.util.Map;

/**
 * Requests of the thread (community board) management pages. call gets the body of the answer,
 * or null when none came; it runs on the main thread.
 */
public final class ThreadHttpClient {

    private ThreadHttpClient() {
    }

    public interface Callback {
        void call(String result);
    }

    public static void get(Context context, String url, Map<String, String> params, Callback callback) {
        HttpClient3.get(url, params, adapt(callback));
    }

    /** POSTs the parameters as a form. */
    public static void post(Context context, String url, Map<String, String> params, Callback callback) {
        HttpClient3.post(url, params, adapt(callback));
    }

    static HttpClient3.HttpCallback<String> adapt(final Callback callback) {
        return new HttpClient3.HttpCallback<String>() {
            @Override
            public void onSuccess(String body) {
                callback.call(body);
            }

            @Override
            public void onFailure(String message) {
                callback.call(null);
            }
        };
    }
}
