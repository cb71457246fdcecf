/*
 * Fetches the forum thread tied to one match by match_id and reports it as a list of zero or one
 * ThreadItem. parse checks errno first and then walks data, body and thread. onSuccess passes the
 * list to onLoaded, and a transport failure goes to onFail. The list shape fits MatchDataCallback
 * and list adapters such as MatchThreadAdapter.
 */
package com.pelrorex.baofeng.match.loader;

import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.match.callback.MatchDataCallback;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.domain.Net;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the forum thread of a match (the server opens one for a match that has none yet).
 */
public class MatchThreadLoader {

    static final String URL = "http://api.topics.example/api/v1/android/board/match/special/thread";

    private final String matchId;
    private final MatchDataCallback<ThreadItem> callback;

    public MatchThreadLoader(String matchId, MatchDataCallback<ThreadItem> callback) {
        this.matchId = matchId;
        this.callback = callback;
    }

    public void load() {
        HashMap<String, String> params = new HashMap<>();
        params.put("match_id", matchId);
        HttpClient3.get(URL, params, new HttpClient3.HttpCallback<ArrayList<ThreadItem>>() {
            @Override
            public ArrayList<ThreadItem> parse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A non-success errno gives null rather than an empty list, which keeps a
                    // server error apart from a match that has no thread.
                    if (json.optInt("errno") != Net.ErrorNo.SUCCESS) {
                        return null;
                    }
                    ArrayList<ThreadItem> threads = new ArrayList<>();
                    JSONObject data = json.optJSONObject("data");
                    // Every level is optional. A missing data, body or thread leaves the list
                    // empty instead of throwing.
                    JSONObject body = data == null ? null : data.optJSONObject("body");
                    JSONObject thread = body == null ? null : body.optJSONObject("thread");
                    if (thread != null) {
                        // At most one item is added, so the list always has size 0 or 1.
                        threads.add((ThreadItem) JsonItemParser.parseThreadItem(thread));
                    }
                    return threads;
                } catch (JSONException e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(ArrayList<ThreadItem> threads) {
                callback.onLoaded(threads);
            }

            @Override
            public void onFailure(String message) {
                callback.onFail();
            }
        });
    }
}
