/*
 * Loads the list of sources for one match in pages of ten and hands them to the attached
 * StationView. loadFirstPage fetches the first page, and loadNextPage sends a paging key as
 * "after" to fetch the next one. Both share parseStations to turn the response body into
 * SportsStationBean objects, and every callback skips delivery when no view is set.
 */
package com.pelrorex.baofeng.match.events;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.baofeng.bean.match.SportsStationBean;
import com.pelrorex.baofeng.live.BasePresenter;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.domain.MatchMoreStream;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SportsStationPresenter extends BasePresenter<StationView> {
    private Context context;
    private String matchId;

    public SportsStationPresenter(Context context, String matchId) {
        this.context = context;
        this.matchId = matchId;
    }

    /**
     * 载入第一页数据
     */
    public final void loadFirstPage() {
        // The first page sends only the match id and a page size of 10.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", matchId);
        params.put("limit", "10");
        HttpRequestHelper.sendRequest(context, "http://api.example/api/v4/android/streambox/list",
                params, new HttpRequestHelper.ResponseCallback() {
                    @Override
                    public final void call(String result) {
                        if (view != null) {
                            view.showStations(parseStations(result));
                        }
                    }

                    @Override
                    public final void fail(String errorCode) {
                        if (view != null) {
                            if (!TextUtils.isEmpty(errorCode) && errorCode.contains("404")) {
                                view.showEmpty();
                            } else {
                                view.showStations(null);
                            }
                        }
                    }
                });
    }

    /**
     * 载入更多数据
     * @param nextKey 加载更多的key
     */
    public final void loadNextPage(String nextKey) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", matchId);
        // nextKey is sent as "after". A failed page always passes null to showMoreStations, with
        // no separate empty case.
        params.put("after", nextKey);
        params.put("limit", "10");
        HttpRequestHelper.sendRequest(context, "http://api.example/api/v4/android/streambox/list",
                params, new HttpRequestHelper.ResponseCallback() {
                    @Override
                    public final void call(String result) {
                        if (view != null) {
                            view.showMoreStations(parseStations(result));
                        }
                    }

                    @Override
                    public final void fail(String errorCode) {
                        if (view != null) {
                            view.showMoreStations(null);
                        }
                    }
                });
    }

    /**
     * Never returns null. A missing "data" or "streambox" gives an empty list, and a JSONException
     * returns the stations read before it was thrown. For example,
     * {"data":{"streambox":[{"id":3,"key":"k"}]}} yields one station with id 3, nextKey "k", empty
     * strings for the other text fields and no added streams.
     */
    private static ArrayList<SportsStationBean> parseStations(String json) {
        ArrayList<SportsStationBean> stations = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            JSONObject streamBoxObject = object.optJSONObject("data");
            JSONArray streamArray = streamBoxObject == null
                    ? null : streamBoxObject.optJSONArray("streambox");
            if (streamArray != null
                    && streamArray.length() > 0) {
                for (int i = 0; i < streamArray.length(); i++) {
                    JSONObject stationObject = streamArray.optJSONObject(i);
                    // Array elements that are not JSON objects are skipped.
                    if (stationObject == null) {
                        continue;
                    }
                    SportsStationBean station = new SportsStationBean();
                    station.setId(stationObject.optInt("id"));
                    station.setSite(stationObject.optString("site"));
                    station.setOrigin(stationObject.optString("origin"));
                    station.setBrief(stationObject.optString("brief"));
                    station.setLogo(stationObject.optString("logo"));

                    // Third-party streams are parsed by JsonItemParser and added to the bean's
                    // existing list; an empty or missing array adds nothing.
                    JSONArray stream3rdArray = stationObject.optJSONArray("stream3rd");
                    if (stream3rdArray != null
                            && stream3rdArray.length() > 0) {
                        ArrayList<MatchMoreStream> streamList
                                = JsonItemParser.parseMatchMoreStreams(stream3rdArray);
                        if (streamList != null && streamList.size() > 0) {
                            station.getStream3rdList().addAll(streamList);
                        }
                    }
                    // Each station keeps its own "key" value as its paging key.
                    station.setNextKey(stationObject.optString("key"));
                    stations.add(station);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stations;
    }
}
