/*
 * Fetches the highlight videos of a match. The answer is parsed by VideoListRequest into a titled
 * block of rows, using the related_recommend string as the title. The page is then told to add
 * that block or to remove the recommended block. Every outcome ends in exactly one callback call,
 * including a failed request and a video with no match.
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
 * Loads the highlight videos of the match a video belongs to and hands them to the page as its
 * recommended block; a video of no match, or a match without videos, removes the block.
 */
public class MatchDetailRequest {

    static final String URL = "http://api.app.example/api/v1/android/event/match/video/list";

    private final long matchId;
    private final ListDataCallback<ViewItem> callback;

    public MatchDetailRequest(long matchId, ListDataCallback<ViewItem> callback) {
        this.matchId = matchId;
        this.callback = callback;
    }

    public void start() {
        // An id of 0 or below means the video has no match. The block is removed without making a
        // request.
        if (matchId <= 0) {
            callback.removeRecommendVideos();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(matchId));
        params.put("type", "highlight");
        HttpClient3.request(URL, params, new HttpClient3.HttpCallback<ArrayList<ViewItem>>() {
            @Override
            public ArrayList<ViewItem> parse(String response) {
                ArrayList<VideoItem> videos = VideoListRequest.parseVideos(response);
                // An error answer makes parseVideos return null, and toRows turns that into an
                // empty list, so it is handled like an answer with no videos.
                return VideoListRequest.toRows(App.getInstance().getString(R.string.related_recommend), videos);
            }

            @Override
            public void onSuccess(ArrayList<ViewItem> rows) {
                // An empty block would be a title with nothing under it, so it is removed instead.
                if (rows.isEmpty()) {
                    callback.removeRecommendVideos();
                } else {
                    callback.addRecommendVideos(rows);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed request removes the block, so the page never waits on it.
                callback.removeRecommendVideos();
            }
        });
    }
}
