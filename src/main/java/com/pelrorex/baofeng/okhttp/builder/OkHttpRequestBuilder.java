/*
 * Base of the request builders. It holds the url and returns the concrete builder from url(), so
 * calls chain without casts.
 */
package com.pelrorex.baofeng.okhttp.builder;

import com.pelrorex.baofeng.okhttp.request.RequestCall;

/**
 * The part every request builder shares: the url.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;

    /**
     * The cast holds as long as each subclass names itself as T.
     */
    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public abstract RequestCall build();
}
