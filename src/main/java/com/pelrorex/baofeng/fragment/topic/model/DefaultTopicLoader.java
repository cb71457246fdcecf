/*
 * Fetches one thread's details by id and copies a few server fields onto the caller's ThreadItem
 * in place, reporting progress through the LoadCallback. Any answer that arrives ends in
 * onLoadFinished, whether or not it could be used.
 */
package com.pelrorex.baofeng.fragment.topic.model;

import android.content.Context;

import com.pelrorex.baofeng.bean.ThreadItem;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.domain.Net;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Topic details from the board server.
 */
public class DefaultTopicLoader implements TopicLoader {

    /**
     * Refreshes count, update count, update time, title and icon of a topic from
     * {errno, data: {body: thread}}, then calls onDetailsLoaded and onLoadFinished. A failed load
     * leaves the item as it was and calls only onLoadFinished.
     */
    @Override
    public void loadThreadDetail(Context context, final ThreadItem threadItem, final LoadCallback callback) {
        // The request carries only the thread id, taken from the same item that will be updated.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(threadItem.getId()));
        HttpClient2.request(context, "http://api.board.example/api/v1/android/board/thread/detail", params,
                new HttpClient2.HttpCallback() {
            @Override
            public void call(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = JsonUtils.getJSONObject(json, "data");
                    // An answer with any other errno, or one without a data.body object, is
                    // handled like a failure.
                    if (JsonUtils.getInt(json, "errno") == Net.ErrorNo.SUCCESS && data != null && data.optJSONObject("body") != null) {
                        ThreadItem detail = JsonUtils.fromJson(data.optJSONObject("body").toString(), ThreadItem.class);
                        // Fields other than these five keep their current values on threadItem,
                        // because the parsed detail object is dropped after copying.
                        if (detail != null) {
                            threadItem.setCount(detail.getCount());
                            threadItem.setUpdateCount(detail.getUpdateCount());
                            threadItem.setUpdateTime(detail.getUpdateTime());
                            threadItem.setTitle(detail.getTitle());
                            threadItem.setIcon(detail.getIcon());
                            callback.onDetailsLoaded();
                        }
                    }
                } catch (Exception e) {
                    // A parse error, or an exception thrown by onDetailsLoaded itself, ends up
                    // here and still falls through to onLoadFinished.
                    e.printStackTrace();
                }
                // Runs after every answer, so callers can hide progress here without tracking
                // whether details arrived.
                callback.onLoadFinished();
            }

            @Override
            public void fail(String error) {
                callback.onLoadFinished();
            }
        });
    }
}
