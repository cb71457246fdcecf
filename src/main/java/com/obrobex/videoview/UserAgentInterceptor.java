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
        final Request originalRequest = chain.a();
        final Request requestWithUserAgent = originalRequest.f().b(USER_AGENT_HEADER_NAME)
                .b(USER_AGENT_HEADER_NAME, mUserAgentHeaderValue).b();
        return chain.a(requestWithUserAgent);

    }
}
