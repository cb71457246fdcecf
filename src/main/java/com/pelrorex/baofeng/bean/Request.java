package com.pelrorex.baofeng.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Base Request for all http request.
 * This class is responsible for building http request based on {@link Builder}.
 */
public class Request {

    /**
     * The builder's map is shared, not copied, so a later addHeader on the same builder also
     * changes this request's headers.
     */
    private Request(Builder builder) {
        this.url = builder.url;
        this.header = builder.map;
    }

    /**
     * Get full url of http resource.
     *
     * @return full url.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Get all header for the request.
     *
     * @return header map.
     */
    public Map<String, String> getHeader() {
        return header;
    }

    private final String url;
    private final Map<String, String> header;

    /**
     * A Builder for {@link Request} class
     */
    public static final class Builder {
        private Map<String, String> map = new HashMap<>();
        private String url;

        /**
         * Add a pair of http header.
         */
        public final Builder addHeader(String key, String value) {
            // A repeated key replaces the earlier value, so each header name holds only one value.
            map.put(key, value);
            return this;
        }

        /**
         * Set the full url of the Resources should be requested.
         */
        public final Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Construct a <code>Request</code> instance.
         */
        public final Request build() {
            return new Request(this);
        }

    }


}
