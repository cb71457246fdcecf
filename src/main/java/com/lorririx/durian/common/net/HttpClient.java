/*
 * String-typed layer over HttpClient3. Each GET or form POST first checks the network through
 * HttpClient3.online and then sends without any errno check, while the content POST goes to
 * postJson, which checks the network itself. request and sendRequest are the same GET under other
 * names.
 */
package com.lorririx.durian.common.net;

import android.content.Context;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The string-answer client: the raw body goes to onSuccess and call on the main thread, whatever
 * its errno; failures (no network, transport, non-2xx) go to onFailure and fail.
 */
public final class HttpClient {
    private HttpClient() {
    }

    /**
     * Both interfaces add nothing to HttpClient3.HttpCallback<String>, so every method here
     * accepts a callback of either type or of the base type.
     */
    public interface HttpCallback extends HttpClient3.HttpCallback<String> {
    }

    public interface Callback extends HttpClient3.HttpCallback<String> {
    }

    public static void get(Context context, String url, Map<String, ?> params, HttpClient3.HttpCallback<String> callback) {
        // When offline, online has already posted the failure, so nothing is sent.
        if (HttpClient3.online(context, callback)) {
            HttpClient3.get(url, params, callback);
        }
    }

    public static void request(Context context, String url, Map<String, ?> params, HttpClient3.HttpCallback<String> callback) {
        get(context, url, params, callback);
    }

    public static void sendRequest(Context context, String url, Map<String, ?> params, HttpClient3.HttpCallback<String> callback) {
        get(context, url, params, callback);
    }

    public static void post(Context context, String url, Map<String, ?> params, HttpClient3.HttpCallback<String> callback) {
        if (HttpClient3.online(context, callback)) {
            HttpClient3.post(url, params, callback);
        }
    }

    /** POSTs content of the given media type. */
    public static void post(Context context, String url, String content, String mediaType,
                            HttpClient3.HttpCallback<String> callback) {
        HttpClient3.postJson(context, url, content, mediaType, callback);
    }
}
