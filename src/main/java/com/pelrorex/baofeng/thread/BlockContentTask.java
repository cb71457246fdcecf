/*
 * Fetches the content list of a single ColumnBlockItem from a fixed endpoint, using the block's id
 * and a limit of 20, and passes the parsed items to the listener's onItems. Unlike the other list
 * tasks it does not check connectivity first, so an offline device surfaces as an exception
 * reported through the catch. Parsing goes through ViewItemParser.parseBlockPage, and every
 * failure carries a second code of 0.
 */
package com.pelrorex.baofeng.thread;

import android.content.Context;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.newslist.NewsListState;
import com.pelrorex.baofeng.utils.json.ViewItemParser;
import com.lorririx.durian.common.domain.ColumnBlockItem;
import com.lorririx.durian.common.domain.Net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版块点击后返回列表.
 */
public final class BlockContentTask implements Runnable {

    private Context context;
    private ViewItemParser.Callback listener;
    private ViewItemParser blockParser;
    private ColumnBlockItem block;
    /**
     * Items are appended rather than replaced, so running the same instance twice hands onItems
     * one list holding both pages; the same list object is passed each time.
     */
    private List<ViewItem> blockItems = new ArrayList<>();
    private OkHttpClient httpClient;

    public BlockContentTask(final ViewItemParser.Callback listener,
                            final Context context, final ColumnBlockItem block) {
        this.blockParser = new ViewItemParser(listener, context);
        this.httpClient = new OkHttpClient();
        this.block = block;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void run() {
        String strJson = null;
        try {
            String url = "http://api.example/api/v4/android/block/content/list";
            // block must be non-null; its id is read while the URL is built, and a failure there
            // is caught as code 7.
            HttpUrl httpUrl = HttpUrl.parse(url).newBuilder()
                    .addQueryParameter("id", String.valueOf(block.getId()))
                    .addQueryParameter("limit", "20")
                    .build();

            Request request = new Request.Builder()
                    .get()
                    .url(httpUrl)
                    .build();
            Response response = httpClient.newCall(request).execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    strJson = response.body().string();
                } else {
                    response.body().close();
                    Map<String, String> customMap = new HashMap<>();
                    int code = response.code();
                    customMap.put("url", url);
                    customMap.put("errorcode", String.valueOf(code));
                    StatisticsTracker.reportUmengEventMap(context, "wrong_type", customMap);
                    // HTTP errors, a non-success errno and exceptions all share code 7; only a
                    // missing item list uses 8.
                    listener.onError(7, 0, "");
                    return;
                }
            }

            // There is no empty-body check here; whatever the body yields goes straight to
            // parseBlockPage.
            NewsListState res = blockParser.parseBlockPage(strJson);

            // A null Net is treated as success, matching BaseNewsListTask.
            if (res.getNet() != null && res.getNet().getErrno() != Net.ErrorNo.SUCCESS) {
                listener.onError(7, 0, "");
                return;
            }

            List<ViewItem> extras = res.getItems();
            if (extras == null) {
                listener.onError(8, 0, "");
                return;
            }

            blockItems.addAll(extras);
            listener.onItems(blockItems);

        } catch (Exception e) {
            listener.onError(7, 0, "");
        }
    }

}
