/*
 * Parses the detail requests' video list answers and builds the rows the play page shows.
 * parseVideos and parseContent differ only in which data array they read. toRows turns a parsed
 * list into a titled block. The request classes in this package chain the two steps: parse the
 * answer, then build rows from the result.
 */
package com.pelrorex.baofeng.data.request;

import com.google.gson.Gson;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.domain.Net;
import com.pelrorex.baofeng.bean.VideoTitleItem;
import com.pelrorex.baofeng.bean.ViewItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared parsing of the video list answers {"errno":10000,"data":{"videos"|"content":[...]}} of
 * the detail requests.
 */
final class VideoListRequest {

    private VideoListRequest() {
    }

    /** The videos of the answer, or null for an error answer or unreadable text. */
    static ArrayList<VideoItem> parseVideos(String json) {
        return parseList(json, "videos");
    }

    /** The videos of a program content answer (data.content). */
    static ArrayList<VideoItem> parseContent(String json) {
        return parseList(json, "content");
    }

    /**
     * Null means an error answer or text that could not be read. An empty list means a successful
     * answer with no videos.
     */
    private static ArrayList<VideoItem> parseList(String json, String key) {
        try {
            JSONObject root = new JSONObject(json);
            // optInt reads a missing errno as 0, so an answer without one only passes if SUCCESS
            // equals 0.
            if (root.optInt("errno") != Net.ErrorNo.SUCCESS) {
                return null;
            }
            JSONObject data = root.optJSONObject("data");
            // A missing data object or array is read as no videos. The empty list is still
            // returned.
            JSONArray videos = data == null ? null : data.optJSONArray(key);
            ArrayList<VideoItem> items = new ArrayList<>();
            Gson gson = new Gson();
            for (int i = 0; videos != null && i < videos.length(); i++) {
                // Each element is re-serialised and mapped by Gson. An element that maps to null
                // is skipped.
                VideoItem item = gson.fromJson(videos.getJSONObject(i).toString(), VideoItem.class);
                if (item != null) {
                    items.add(item);
                }
            }
            return items;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    /** A titled block of video rows: a split line, the title row, then one row a video. */
    static ArrayList<ViewItem> toRows(String title, ArrayList<VideoItem> videos) {
        ArrayList<ViewItem> rows = new ArrayList<>();
        // No videos means no rows at all, not even the title, so callers can test isEmpty.
        if (videos == null || videos.isEmpty()) {
            return rows;
        }
        // Row order for two videos: TYPE_TITLE, TYPE_TITLE_INFO, then two TYPE_VIDEO rows, four
        // rows in all.
        rows.add(new ViewItem(ViewItem.TYPE_TITLE));
        ViewItem titleRow = new ViewItem(ViewItem.TYPE_TITLE_INFO);
        VideoTitleItem titleItem = new VideoTitleItem();
        titleItem.setTitle(title);
        titleRow.setObject(titleItem);
        rows.add(titleRow);
        for (VideoItem video : videos) {
            ViewItem row = new ViewItem(ViewItem.TYPE_VIDEO);
            row.setObject(video);
            rows.add(row);
        }
        return rows;
    }
}
