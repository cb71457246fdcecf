/*
 * Wraps HttpClient3's GET and POST so callers get a raw body and an error string instead of
 * HttpClient3's own callback. Each GET or POST method passes its url and params unchanged to
 * HttpClient3.get or HttpClient3.post. adapt then sorts each answer: a JSON body whose errno is
 * not "10000" goes to fail, and any other body goes to call.
 */
package com.pelrorex.baofeng.thread;

import android.content.Context;

import com.lorririx.durian.common.net.HttpClient3;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests whose answer the caller reads itself. call gets the body of a successful answer;
 * fail gets the answer's errno when it is not 10000 (e.g. "10003", token expired), else the HTTP
 * status or the reason when no answer came. Both run on the main thread.
 */
public final class HttpRequestHelper {

    private HttpRequestHelper() {
    }

    public interface ResponseCallback {
        void call(String response);

        /**
         * The default is empty, so a caller that implements only call drops every failure
         * silently.
         */
        default void fail(String errorCode) {
        }
    }

    public static void get(Context context, String url, Map<String, String> params, ResponseCallback callback) {
        HttpClient3.get(url, params, adapt(callback));
    }

    public static void request(Context context, String url, Map<String, String> params, ResponseCallback callback) {
        HttpClient3.get(url, params, adapt(callback));
    }

    public static void sendRequest(Context context, String url, Map<String, String> params, ResponseCallback callback) {
        HttpClient3.get(url, params, adapt(callback));
    }

    /** GET that follows the server's redirects (the lottery gateway answers with one). */
    public static void requestRedirect(Context context, String url, Map<String, String> params, ResponseCallback callback) {
        HttpClient3.get(url, params, adapt(callback));
    }

    /** POSTs the parameters as a form. */
    public static void post(Context context, String url, Map<String, String> params, ResponseCallback callback) {
        HttpClient3.post(url, params, adapt(callback));
    }

    public static void postRequest(Context context, String url, Map<String, String> params, ResponseCallback callback) {
        HttpClient3.post(url, params, adapt(callback));
    }

    public static void execute(Context context, String url, Map<String, String> params, ResponseCallback callback) {
        HttpClient3.post(url, params, adapt(callback));
    }

    private static HttpClient3.HttpCallback<String> adapt(final ResponseCallback callback) {
        return new HttpClient3.HttpCallback<String>() {
            @Override
            public void onSuccess(String body) {
                // With a null callback the request still runs, but its answer is discarded.
                if (callback == null) {
                    return;
                }
                String errno = errnoOf(body);
                // {"errno":"10003"} goes to fail("10003"). {"errno":10000}, a body with no errno,
                // and a body that is not JSON all go to call. errno is compared as text; a numeric
                // 10000 still passes because optString renders it as "10000".
                if (errno != null && !"10000".equals(errno)) {
                    callback.fail(errno);
                } else {
                    callback.call(body);
                }
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    // fail therefore gets either an errno or HttpClient3's failure text, and the
                    // callback cannot tell which from the string's type.
                    callback.fail(message);
                }
            }
        };
    }

    /** The errno of a JSON answer, or null when the answer has none. */
    public static String errnoOf(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // has is checked first so that a body without errno yields null and goes to call.
            return json.has("errno") ? json.optString("errno") : null;
        } catch (JSONException e) {
            // A body that is not a JSON object, such as plain text or an array, counts as having
            // no errno.
            return null;
        }
    }
}
