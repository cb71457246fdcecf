/*
 * Fills in BaseContentTask's two hooks for section pages: the endpoint, and a parser that reads
 * the answer as a block of ViewItems. The tags, after key and limit are passed unchanged to
 * BaseContentTask.
 */
package com.pelrorex.baofeng.thread;

import android.content.Context;

import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.json.ViewItemParser;

import java.util.List;

import org.json.JSONException;

/**
 * A further page of the lottery channel: the next page of a section, by its tags, after the last key, limit rows.
 */
public final class NewsPageTask extends BaseContentTask {

    public NewsPageTask(ViewItemParser.Callback listener, Context context, String tags, String after,
                        String limit) {
        super(listener, context, tags, after, limit);
    }

    @Override
    protected List<ViewItem> parseItems(String strJson) throws JSONException {
        // parser is inherited from the base class; a JSONException from parseBlock passes up to
        // the base task.
        return parser.parseBlock(strJson);
    }

    @Override
    protected String getUrl() {
        return "http://api.example/api/v4/android/block/content/list";
    }

}
