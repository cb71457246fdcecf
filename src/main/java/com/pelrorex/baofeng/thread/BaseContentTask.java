/*
 * Fetches one page of list items over HTTP on whichever thread runs it and hands the outcome to a
 * ViewItemParser.Callback. Subclasses supply the endpoint through getUrl and turn the body into
 * ViewItems through parseItems, while run builds the query, executes a blocking GET and routes the
 * result to the listener. The constructor used decides the query: the four-argument one sets id
 * and sends a fixed limit of 20, the five-argument one sets tags and the caller's limit. Every
 * failure uses first code 2: -3 offline, -1 for an empty body or null parse, -2 for any exception.
 */
package com.pelrorex.baofeng.thread;

import android.content.Context;
import android.text.TextUtils;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.ReadHistoryDao;
import com.pelrorex.baofeng.utils.json.ViewItemParser;
import com.lorririx.durian.common.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 拉取新闻列表的异步任务.
 */
public abstract class BaseContentTask implements Runnable {

    /**
     * Sent as the id query parameter only when tags is empty; set only by the four-argument
     * constructor.
     */
    private String id;
    /**
     * A non-empty value switches run to the tags/after/limit query; set only by the five-argument
     * constructor.
     */
    private String tags;
    /**
     * Used only in the tags query; the id query always sends 20 instead.
     */
    private String limit;
    private String after;

    private Context context;
    private ViewItemParser.Callback listener;

    protected ViewItemParser parser;
    protected ReadHistoryDao dataHelper;
    private OkHttpClient httpClient;

    public BaseContentTask(ViewItemParser.Callback listener, Context context,
                           String strId, String after) {
        this.listener = listener;
        this.context = context;
        this.id = strId;
        this.after = after;
        this.parser = new ViewItemParser(listener, context);
        this.dataHelper = new ReadHistoryDao();
        httpClient = new OkHttpClient();
    }

    public BaseContentTask(ViewItemParser.Callback listener, Context context,
                           String strId, String after, String limit) {
        this.listener = listener;
        this.context = context;
        // The id argument is stored as tags here, which is what makes run choose the tags query.
        this.tags = strId;
        this.limit = limit;
        this.after = after;
        this.parser = new ViewItemParser(listener, context);
        this.dataHelper = new ReadHistoryDao();
        httpClient = new OkHttpClient();
    }

    @Override
    public void run() {
        // 检查网络是否连接
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Reported before any request is built, so getUrl is not called while offline.
            listener.onError(2, -3, "");
            return;
        }

        String strJson = "";
        try {
            String url = getUrl();
            // HttpUrl.parse returns null for a malformed URL, and the resulting
            // NullPointerException lands in the catch below as -2.
            HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
            HttpUrl httpUrl;
            // Example: tags null or "" sends id, after and limit=20; tags "a" with limit "10"
            // sends tags=a, after and limit=10.
            if (TextUtils.isEmpty(tags)) {
                builder.addQueryParameter("id", id)
                        .addQueryParameter("after", after)
                        .addQueryParameter("limit", "20");
            } else {
                builder.addQueryParameter("tags", tags)
                        .addQueryParameter("after", after)
                        .addQueryParameter("limit", limit);
            }
            httpUrl = builder.build();
            Request request = new Request.Builder()
                    .get()
                    .url(httpUrl)
                    .build();
            // execute blocks until the response arrives, so run has to be executed off the main
            // thread.
            Response response = httpClient.newCall(request).execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    strJson = response.body().string();
                } else {
                    // On a non-2xx status the body is closed and the URL with the status code goes
                    // to StatisticsTracker; strJson stays empty, so the check below reports -1.
                    response.body().close();
                    Map<String, String> customMap = new HashMap<>();
                    int code = response.code();
                    customMap.put("url", getUrl());
                    customMap.put("errorcode", String.valueOf(code));
                    StatisticsTracker.reportUmengEventMap(context, "wrong_type", customMap);
                }
            }
            if (TextUtils.isEmpty(strJson)) {
                listener.onError(2, -1, "");
                return;
            }

            // A JSONException from parseItems falls into the catch and becomes -2, while a null
            // list becomes -1.
            List<ViewItem> extras = parseItems(strJson);
            if (extras != null) {
                listener.onExtraItems(extras);
            } else {
                listener.onError(2, -1, "");
            }
        } catch (Exception e) {
            listener.onError(2, -2, "");
        }
    }

    /**
     * 子类实现解析json列表项.
     */
    protected abstract List<ViewItem> parseItems(String strJson)
            throws JSONException;

    /**
     * 获取请求的url接口.
     */
    protected abstract String getUrl();

}
