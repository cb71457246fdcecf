/*
 * Requests up to 50 timeline items of a match, parses its videos and gifs with JsonItemParser, and
 * packs them two to a row. The rows then go to a BlockLoadListener. As in AlbumRequest, parse
 * reports a bad errno or unreadable JSON as Boolean.FALSE, which onSuccess turns into
 * onNetLoadError. onFailure means no answer came.
 */
package com.pelrorex.baofeng.loader.request;

import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.utils.JsonUtils;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.loader.LoadCallbacks;
import com.pelrorex.baofeng.utils.json.JsonItemParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads the video timeline of a match (its videos and gifs) as rows of two, the way an album
 * page lists them.
 */
public class TimeLineRequest {

    static final String URL = "http://fast.api.example/api/v1/match/timeline";

    private final long matchId;
    private final LoadCallbacks.BlockLoadListener listener;

    public TimeLineRequest(long matchId, LoadCallbacks.BlockLoadListener listener) {
        this.matchId = matchId;
        this.listener = listener;
    }

    public void load() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(matchId));
        params.put("limit", "50");
        HttpClient3.request(URL, params, new HttpClient3.HttpCallback<Object>() {
            @Override
            public Object parse(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    if (root.optInt("errno") != Net.ErrorNo.SUCCESS) {
                        return Boolean.FALSE;
                    }
                    JSONObject data = root.optJSONObject("data");
                    List<BaseItem> items = JsonItemParser.parseVideoAndGifList(
                            data == null ? null : JsonUtils.getJsonArray(data, "timeline"));
                    // toPairs never returns null, so even an empty timeline reaches onBlockLoaded
                    // as an empty list.
                    return toPairs(items);
                } catch (Exception e) {
                    return Boolean.FALSE;
                }
            }

            @Override
            public void onSuccess(Object result) {
                // parse only ever returns a List or Boolean.FALSE, so any List counts as success.
                if (result instanceof List) {
                    listener.onBlockLoaded(result);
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

    /** Rows of TYPE_Video_TWO, each holding two items (the last one may hold one). */
    static List<ViewItem> toPairs(List<BaseItem> items) {
        List<ViewItem> rows = new ArrayList<>();
        if (items == null) {
            return rows;
        }
        // Steps by two: five items give the rows (0,1), (2,3) and (4,null), three rows in all.
        for (int i = 0; i < items.size(); i += 2) {
            BaseItem[] pair = new BaseItem[2];
            pair[0] = items.get(i);
            // The second slot is null only in the last row of an odd count.
            pair[1] = i + 1 < items.size() ? items.get(i + 1) : null;
            ViewItem row = new ViewItem(ViewItem.TYPE_Video_TWO);
            row.setObject(pair);
            rows.add(row);
        }
        return rows;
    }
}
