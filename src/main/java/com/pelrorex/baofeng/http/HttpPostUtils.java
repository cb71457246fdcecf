/*
 * Both entry points post through HttpClient3 and differ only in name. adapt turns HttpClient3's
 * two-method callback into Callback, so the answer's errno is checked before the caller sees the
 * body.
 */
package com.pelrorex.baofeng.http;

import android.content.Context;

import com.lorririx.durian.common.net.HttpClient3;
import com.pelrorex.baofeng.thread.HttpRequestHelper;

import java.util.Map;

/**
 * Requests of the guessing (quiz) service: request reads, submit posts a bet. call gets the body
 * of the answer, fail gets "10003" when the server says the login is gone (errno 10003), else the
 * reason no answer came. Both run on the main thread.
 */
public final class HttpPostUtils {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private HttpPostUtils() {
    }

    public interface Callback {
        void call(String result);

        void fail(String code);
    }

    public static void request(Context context, String url, Map<String, String> params, Callback callback) {
        HttpClient3.post(url, params, adapt(callback));
    }

    public static void submit(Context context, String url, Map<String, String> params, Callback callback) {
        HttpClient3.post(url, params, adapt(callback));
    }

    private static HttpClient3.HttpCallback<String> adapt(final Callback callback) {
        return new HttpClient3.HttpCallback<String>() {
            @Override
            public void onSuccess(String body) {
                // The constant is on the left of equals, so if errnoOf returns null the body goes
                // to call instead of throwing.
                if ("10003".equals(HttpRequestHelper.errnoOf(body))) {
                    callback.fail("10003");
                } else {
                    callback.call(body);
                }
            }

            @Override
            public void onFailure(String message) {
                // Transport failures pass their message on unchanged; callers tell them apart from
                // the login case by comparing with "10003".
                callback.fail(message);
            }
        };
    }
}
