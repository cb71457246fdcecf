/*
 * Fetches one page of feed items over HTTP on whichever thread runs it and delivers the parsed
 * result to a DataCallback. The first constructor targets the suggest endpoint. The second targets
 * the tag list endpoint, with an optional after cursor. run sends one request sized by type and
 * parses the body with a FeedDataLoader whose inclusion test delegates to the given
 * SuperItemCallback. Types 6 and 7 report through onLoadData. Other types report through
 * onRefreshData; when the first result is thin, a second request for 8 items is made and the first
 * headlines are prepended to its result.
 */
package com.pelrorex.baofeng.feed;

import android.text.TextUtils;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.newslist.SuperItemCallback;
import com.pelrorex.baofeng.utils.FeedDataLoader;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.statistics.util.BfCountUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 列表数据拉取类
 */
public final class ListFetcher implements Runnable {
    private static final String TAG = RangeFetcher.class.getSimpleName();
    boolean isRefresh = false;
    private DataCallback listener;
    private FeedDataLoader itemFilter;
    private OkHttpClient client;
    private int type;
    private String tags;
    private String after;
    private boolean isSuggest;

    public ListFetcher(DataCallback listener, SuperItemCallback itemAc, int type) {
        isSuggest = true;
        this.type = type;
        init(listener, itemAc);
    }

    public ListFetcher(
            DataCallback listener, SuperItemCallback itemAc, int type, String tagid,
            String after) {
        isSuggest = false;
        this.type = type;
        this.tags = tagid;
        this.after = after;
        init(listener, itemAc);
    }

    private void init(DataCallback listener, SuperItemCallback ac) {
        // Types 2, 3 and 4 mark the fetch as a refresh. The flag is handed to each parseResponse
        // call.
        if (type == 2 || type == 3 || type == 4) {
            isRefresh = true;
        }
        this.listener = listener;
        // Which items survive parsing is decided by the caller's SuperItemCallback, not by this
        // class.
        itemFilter = new FeedDataLoader() {
            @Override
            public boolean shouldInclude(SuperItem item) {
                return ac.accept(item);
            }
        };
        // Each fetcher owns its own OkHttpClient, and both requests in run go through it.
        client = new OkHttpClient();
    }

    @Override
    public final void run() {
        Response resp;
        String firstBody = null;
        try {
            // Types 6 and 7 ask for 15 items, types 1 and 2 also ask for 15, and every other type
            // asks for 8. For example, type 3 requests limit 8.
            if (type == 6 || type == 7) {
                resp = requestList(15);
            } else {
                int responseLimit = 8;
                if (type == 1 || type == 2) {
                    responseLimit = 15;
                }
                LogUtils.info("zry", "Refresh Response Limit >>> " + responseLimit);
                resp = requestList(responseLimit);
            }
            // On a non-success status the body is still closed so OkHttp can release the
            // connection; firstBody then stays null.
            if (resp.isSuccessful()) {
                firstBody = resp.body().string();
            } else {
                resp.body().close();
            }
        } catch (IOException e) {
            LogUtils.error("zry", " >>> " + e);
        }
        LogUtils.debug(TAG, "loaded_data_request" + firstBody);
        // firstBody is null if the request failed or threw.
        itemFilter.parseResponse(firstBody, isRefresh);
        HomeData data = itemFilter.getHolder();

        // Types 6 and 7 report once with the loader's cursor and never make the second request.
        if (type == 6 || type == 7) {
            String cursor = itemFilter.getCursor();
            listener.onLoadData(type, data, cursor);
        } else {
            String cursor = itemFilter.getCursor();
            BaseNet net = data.getNet();
            // Only a result with net info and more than 5 headlines is final. For example, 6
            // headlines returns here, while 5 headlines, null headlines or missing net info falls
            // through to the second request.
            if (net != null) {
                net.getErrno();
                List<ViewItem> headlines = data.getHeadlines();
                if (headlines != null && headlines.size() > 5) {
                    listener.onRefreshData(type, data, cursor);
                    return;
                }
            }

            // 首次结果不足时，再请求一次
            String secondBody = null;
            try {
                // The retry URL is built the same way as the first one but with limit 8. In list
                // mode it repeats the same tags and after cursor.
                resp = requestList(8);
                if (resp.isSuccessful()) {
                    secondBody = resp.body().string();
                } else {
                    resp.body().close();
                }
            } catch (IOException ex) {
            }

            // If the retry threw or failed, secondBody is still null and is parsed as is.
            itemFilter.parseResponse(secondBody, isRefresh);
            HomeData secondData = itemFilter.getHolder();
            // The first response's headlines go ahead of the second's, and the cursor reported is
            // the one left by the second parse.
            secondData.prependHeadlines(data.getHeadlines());
            listener.onRefreshData(type, secondData, itemFilter.getCursor());
        }
    }

    /**
     * Network type code "1" is labeled wifi and "2" is labeled 2G/3G. Any other code sends an
     * empty network parameter, and the label is only used in suggest mode.
     */
    private Response requestList(int limit) throws IOException {
        HttpUrl url;
        String networkName = "";
        String typeNetwork = DensityUtils.getNetworkType(App.getContext());
        if ("1".equals(typeNetwork)) {
            networkName = "wifi";
        } else if ("2".equals(typeNetwork)) {
            networkName = "2G/3G";
        }
        // Suggest mode sends the user id, device id, limit, a fixed client version and the network
        // label. List mode sends only tags and limit, plus after when it is non-empty.
        if (isSuggest) {
            url = HttpUrl.parse("https://fast.api.feed.example/api/v4/android/content/suggest")
                    .newBuilder()
                    .addQueryParameter("uid", LoginUtils.getLoginString(App.getContext(), "login_user_user_id"))
                    .addQueryParameter("did", BfCountUtils.getIMEI(App.getContext()))
                    .addQueryParameter("limit", String.valueOf(limit))
                    .addQueryParameter("version", "3.1.0")
                    .addQueryParameter("network", networkName)
                    .build();
        } else {
            HttpUrl.Builder urlBuilder = HttpUrl.parse("http://api.feed.example/api/v3/android/content/list")
                    .newBuilder().addQueryParameter("tags", tags)
                    .addQueryParameter("limit", String.valueOf(limit));

            if (!TextUtils.isEmpty(after)) {
                urlBuilder.addQueryParameter("after", after);
            }
            url = urlBuilder.build();
        }

        Request req = new Request.Builder().get().url(url).build();
        // execute blocks the calling thread, and the caller must consume or close the returned
        // body.
        return client.newCall(req).execute();
    }
}
