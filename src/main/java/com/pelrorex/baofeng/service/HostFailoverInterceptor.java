/*
 * An OkHttp interceptor that retries a request across a list of hosts until one answers 101
 * Switching Protocols, as a WebSocket upgrade needs. The first try uses the request exactly as
 * given. After that, each retry changes only the host and port to the next list entry.
 */
package com.pelrorex.baofeng.service;

import com.lorririx.durian.common.utils.LogUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HostFailoverInterceptor implements Interceptor {

    /**
     * Entry 0 is never read here: the loop starts at index 1, so the caller's own URL counts as
     * the first attempt.
     */
    List<String> hosts;
    String hostUrlFormat = "http://%s";

    public HostFailoverInterceptor(List<String> hosts) {
        this.hosts = hosts;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        LogUtils.trace("SocketLog", " --- intercept()  request  " + request.toString());
        Response response = proceed(chain, request);
        // The loop stops at the first 101 or after the last host. For example, with hosts a, b, c
        // it tries the original URL, then b, then c, each keeping this URL's scheme, path and
        // query.
        HttpUrl previousUrl = request.url();
        // 未得到协议切换(101)响应时，依次换用列表中的其他服务器重试
        for (int i = 1; (response == null || response.code() != 101) && i < hosts.size(); ++i) {
            String newHost = hosts.get(i);

            // A host entry may carry a port: "h:8080" gives port 8080, while a bare "h" gives the
            // http default of 80.
            HttpUrl newUrl = HttpUrl.parse(String.format(hostUrlFormat, newHost));
            HttpUrl.Builder urlBuilder = previousUrl.newBuilder();
            urlBuilder.host(newUrl.host()).port(newUrl.port()).build();
            request = request.newBuilder()
                    .url(urlBuilder.build())
                    .build();
            LogUtils.trace("SocketLog", " --- intercept()  change request " + request.toString());
            // The response that failed is closed before the retry so that its connection is
            // released.
            if (response != null) {
                response.close();
            }
            response = proceed(chain, request);
        }

        if (response != null) {
            return response;
        } else {
            // The response is null only when every attempt threw. A last response that is not 101
            // is returned as it is.
            throw new IOException();
        }
    }

    /**
     * Turns any exception from the chain into a null response, so that the loop can go on to the
     * next host.
     */
    private static Response proceed(Interceptor.Chain chain, Request request) {
        Response response = null;

        try {
            response = chain.proceed(request);
        } catch (Exception ignored) {
        }

        return response;
    }
}
