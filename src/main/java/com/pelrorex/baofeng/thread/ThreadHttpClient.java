/*
 * Thin layer over HttpClient2 for thread management requests: get and post pass the url and
 * parameters through unchanged and only swap the caller's Callback for one built by adapt. The
 * adapter reads the errno of every answer body through HttpRequestHelper.errnoOf before choosing
 * between call and fail, so an expired login reaches the caller on the same fail path as a missing
 * answer.
 */
package com.pelrorex.baofeng.thread;

import android.content.Context;

import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.net.HttpClient3;

import java.util.Map;

/**
 * Requests of the thread (community board) management pages. call gets the body of an answer;
 * fail gets "10003" when the answer's errno says the login has expired (call then is not run), or
 * the reason when no answer came. Both run on the main thread.
 */
public final class ThreadHttpClient {

    private ThreadHttpClient() {
    }

    public interface Callback {
        void call(String result);

        void fail(String errorCode);
    }

    public static void get(Context context, String url, Map<String, String> params, Callback callback) {
        HttpClient2.get(context, url, params, adapt(callback));
    }

    /** POSTs the parameters as a form. */
    public static void post(Context context, String url, Map<String, String> params, Callback callback) {
        HttpClient2.post(context, url, params, adapt(callback));
    }

    /**
     * Package-private. The errno test runs before call, so call never gets a body whose errno is
     * 10003; any other body goes to call, and onFailure passes the message on to fail as it is.
     */
    static HttpClient3.HttpCallback<String> adapt(final Callback callback) {
        return new HttpClient3.HttpCallback<String>() {
            @Override
            public void onSuccess(String body) {
                if ("10003".equals(HttpRequestHelper.errnoOf(body))) {
                    callback.fail("10003");
                } else {
                    callback.call(body);
                }
            }

            @Override
            public void onFailure(String message) {
                callback.fail(message);
            }
        };
    }
}
