/*
 * GET, form POST and file-upload variants that all reach HttpClient3.enqueue with errnoFails set
 * to true. GET builds its query itself through withQuery, while POST and upload use HttpClient3's
 * form and upload helpers.
 */
package com.lorririx.durian.common.net;

import android.content.Context;

import java.util.Map;

/**
 * The errno-aware string client: a JSON answer whose errno is not 10000 goes to fail with that
 * errno (so "10003" asks for a new login); other answers go to call with the raw body. Transport
 * failures and non-2xx statuses go to fail with the reason, the status code for the latter.
 */
public final class HttpClient2 {
    private HttpClient2() {
    }

    public interface HttpCallback extends HttpClient3.HttpCallback<String> {
    }

    public interface Callback extends HttpClient3.HttpCallback<String> {
    }

    public static void request(Context context, String url, Map<String, ?> params, HttpClient3.HttpCallback<String> callback) {
        // The URL is checked before the network, so a malformed address fails with "bad url ..."
        // even when offline.
        okhttp3.HttpUrl httpUrl = withQuery(url, params);
        if (httpUrl == null) {
            HttpClient3.failLater(callback, "bad url " + url);
        } else if (HttpClient3.online(context, callback)) {
            HttpClient3.enqueue(new okhttp3.Request.Builder().url(httpUrl).get().build(), callback, true);
        }
    }

    public static void get(Context context, String url, Map<String, ?> params, HttpClient3.HttpCallback<String> callback) {
        request(context, url, params, callback);
    }

    public static void sendRequest(Context context, String url, Map<String, ?> params, HttpClient3.HttpCallback<String> callback) {
        request(context, url, params, callback);
    }

    public static void post(Context context, String url, Map<String, ?> params, HttpClient3.HttpCallback<String> callback) {
        if (HttpClient3.online(context, callback)) {
            // An offline failure skips the request; the body comes from HttpClient3.form, so null
            // values become empty fields.
            HttpClient3.enqueue(new okhttp3.Request.Builder().url(url).post(HttpClient3.form(params)).build(), callback, true);
        }
    }

    /** Uploads the file at path as the part "file", with params as further parts. */
    public static void upload(String url, String path, Map<String, ?> params, HttpClient3.HttpCallback<String> callback) {
        // No context is taken, so no network check runs first; a missing file fails before any
        // request is made.
        HttpClient3.upload(url, path, params, callback, true);
    }

    public static void uploadImage(String url, String path, Map<String, ?> params, HttpClient3.HttpCallback<String> callback) {
        upload(url, path, params, callback);
    }

    /**
     * Returns null only when okhttp cannot parse url; parameters are added in the map's iteration
     * order after any query the url already has.
     */
    private static okhttp3.HttpUrl withQuery(String url, Map<String, ?> params) {
        okhttp3.HttpUrl parsed = okhttp3.HttpUrl.parse(url);
        if (parsed == null) {
            return null;
        }
        okhttp3.HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        return builder.build();
    }
}
