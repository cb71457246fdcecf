/*
 * Passes the context, URL, parameters and callback unchanged to HttpClient.get; ResponseCallback
 * fixes the parsed result type to String.
 */
package com.lorririx.durian.common.net;

import android.content.Context;

import java.util.Map;

/** GETs whose raw answer goes to ResponseCallback.onSuccess, failures to onFailure. */
public final class RequestHelper {
    private RequestHelper() {
    }

    public interface ResponseCallback extends HttpClient3.HttpCallback<String> {
    }

    public static void sendRequest(Context context, String url, Map<String, ?> params, ResponseCallback callback) {
        HttpClient.get(context, url, params, callback);
    }
}
