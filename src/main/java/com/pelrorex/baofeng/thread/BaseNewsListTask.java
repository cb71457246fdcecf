/*
 * Loads a whole list page from a fixed endpoint with no query parameters and delivers it through
 * ViewItemParser.Callback.onItems. Subclasses give the URL and parse the body into a
 * NewsListState, while run checks the network, performs a blocking GET, then checks the HTTP
 * status, the parsed errno and the item list in that order. Every failure uses first code 1: -3
 * offline, -2 for an HTTP error, a non-success errno or an exception, -1 for an empty body or
 * missing items.
 */
package com.pelrorex.baofeng.thread;

import android.content.Context;
import android.text.TextUtils;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.newslist.NewsListState;
import com.pelrorex.baofeng.utils.json.ViewItemParser;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.domain.Net;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 拉取资讯首页列表的异步任务.
 */
public abstract class BaseNewsListTask implements Runnable {

    public BaseNewsListTask(ViewItemParser.Callback listener, Context context) {
        this.parser = new ViewItemParser(listener, context);
        this.httpClient = new OkHttpClient();
        this.context = context;
        this.listener = listener;
    }

    private Context context;
    private ViewItemParser.Callback listener;
    protected ViewItemParser parser;
    private OkHttpClient httpClient;

    @Override
    public void run() {
        // 检查网络是否连接
        if (!NetworkUtils.isNetworkAvailable(context)) {
            listener.onError(1, -3, "");
            return;
        }

        String strJson = null;

        try {
            String url = getUrl();
            // newBuilder().build() adds nothing to the parsed URL; a malformed URL makes parse
            // return null and ends in the catch as -2.
            HttpUrl httpUrl = HttpUrl.parse(url).newBuilder().build();
            Request request = new Request.Builder()
                    .get()
                    .url(httpUrl)
                    .build();
            Response response = httpClient.newCall(request).execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    strJson = response.body().string();
                } else {
                    // An HTTP error reports -2 immediately here instead of falling through to the
                    // empty-body check as in BaseContentTask.
                    response.body().close();
                    Map<String, String> customMap = new HashMap<>();
                    int code = response.code();
                    customMap.put("url", getUrl());
                    customMap.put("errorcode", String.valueOf(code));
                    StatisticsTracker.reportUmengEventMap(context, "wrong_type", customMap);
                    listener.onError(1, -2, "");
                    return;
                }
            }

            if (TextUtils.isEmpty(strJson)) {
                listener.onError(1, -1, "");
                return;
            }

            // A null NewsListState from the subclass makes getNet throw, which the catch reports
            // as -2.
            NewsListState x = parseNewsList(strJson);
            // A null Net counts as success, so a page without status info still proceeds to the
            // item check.
            if (x.getNet()!=null && x.getNet().getErrno() != Net.ErrorNo.SUCCESS) {
                listener.onError(1, -2, "");
                return;
            }
            List<ViewItem> listData = x.getItems();
            if (listData == null) {
                listener.onError(1, -1, "");
                return;
            }
            // Items are delivered through onItems, whereas the content tasks use onExtraItems.
            listener.onItems(listData);
        } catch (Exception ex) {
            listener.onError(1, -2, "");
        }
    }

    /**
     * 子类实现资讯页面的解析.
     */
    protected abstract NewsListState parseNewsList(String strJson)
            throws JSONException;

    /**
     * 获得请求的url.
     */
    protected abstract String getUrl();

}
