/*
 * Fetches feed items bounded by a pair of keys from a range endpoint and delivers them to a
 * DataCallback. A KeyRangeSet supplies the keys and records ranges that come back empty. Types 6
 * and 7 send the set's encoded key as the lt bound and report via onLoadData. Other types first
 * request with both bounds empty. More than 5 headlines with net info is reported as is; otherwise
 * a second request covers the range the set supplies. The first headlines are prepended to that
 * result for onRefreshData.
 */
package com.pelrorex.baofeng.feed;

import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.SuperItemFilter;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.domain.Net;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RangeFetcher implements Runnable {

    private static final String TAG = RangeFetcher.class.getSimpleName();
    private DataCallback listener;
    private KeyRangeSet rangeProvider;
    private OkHttpClient client;
    private SuperItemFilter parser;
    private int type;
    boolean isRefresh = false;

    public RangeFetcher(DataCallback itemCallback, HeadLineStrategy headac, KeyRangeSet set, int type) {
        this.type = type;
        // Types 2, 3 and 4 mark the fetch as a refresh for every parseResponse call.
        if (type == 2 || type == 3 || type == 4) {
            isRefresh = true;
        }
        rangeProvider = set;
        listener = itemCallback;
        parser = new SuperItemFilter(headac);
        client = new OkHttpClient();
    }

    @Override
    public void run() {
        String firstBody = null;
        Response resp;
        try {
            // 类型6、7从已记录的key继续加载
            if (type == 6 || type == 7) {
                // gt is sent as an empty parameter here, so only lt bounds the request.
                resp = requestRange("", rangeProvider.getEncodedKey(), 15);
            } else {
                int responseLimit = 8;
                // The limit is 15 for types 1 and 2 and 8 for the rest; for example, type 4 asks
                // for 8.
                if (type == 1 || type == 2) {
                    responseLimit = 15;
                }
                LogUtils.info("zry", "Refresh Response Limit >>> " + responseLimit);
                resp = requestRange("", "", responseLimit);
            }
            if (resp.isSuccessful()) {
                firstBody = resp.body().string();
            } else {
                resp.body().close();
            }
        } catch (IOException e) {
            LogUtils.error("zry", " >>> " + e);
        }

        // firstBody is still null if the request failed or threw, and it is parsed anyway.
        parser.parseResponse(firstBody, isRefresh);
        HomeData data = parser.getHolder();

        if (type == 6 || type == 7) {
            // The cursor is always null from this fetcher; position is kept in the KeyRangeSet.
            listener.onLoadData(type, data, null);
        } else {
            BaseNet net = data.getNet();
            if (net != null) {
                net.getErrno();
                List<ViewItem> headlines = data.getHeadlines();
                // The threshold is the same as in the list fetch: 6 headlines returns here, 5 or
                // fewer goes on to the gap request.
                if (headlines != null && headlines.size() > 5) {
                    listener.onRefreshData(type, data, null);
                    return;
                }
            }

            // 首次结果不足时，再请求缺口区间
            String[] range = new String[2];
            // The set fills the array in place. Index 0 is sent as lt and index 1 as gt.
            rangeProvider.getRequestRange(range);

            String secondBody = null;
            try {
                resp = requestRange(range[1], range[0], 8);
                if (resp.isSuccessful()) {
                    secondBody = resp.body().string();
                } else {
                    resp.body().close();
                }
            } catch (IOException ex) {
            }

            parser.parseResponse(secondBody, isRefresh);
            HomeData secondData = parser.getHolder();

            if (secondData != null && secondData.getNet() != null) {
                // Only a successful reply with no headlines records the range. A failed or
                // non-empty reply leaves the set unchanged.
                if (secondData.getNet().getErrno() == Net.ErrorNo.SUCCESS) {
                    List<ViewItem> headlines = secondData.getHeadlines();
                    if (headlines == null || headlines.size() == 0) {
                        // update key range
                        rangeProvider.insertKeys(range);
                        LogUtils.info("zry", TAG + " --- " + "填充区间段  ： [ " + range[1] + " - " + range[0] + " ]");
                    }
                }
            }

            // The first response's headlines go ahead of the gap response's, whatever the gap
            // request returned.
            secondData.prependHeadlines(data.getHeadlines());
            listener.onRefreshData(type, secondData, null);
        }
    }

    /**
     * Every request carries the same fixed tags value, and an empty key is still sent as an empty
     * parameter rather than omitted.
     */
    private Response requestRange(String gtKey, String ltKey, int limit) throws IOException {
        HttpUrl httpUrl = HttpUrl.parse("http://api.feed.example/api/v4/android/content/range")
                .newBuilder()
                .addQueryParameter("tags", "MTAwMDAwMQ==")
                .addQueryParameter("gt", gtKey)
                .addQueryParameter("lt", ltKey)
                .addQueryParameter("limit", String.valueOf(limit))
                .build();
        Request req = new Request.Builder()
                .get().url(httpUrl).build();
        return client.newCall(req).execute();
    }
}
