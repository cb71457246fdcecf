/*
 * Builds a POST whose body is one string of a chosen media type, defaulting to UTF-8 plain text.
 */
package com.pelrorex.baofeng.okhttp.builder;

import com.pelrorex.baofeng.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST whose body is the given text (JSON and the like), of the given media type.
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private static final MediaType PLAIN = MediaType.parse("text/plain; charset=utf-8");

    private String content = "";
    private MediaType mediaType = PLAIN;

    public PostStringBuilder content(String content) {
        // A null content falls back to an empty body, and a null type falls back to plain text, so
        // build() never gets nulls from these setters.
        this.content = content == null ? "" : content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType == null ? PLAIN : mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        // The string is encoded with the media type's charset, which okhttp takes as UTF-8 when
        // the type names none.
        return new RequestCall(new Request.Builder().url(url).post(RequestBody.create(mediaType, content)).build());
    }
}
