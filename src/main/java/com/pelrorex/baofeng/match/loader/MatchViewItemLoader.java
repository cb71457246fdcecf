/*
 * Pages through the news related to one match, 10 items per request. load clears the cursor and
 * asks for the first page, while loadMore asks for the page after lastKey. parseItems turns each
 * response into ViewItems and keeps only the content types that viewType maps. The last kept
 * item's key becomes the cursor for the next page. A first page goes to onLoaded and a later page
 * to onMoreLoaded. A failed later page reaches onMoreLoaded with null and never onFail, so
 * first-page and later-page failures arrive at different methods.
 */
package com.pelrorex.baofeng.match.loader;

import android.text.TextUtils;

import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.match.callback.MatchDataCallback;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.net.HttpClient3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the news related to a match, 10 at a time; loadMore continues after the last key. Items
 * of a type the list cannot show are dropped.
 */
public class MatchViewItemLoader {

    static final String URL = "http://api.sports.example/api/v4/android/event/match/related";

    private final String matchId;
    private final MatchDataCallback<ViewItem> callback;
    /**
     * The key of the last kept item from the previous page. It is null before the first page and
     * after load resets it.
     */
    private String lastKey;

    public MatchViewItemLoader(String matchId, MatchDataCallback<ViewItem> callback) {
        this.matchId = matchId;
        this.callback = callback;
    }

    public void load() {
        // Clearing the cursor first means load always starts from the beginning, even after
        // several loadMore calls.
        lastKey = null;
        request(false);
    }

    public void loadMore() {
        request(true);
    }

    private void request(final boolean more) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", matchId);
        params.put("limit", "10");
        // If loadMore runs before any key exists, no after parameter is sent, and the first page
        // comes back through onMoreLoaded.
        if (more && lastKey != null) {
            params.put("after", lastKey);
        }
        HttpClient3.get(URL, params, new HttpClient3.HttpCallback<ArrayList<ViewItem>>() {
            @Override
            public ArrayList<ViewItem> parse(String response) {
                try {
                    return parseItems(response);
                } catch (JSONException e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(ArrayList<ViewItem> items) {
                // An empty page keeps the old cursor, so the next loadMore asks for the same range
                // again.
                if (!items.isEmpty()) {
                    // The cursor comes from the last kept ViewItem; items that viewType dropped
                    // never set it.
                    lastKey = items.get(items.size() - 1).getKey();
                }
                if (more) {
                    callback.onMoreLoaded(items);
                } else {
                    callback.onLoaded(items);
                }
            }

            @Override
            public void onFailure(String message) {
                if (more) {
                    callback.onMoreLoaded(null);
                } else {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * Static and package-visible, so a response can be parsed without a loader or a network call.
     */
    static ArrayList<ViewItem> parseItems(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        // A non-success errno returns null, unlike a success with no content, which returns an
        // empty list.
        if (json.optInt("errno") != Net.ErrorNo.SUCCESS) {
            return null;
        }
        ArrayList<ViewItem> items = new ArrayList<>();
        JSONObject data = json.optJSONObject("data");
        JSONArray content = data == null ? null : data.optJSONArray("content");
        // Putting content != null in the loop condition makes a missing array give an empty list.
        for (int i = 0; content != null && i < content.length(); i++) {
            SuperItem item = JsonItemParser.parseItem(content.optJSONObject(i));
            // A null parse result or a type that viewType does not know gets -1 and is skipped.
            // For example, a batch of video, an unknown type and news gives two ViewItems,
            // TYPE_VIDEO and TYPE_NEWS.
            int type = item == null ? -1 : viewType(item.getType());
            if (type >= 0) {
                ViewItem viewItem = new ViewItem(type);
                viewItem.setObject(item);
                // The key is copied onto the ViewItem because onSuccess reads the cursor from the
                // ViewItem, not from the parsed item.
                viewItem.setKey(item.getKey());
                items.add(viewItem);
            }
        }
        return items;
    }

    /**
     * Maps a server content type to a list view type; for example, gallery maps to
     * TYPE_GALLERY_BIG and special to TYPE_TOPIC. TextUtils.equals accepts a null type, which
     * falls through to -1.
     */
    private static int viewType(String type) {
        if (TextUtils.equals(type, "video")) {
            return ViewItem.TYPE_VIDEO;
        } else if (TextUtils.equals(type, "news")) {
            return ViewItem.TYPE_NEWS;
        } else if (TextUtils.equals(type, "gallery")) {
            return ViewItem.TYPE_GALLERY_BIG;
        } else if (TextUtils.equals(type, "activity")) {
            return ViewItem.TYPE_ACTIVITY;
        } else if (TextUtils.equals(type, "special")) {
            return ViewItem.TYPE_TOPIC;
        } else if (TextUtils.equals(type, "thread")) {
            return ViewItem.TYPE_THREAD;
        } else if (TextUtils.equals(type, "collection")) {
            return ViewItem.TYPE_COLLECTION;
        }
        return -1;
    }
}
