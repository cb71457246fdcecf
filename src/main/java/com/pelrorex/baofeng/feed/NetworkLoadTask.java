/*
 * Fetches the headline head data with one blocking OkHttp GET, parses it with HomeParser and
 * reports to ResultCallback.onResult with the request type it was built with. Items are kept only
 * if the strategy's accept passes them, so parsing also feeds the strategy's duplicate filter. An
 * IO error or an unsuccessful status leaves the content null, which is still parsed and reported.
 */
package com.pelrorex.baofeng.feed;

import com.lorririx.durian.common.domain.SuperItem;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkLoadTask implements Runnable {
    private static final String TAG = NetworkLoadTask.class.getSimpleName();

    OkHttpClient httpClient;
    private ResultCallback callback;
    private HeadLineStrategy strategy;
    int requestType = 0;

    public NetworkLoadTask(ResultCallback callback, HeadLineStrategy strategy, int requestType) {
        this.callback = callback;
        this.strategy = strategy;
        this.requestType = requestType;
        // Each task builds its own client.
        this.httpClient = new OkHttpClient();
    }

    @Override
    public void run() {
        String url = "http://api.feed.example/api/v4/android/headline";
        Request request = new Request.Builder().get().url(url).build();
        Call call = httpClient.newCall(request);
        String content = null;
        try {
            Response response = call.execute();
            if (response != null && response.isSuccessful()) {
                content = response.body().string();
            } else if (response != null) {
                // Closing the body of an unsuccessful response releases its connection; on the
                // success path string() reads the body and closes it.
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Types 2, 3 and 4 set the parser's cache-insert flag; type 1, the first-ever load, does
        // not.
        boolean isCacheInsert = ((requestType == 2) || (requestType == 3) || (requestType == 4));
        HomeData result = new HomeParser(content, isCacheInsert) {
            @Override
            public final boolean isAcceptable(SuperItem item) {
                return strategy.accept(item);
            }
        }.getData();
        callback.onResult(requestType, result);
    }
}
