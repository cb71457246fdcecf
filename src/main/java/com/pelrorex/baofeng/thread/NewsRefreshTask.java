/*
 * Gives BaseNewsListTask the lottery home endpoint and a parser that turns the answer into a
 * NewsListState through parseLotteryPage.
 */
package com.pelrorex.baofeng.thread;

import android.content.Context;

import com.pelrorex.baofeng.fragment.newslist.NewsListState;
import com.pelrorex.baofeng.utils.json.ViewItemParser;

import org.json.JSONException;

/**
 * The first page of the lottery channel.
 */
public final class NewsRefreshTask extends BaseNewsListTask {

    public NewsRefreshTask(ViewItemParser.Callback listener, Context context) {
        super(listener, context);
    }

    @Override
    protected NewsListState parseNewsList(String strJson) throws JSONException {
        // A JSONException is left for BaseNewsListTask to handle.
        return parser.parseLotteryPage(strJson);
    }

    @Override
    protected String getUrl() {
        return "http://api.example/api/v4/android/lottery/home";
    }

}
