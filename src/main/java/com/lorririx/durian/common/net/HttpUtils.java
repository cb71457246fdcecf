/*
 * Routes GETs through HttpClient3 so one Callback can serve both styles. The callback's own parse
 * turns the body into a value. That value goes to onSuccess(Object) and, when it is a String, to
 * onSuccess(String) as well. A failure reaches all four failure hooks. The Context overload asks
 * HttpClient3.online before sending.
 */
package com.lorririx.durian.common.net;

import android.content.Context;

import java.util.Map;

/**
 * GETs for callbacks that take either the parsed value (onSuccess(Object), after parse) or the
 * raw body (onSuccess(String)).
 */
public final class HttpUtils {
    private HttpUtils() {
    }

    public interface Callback extends HttpClient3.HttpCallback<Object> {
        /**
         * Empty by default, so an implementation overrides only the success form it uses.
         */
        default void onSuccess(String result) {
        }
    }

    public static void get(String url, Map<String, ?> params, final Callback callback) {
        HttpClient3.get(url, params, new HttpClient3.HttpCallback<Object>() {
            @Override
            public Object parse(String response) {
                return callback.parse(response);
            }

            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
                // A String result reaches both success methods, the Object form first.
                if (result instanceof String) {
                    callback.onSuccess((String) result);
                }
            }

            @Override
            public void onFailure(String message) {
                // The same message goes to each failure hook in this order, so an implementation
                // that overrides several of them hears it several times.
                callback.onFailure(message);
                callback.onFail(message);
                callback.onError(message);
                callback.fail(message);
            }
        });
    }

    public static void get(Context context, String url, Map<String, ?> params, Callback callback) {
        // The request is sent only when online answers true; otherwise nothing is sent from here.
        if (HttpClient3.online(context, callback)) {
            get(url, params, callback);
        }
    }
}
