/*
 * Base of RequestCall's callbacks. parseNetworkResponse turns the answer into a value, and then
 * onResponse or onError gets the outcome.
 */
package com.pelrorex.baofeng.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * Told how a RequestCall went, on the main thread. The answer handed to onResponse is its body
 * text.
 */
public abstract class HttpCallback {

    /**
     * Runs on okhttp's worker thread before the response is closed. A missing body gives "".
     */
    public Object parseNetworkResponse(Response response) throws IOException {
        return response.body() == null ? "" : response.body().string();
    }

    public abstract void onResponse(Object response);

    public abstract void onError(Exception e);
}
