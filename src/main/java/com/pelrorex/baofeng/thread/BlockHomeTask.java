/*
 * Supplies BaseNewsListTask with the block home endpoint and parses its body with the inherited
 * parser's parseNewsPage, so results arrive through onItems and failures carry first code 1.
 */
package com.pelrorex.baofeng.thread;

import android.content.Context;

import com.pelrorex.baofeng.fragment.newslist.NewsListState;
import com.pelrorex.baofeng.utils.json.ViewItemParser;

import org.json.JSONException;

/**
 * 获取首页版块信息.
 */
public final class BlockHomeTask extends BaseNewsListTask {

    public BlockHomeTask(ViewItemParser.Callback listener, Context context) {
        super(listener, context);
    }

    @Override
    protected NewsListState parseNewsList(String strJson) throws JSONException {
        return parser.parseNewsPage(strJson);
    }

    @Override
    protected String getUrl() {
        return "http://api.example/api/v4/android/block/home";
    }

}
