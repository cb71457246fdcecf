/*
 * Pages through block content by plugging the block content list endpoint and
 * ViewItemParser.parseBlock into BaseContentTask. Only the four-argument base constructor is used,
 * so requests always carry id, after and limit=20, and results arrive through onExtraItems.
 */
package com.pelrorex.baofeng.thread;

import android.content.Context;

import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.json.ViewItemParser;

import java.util.List;

import org.json.JSONException;

/**
 * 版块页获取列表.
 */
public final class BlockListTask extends BaseContentTask {

    public BlockListTask(ViewItemParser.Callback listener, Context context,
                         String strId, String after) {
        super(listener, context, strId, after);
    }

    @Override
    protected List<ViewItem> parseItems(String strJson) throws JSONException {
        return parser.parseBlock(strJson);
    }

    @Override
    protected String getUrl() {
        return "http://api.example/api/v4/android/block/content/list";
    }

}
