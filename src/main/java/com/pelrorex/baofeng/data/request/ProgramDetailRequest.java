/*
 * Fetches up to 20 videos of a program and wraps them as the detail page's rows. The whole list
 * goes into one TYPE_HOR_LIST row, whose object is the ArrayList of VideoItem. A failed request
 * hands null to the callback. The program id is sent as given, without the range check that
 * MatchDetailRequest makes.
 */
package com.pelrorex.baofeng.data.request;

import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.net.HttpClient3;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.data.callback.DetailDataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the videos of a program for its detail page. The callback gets the page rows: one
 * TYPE_HOR_LIST row holding the videos (ArrayList of VideoItem), or null when the load failed.
 */
public class ProgramDetailRequest {

    static final String URL = "http://api.sports.example/api/v3/android/program/content/list";

    private final long programId;
    private final DetailDataCallback callback;

    public ProgramDetailRequest(long programId, DetailDataCallback callback) {
        this.programId = programId;
        this.callback = callback;
    }

    public void start() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(programId));
        params.put("limit", "20");
        HttpClient3.request(URL, params, new HttpClient3.HttpCallback<List<ViewItem>>() {
            @Override
            public List<ViewItem> parse(String response) {
                // Returns null for an error answer or unreadable text. That stops the row from
                // being built below.
                ArrayList<VideoItem> videos = VideoListRequest.parseContent(response);
                if (videos == null) {
                    return null;
                }
                List<ViewItem> rows = new ArrayList<>();
                // A single row carries every video. An answer with no videos still yields this
                // row, holding an empty list.
                ViewItem row = new ViewItem(ViewItem.TYPE_HOR_LIST);
                row.setObject(videos);
                rows.add(row);
                return rows;
            }

            @Override
            public void onSuccess(List<ViewItem> rows) {
                callback.onDataLoaded(rows);
            }

            @Override
            public void onFailure(String message) {
                // Null is how the page learns the load failed, as opposed to a program with no
                // videos.
                callback.onDataLoaded(null);
            }
        });
    }
}
