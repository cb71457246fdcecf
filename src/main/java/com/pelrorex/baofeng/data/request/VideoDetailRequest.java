/*
 * Fetches up to 10 videos related to the playing video. VideoListRequest turns them into a block
 * titled with the related_video string. The rows first go to onTabDataLoaded together with
 * isCache. After that, either the block is added or, when there is nothing to add, only the
 * related title is shown. A failed request goes straight to the title, with no onTabDataLoaded
 * call.
 */
package com.pelrorex.baofeng.data.request;

import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.net.HttpClient3;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.data.callback.ListDataCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the videos related to a video and hands them to the page as its related block. When none
 * come, the page shows just the related title and the playing video.
 */
public class VideoDetailRequest {

    static final String URL = "http://api.app.example/api/v1/android/video/related";

    private final long videoId;
    private final ListDataCallback<ViewItem> callback;
    /**
     * Passed through unchanged to onTabDataLoaded. The request itself does not read it.
     */
    private final boolean isCache;

    public VideoDetailRequest(long videoId, ListDataCallback<ViewItem> callback, boolean isCache) {
        this.videoId = videoId;
        this.callback = callback;
        this.isCache = isCache;
    }

    public void start() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(videoId));
        params.put("limit", "10");
        HttpClient3.request(URL, params, new HttpClient3.HttpCallback<ArrayList<ViewItem>>() {
            @Override
            public ArrayList<ViewItem> parse(String response) {
                ArrayList<VideoItem> videos = VideoListRequest.parseVideos(response);
                // An error answer makes parseVideos return null, and toRows turns that into an
                // empty list, so it ends up in the "no related videos" branch.
                return VideoListRequest.toRows(App.getInstance().getString(R.string.related_video), videos);
            }

            @Override
            public void onSuccess(ArrayList<ViewItem> rows) {
                callback.onTabDataLoaded(isCache, rows);
                // An empty result still shows the related title, so the section never disappears
                // entirely.
                if (rows.isEmpty()) {
                    callback.addRelatedTitle();
                } else {
                    callback.addRelatedVideos(rows);
                }
            }

            @Override
            public void onFailure(String message) {
                callback.addRelatedTitle();
            }
        });
    }
}
