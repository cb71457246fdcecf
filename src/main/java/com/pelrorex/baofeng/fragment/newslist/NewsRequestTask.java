/*
 * Runnable that fetches channel content over HTTP on the calling thread, blocking until done. It
 * parses the response through a FeedDataLoader whose filter calls SuperItemCallback.accept, then
 * passes the HomeData and cursor to onDataLoadedWithTag. The first constructor uses the suggest
 * endpoint with user, device and channel ids. The second uses the list endpoint with tags and an
 * optional after cursor. Outside modes 6 and 7, a first page with five or fewer headlines leads to
 * a second request of 8, with the first page's headlines put in front.
 */
package com.pelrorex.baofeng.fragment.newslist;

import android.text.TextUtils;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.feed.HomeData;
import com.pelrorex.baofeng.utils.FeedDataLoader;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.statistics.util.BfCountUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 从服务端请求数据
 */
public class NewsRequestTask implements Runnable {
    private static final String TAG = NewsRequestTask.class.getSimpleName();
    private FeedDataLoader filter;
    private ChannelItem channel;
    private NewsDataCallback callback;
    private OkHttpClient httpClient;
    private String tags;
    private String after;
    /**
     * Request mode; it sets the page size, the fullReload flag, and whether a second request can
     * follow.
     */
    private int mode;
    private boolean isSuggest;
    /**
     * True only for modes 2, 3 and 4; passed to every parseResponse call.
     */
    boolean fullReload = false;

    public NewsRequestTask(ChannelItem channel, NewsDataCallback callback, SuperItemCallback consumer, int requestMode) {
        this.mode = requestMode;
        // The short constructor always targets the suggest endpoint; the tags constructor always
        // targets the list endpoint.
        this.isSuggest = true;
        init(consumer, channel, callback);
    }

    public NewsRequestTask(ChannelItem channel, NewsDataCallback callback, SuperItemCallback consumer, int requestMode,
                           String tags, String after) {
        this.tags = tags;
        this.after = after;
        this.mode = requestMode;
        this.isSuggest = false;
        init(consumer, channel, callback);
    }

    private void init(final SuperItemCallback consumer, ChannelItem channel, NewsDataCallback callback) {
        if (mode == 2
                || mode == 3||
                mode == 4){
            fullReload=true;
        }
        this.channel = channel;
        this.callback = callback;
        // Inclusion during parsing uses only accept; consume is never called from this task.
        this.filter = new FeedDataLoader() {
            @Override
            public final boolean shouldInclude(SuperItem item) {
                return consumer.accept(item);
            }
        };
        // Each task has its own client, which both requests share.
        httpClient = new OkHttpClient();
    }

    @Override
    public void run() {
        String json = null;
        Response response;
        // Page sizes: modes 1, 2, 6 and 7 ask for 15 items, and every other mode asks for 8. For
        // example, mode 3 gives limit 8.
        int pageLimit = 8;

        try {
            if (mode == 6
                    || mode == 7) {
                response = requestPage(15);
            } else {
                if (mode == 2
                        || mode == 1
                        ) {
                    pageLimit = 15;
                }
                LogUtils.info("newslist", "Refresh Response Limit >>> " + pageLimit);
                response = requestPage(pageLimit);
            }
            // A failed status closes the body and leaves json null, the same as an IOException
            // does.
            if (response.isSuccessful()){
                json = response.body().string();
            } else {
                response.body().close();
            }
        } catch (IOException e) {
            // 加载失败回调
            LogUtils.error("newslist", " >>> " + e);
        }

        // Parsing runs even when json is null, so the callback still gets whatever holder the
        // loader produces.
        filter.parseResponse(json, fullReload);
        HomeData data = filter.getHolder();

        // Modes 6 and 7 dispatch after one request and never make the second one.
        if (mode==6
                || mode==7){
            String tag= filter.getCursor();
            callback.onDataLoadedWithTag(data,tag);
            return;
        }

        // 如果完全可以一次刷新获取，那么就不用重新读取
        String tag = filter.getCursor();
        BaseNet net = data.getNet();
        // A missing net status skips this check and goes straight to the second request. Example:
        // 6 headlines are dispatched now, but 5 lead to another request.
        if (net != null) {
            net.getErrno();
            List<ViewItem> headlines = data.getHeadlines();
            if (headlines != null && headlines.size()>5) {
                callback.onDataLoadedWithTag(data,tag);// 可以直接分发
                return;
            }
        }

        // 头条不足时再请求一次，并把第一次的头条拼接到结果中
        String nextJson = null;
        try {
            // The second request uses limit 8 with the same endpoint, tags and after values as the
            // first.
            response = requestPage(8);
            if (response.isSuccessful()){
                nextJson = response.body().string();
            } else {
                response.body().close();
            }
        } catch (IOException e) {
            // 加载失败时按空数据处理
        }

        filter.parseResponse(nextJson, fullReload);
        // 将两波数据拼接
        HomeData nextData = filter.getHolder();
        // Headlines are taken from the first page's data and placed in front of the second page's;
        // the cursor sent comes from the second parse.
        nextData.prependHeadlines(data.getHeadlines());// 拼接headline到第二个请求中
        callback.onDataLoadedWithTag(nextData, filter.getCursor());
    }

    /**
     * 请求channel列表数据
     * @param limit limit
     * @return response
     */
    private Response requestPage(int limit) throws IOException {
        // 首页请求 API
        String network = "";
        // Type "1" sends "wifi", "2" sends "2G/3G", and any other value sends an empty network
        // parameter.
        String networkType = DensityUtils.getNetworkType(App.getInstance());
        if ("1".equals(networkType)) {
            network = "wifi";
        } else if ("2".equals(networkType)) {
            network = "2G/3G";
        }

        HttpUrl url;
        if (isSuggest) {
            url = HttpUrl.parse("https://fast.api.example/api/v4/android/content/suggest").newBuilder()
                    .addQueryParameter("uid", LoginUtils.getLoginString(App.getInstance(), "login_user_user_id"))
                    .addQueryParameter("did", BfCountUtils.getIMEI(App.getInstance()))
                    .addQueryParameter("limit", String.valueOf(limit))
                    .addQueryParameter("cid", String.valueOf(channel.getChannelId()))
                    .addQueryParameter("version", String.valueOf("3.1.0"))
                    .addQueryParameter("network", network)
                    .build();
        } else {
            HttpUrl.Builder builder = HttpUrl.parse("https://api.example/api/v3/android/content/list").newBuilder();
            builder.addQueryParameter("tags", tags);
            builder.addQueryParameter("limit", String.valueOf(limit));
            // The after cursor is added only when non-empty, so a first page request leaves it
            // out.
            if (!TextUtils.isEmpty(this.after)){
                builder.addQueryParameter("after", this.after);
            }
            url = builder.build();
        }
        Request request = new Request.Builder().get().url(url).build();
        // execute is synchronous, so the task must run off Android's main thread, where network
        // calls are not allowed.
        return httpClient.newCall(request).execute();
    }
}
