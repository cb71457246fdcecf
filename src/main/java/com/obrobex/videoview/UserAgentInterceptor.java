/*
 * OkHttp application interceptor that forces every outgoing request to carry the configured
 * User-Agent value, replacing any the request already had; SwoRequstClient installs it on its
 * shared client.
 */
package com.obrobex.videoview;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class UserAgentInterceptor implements Interceptor {

    private static final String USER_AGENT_HEADER_NAME = "User-Agent";
    private final String mUserAgentHeaderValue;

    protected UserAgentInterceptor(String userAgentHeaderValue) {
        this.mUserAgentHeaderValue = userAgentHeaderValue;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request originalRequest = chain.request();
        // Removing before adding leaves exactly one User-Agent header, whatever the caller set.
        final Request requestWithUserAgent = originalRequest.newBuilder().removeHeader(USER_AGENT_HEADER_NAME)
                .addHeader(USER_AGENT_HEADER_NAME, mUserAgentHeaderValue).build();
        return chain.proceed(requestWithUserAgent);

    }
}
