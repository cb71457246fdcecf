/*
 * Points BaseNewsListTask at the discovery endpoint and parses its body with the static
 * ViewItemParser.parseFoundPage rather than the inherited parser instance; results arrive through
 * onItems and failures carry first code 1.
 */
package com.pelrorex.baofeng.thread;

import android.content.Context;

import com.pelrorex.baofeng.fragment.newslist.NewsListState;
import com.pelrorex.baofeng.utils.json.ViewItemParser;

import org.json.JSONException;

/**
 * 发现页拉取内容类.
 */
public final class DiscoveryTask extends BaseNewsListTask {

    public DiscoveryTask(ViewItemParser.Callback listener, Context context) {
        super(listener, context);
    }

    @Override
    protected NewsListState parseNewsList(String strJson) throws JSONException {
        return ViewItemParser.parseFoundPage(strJson);
    }

    @Override
    protected String getUrl() {
        return "http://api.example/api/v3/android/discovery";
    }

}
