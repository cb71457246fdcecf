/*
 * Every public entry point builds an okhttp Request and passes it to enqueue, which runs it on the
 * shared client that is built on first use. On an okhttp thread the answer then goes, in order,
 * through noteServerTime, the status check, the optional errno check and the callback's parse. The
 * outcome is posted to MAIN: either to onSuccess and call, or through failLater to the four
 * failure methods. ServerTimeOffset.offsetSeconds is shared state that every answer writes.
 */
package com.lorririx.durian.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorririx.durian.common.config.ServerTimeOffset;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client over okhttp: GET with query parameters, form and JSON POSTs, and file
 * uploads, all asynchronous. The answer is parsed on the worker thread by the callback's parse
 * (or parseResponse); the callback then hears on the main thread: onSuccess with the parsed value
 * and call with the raw body, or, when the request fails, the status is not 2xx or parse gives
 * null, each failure method (onFailure, onFail, onError, fail) with the reason.
 * HttpClient, HttpClient2, HttpUtils and RequestHelper are this client under the names and
 * callback shapes their callers use.
 */
public final class HttpClient3 {
    private static final String TAG = "HttpClient";
    private static final MediaType IMAGE = MediaType.parse("image/*");
    /**
     * Every callback method runs through this main-looper handler, so listeners may update views
     * directly.
     */
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Built once on first use by client() and shared by every request, so its timeouts apply to
     * all of them.
     */
    private static OkHttpClient client;

    private HttpClient3() {
    }

    /**
     * A request's listener. Every method has a default, so each caller implements the ones it
     * uses. parse runs off the main thread; a null result counts as a failure.
     */
    public interface HttpCallback<T> {
        /**
         * parse delegates to parseResponse, so a callback may override either one; an override of
         * parse bypasses parseResponse.
         */
        default T parse(String response) {
            return parseResponse(response);
        }

        @SuppressWarnings("unchecked")
        default T parseResponse(String response) {
            // Unchecked cast: the default is right for String callbacks, and any other T needs its
            // own parse or parseResponse.
            return (T) response;
        }

        default void onSuccess(T result) {
        }

        default void call(String response) {
        }

        default void onFailure(String message) {
        }

        default void onFail(String message) {
        }

        default void onError(String message) {
        }

        default void fail(String message) {
        }
    }

    /**
     * synchronized so that two threads racing on first use do not build two clients.
     */
    static synchronized OkHttpClient client() {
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
     * No network check happens here; the wrappers that take a Context do it before calling in.
     */
    public static <T> void get(String url, Map<String, ?> params, HttpCallback<T> callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // A malformed URL is reported through the callback like any other failure and is never
            // thrown.
            failLater(callback, "bad url " + url);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Null values become empty strings: {id=3, tag=null} adds ?id=3&tag= to the URL.
                builder.addQueryParameter(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), callback, false);
    }

    public static <T> void request(String url, Map<String, ?> params, HttpCallback<T> callback) {
        get(url, params, callback);
    }

    public static <T> void sendRequest(String url, Map<String, ?> params, HttpCallback<T> callback) {
        get(url, params, callback);
    }

    /** POSTs the parameters as a form. */
    public static <T> void post(String url, Map<String, ?> params, HttpCallback<T> callback) {
        // As with get, neither a network check nor an errno check happens here.
        enqueue(new Request.Builder().url(url).post(form(params)).build(), callback, false);
    }

    /** POSTs content as the body, of the given media type ("application/json" and the like). */
    public static <T> void postJson(Context context, String url, String content, String mediaType,
                                    HttpCallback<T> callback) {
        if (!online(context, callback)) {
            return;
        }
        // A null content is sent as an empty body.
        RequestBody body = RequestBody.create(MediaType.parse(mediaType), content == null ? "" : content);
        enqueue(new Request.Builder().url(url).post(body).build(), callback, false);
    }

    static RequestBody form(Map<String, ?> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        return form.build();
    }

    /** Sends the file as the multipart part "file", with the parameters as further parts. */
    static <T> void upload(String url, String filePath, Map<String, ?> params, HttpCallback<T> callback,
                           boolean errnoFails) {
        File file = filePath == null ? null : new File(filePath);
        // A null path, a missing file or a directory fails before any request is built.
        if (file == null || !file.isFile()) {
            failLater(callback, "no file " + filePath);
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(IMAGE, file));
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callback, errnoFails);
    }

    /** False, with the failure delivered, when the context says the device is offline. */
    static boolean online(Context context, HttpCallback<?> callback) {
        // A null context skips the check and counts as online.
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            failLater(callback, "no network");
            return false;
        }
        return true;
    }

    /**
     * Runs the request. With errnoFails, a JSON answer whose errno is not 10000 is a failure
     * whose reason is that errno.
     */
    static <T> void enqueue(final Request request, final HttpCallback<T> callback, final boolean errnoFails) {
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.w(TAG, request.url() + " failed: " + e);
                // String.valueOf turns an exception that has no message into the text "null".
                failLater(callback, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    // Runs before the status check, so non-2xx answers also update the server time
                    // offset.
                    noteServerTime(response);
                    if (!response.isSuccessful()) {
                        LogUtils.w(TAG, request.url() + " answered " + response.code());
                        failLater(callback, String.valueOf(response.code()));
                        return;
                    }
                    // Read inside the try because string() can throw IOException; finally closes
                    // the response in every case, after the body is already in memory.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    failLater(callback, String.valueOf(e.getMessage()));
                    return;
                } finally {
                    response.close();
                }
                if (errnoFails) {
                    String errno = errnoOf(body);
                    // Example: {"errno":10003} fails with "10003", while {"errno":10000}, a body
                    // without errno and a non-JSON body all go on to parse.
                    if (errno != null && !"10000".equals(errno)) {
                        failLater(callback, errno);
                        return;
                    }
                }
                final T result;
                try {
                    // parse runs here on the okhttp thread, so it must not touch views; a
                    // RuntimeException becomes a failure whose message is the raw body.
                    result = callback.parse(body);
                } catch (RuntimeException e) {
                    LogUtils.e(TAG, request.url() + " parse", e);
                    failLater(callback, body);
                    return;
                }
                if (result == null) {
                    failLater(callback, body);
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // onSuccess runs before call, both on the main thread and with the same
                        // answer.
                        callback.onSuccess(result);
                        callback.call(body);
                    }
                });
            }
        });
    }

    private static String errnoOf(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // optString turns a numeric errno into text, so 10003 and "10003" compare alike.
            return json.has("errno") ? json.optString("errno") : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static void noteServerTime(Response response) {
        Date date = response.headers().getDate("Date");
        if (date != null) {
            // The value is positive when the device clock runs ahead: a local 1,000,000 ms against
            // a server Date of 995,000 ms stores 5.
            ServerTimeOffset.offsetSeconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        }
    }

    static void failLater(final HttpCallback<?> callback, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Every failure reaches all four methods in this order with the same message, so a
                // callback implements only the one its callers expect.
                callback.onFailure(message);
                callback.onFail(message);
                callback.onError(message);
                callback.fail(message);
            }
        });
    }
}
