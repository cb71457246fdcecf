/*
 * Wraps one okhttp Request and sends it asynchronously through the shared client. Outcomes are
 * moved to the main thread through a Handler on the main looper. A 2xx answer is parsed by the
 * callback and handed to onResponse. Network failures, other statuses and read errors go to
 * onError.
 */
package com.pelrorex.baofeng.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.pelrorex.baofeng.okhttp.OkHttpUtils;
import com.pelrorex.baofeng.okhttp.callback.HttpCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request. execute sends it in the background and reports to the callback on the main
 * thread: onResponse with the body of a successful answer, onError otherwise.
 */
public class RequestCall {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final HttpCallback callback) {
        // Each call sends the request anew, and enqueue returns at once.
        OkHttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes an error carrying its code; for example, 404 gives
                    // "HTTP 404".
                    if (!response.isSuccessful()) {
                        deliverError(callback, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // Parsing happens here on the worker thread because the body must be read
                    // before the finally block closes the response.
                    final Object result = callback.parseNetworkResponse(response);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (IOException e) {
                    deliverError(callback, e);
                } finally {
                    // Closing in every branch frees the connection; onResponse receives only the
                    // value read earlier.
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final HttpCallback callback, final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }
}
