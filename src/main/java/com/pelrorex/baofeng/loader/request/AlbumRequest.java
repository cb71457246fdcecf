/*
 * Builds the block content request from the block id plus the pairs in args. It parses the answer
 * into a ViewGroupItem through ViewItemFactory and reports it to a GroupLoadListener. parse runs
 * before onSuccess and signals failure by returning Boolean.FALSE instead of throwing, so
 * onSuccess tells success apart by type alone.
 */
package com.pelrorex.baofeng.loader.request;

import android.text.TextUtils;

import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.net.HttpClient3;
import com.pelrorex.baofeng.bean.ViewGroupItem;
import com.pelrorex.baofeng.loader.LoadCallbacks;
import com.pelrorex.baofeng.utils.ViewItemFactory;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Loads the block of a video album ("args" is the block's own query, "k=v&k=v") and turns it into
 * a group of rows; a finished match lists its videos newest first.
 */
public class AlbumRequest {

    static final String URL = "http://api.example/api/v4/android/block/content/list";

    private final BaseMatch match;
    private final long blockId;
    private final String args;
    private final LoadCallbacks.GroupLoadListener listener;

    public AlbumRequest(BaseMatch match, long blockId, String args, LoadCallbacks.GroupLoadListener listener) {
        this.match = match;
        this.blockId = blockId;
        this.args = args;
        this.listener = listener;
    }

    public void load() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(blockId));
        if (!TextUtils.isEmpty(args)) {
            // Pairs without '=' or with an empty key are skipped, and a value may be empty:
            // "a=1&b&=2" adds only a=1. A key id in args replaces the block id put above.
            for (String pair : args.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        HttpClient3.request(URL, params, new HttpClient3.HttpCallback<Object>() {
            @Override
            public Object parse(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    JSONObject block = root.optInt("errno") == Net.ErrorNo.SUCCESS ? root.optJSONObject("data") : null;
                    if (block == null) {
                        return Boolean.FALSE;
                    }
                    ViewGroupItem group = new ViewItemFactory().parseBlock(block,
                            match == null ? null : match.getStatus());
                    // A block that yields no group still counts as loaded, as an empty
                    // ViewGroupItem, so the page gets onGroupLoaded rather than an error.
                    return group == null ? new ViewGroupItem() : group;
                } catch (Exception e) {
                    return Boolean.FALSE;
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (result instanceof ViewGroupItem) {
                    listener.onGroupLoaded(result);
                } else {
                    listener.onNetLoadError();
                }
            }

            @Override
            public void onFailure(String message) {
                listener.onNetError();
            }
        });
    }
}
