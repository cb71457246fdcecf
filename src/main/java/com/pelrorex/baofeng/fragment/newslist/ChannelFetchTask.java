/*
 * Downloads one channel's feed data with a blocking OkHttp call, parses the text with
 * HomeDataParser and the shared seen-item filter, and hands the HomeData to the callback.
 * NewsListPresenter runs it through ThreadUtils and uses the callback to mark the channel result
 * and start the list request.
 */
package com.pelrorex.baofeng.fragment.newslist;

import android.text.TextUtils;

import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.feed.HomeData;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求频道数据，解析后回调
 */
public final class ChannelFetchTask implements Runnable {

    private NewsDataCallback callback;
    private ChannelItem channel;
    private OkHttpClient client;
    private SeenItemFilter filter;

    public ChannelFetchTask(ChannelItem channel, NewsDataCallback callback, SeenItemFilter filter) {
        this.channel = channel;
        this.callback = callback;
        this.filter = filter;
        // Each task builds its own client, so no connection pool is shared between tasks.
        this.client = new OkHttpClient();
    }

    @Override
    public final void run() {
        // A null channel returns before any request, so no callback is made.
        if (channel == null) {
            return;
        }
        String responseText = null;
        try {
            HttpUrl url = HttpUrl.parse("http://api.feedhost.example/api/v4/android/channel").newBuilder().addQueryParameter("id", String.valueOf(channel.getChannelId())).build();
            Request request = new Request.Builder().get().url(url).build();
            Response resp = client.newCall(request).execute();
            if (resp != null && resp.isSuccessful()) {
                // Only a successful response is read; a failed one has its body closed and leaves
                // the text null, which then returns at the empty check.
                responseText = resp.body().string();
            } else if (resp != null) {
                resp.body().close();
            }
            if (TextUtils.isEmpty(responseText)) {
                return;
            }
        } catch (IOException e) {
            // 出错时仍然继续，回调解析结果
        }
        HomeDataParser parser = new HomeDataParser(filter);
        parser.parse(responseText);
        HomeData data = parser.getData();
        callback.onDataLoaded(data);
    }
}
