/*
 * Fetches a match's state blocks for its status and hands them to the callback as one group of
 * block groups. load checks the network and sends the match id and status. The request callback's
 * parse step turns the JSON into a BaseNet, and its success step calls onSuccess only for a
 * success errno. ViewItemFactory turns each entry of data.block into a group, and entries that
 * yield nothing are dropped.
 */
package com.pelrorex.baofeng.live.matchdetail;

import android.text.TextUtils;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ViewGroupItem;
import com.pelrorex.baofeng.utils.ViewItemFactory;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.domain.Net;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StateBlockLoader implements MatchDetailContract.StateLoader {

    private String matchId;
    private MatchDetailContract.ResultCallback<ViewGroupItem> callback;
    private String status;
    private int errorCode = 0;  // 0，无错误，参见parse方法

    public StateBlockLoader(String matchId, String status, MatchDetailContract.ResultCallback<ViewGroupItem> callback) {
        this.matchId = matchId;
        this.callback = callback;
        this.status = status;
    }

    @Override
    public final void load() {
        // With no network the failure is reported at once, inside load, so the caller sees it
        // before load returns.
        if (!NetworkUtils.isNetworkAvailable(App.getContext())) {
            callback.onFailure();
        } else {
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("id", matchId);
            // status is sent to the server and is also passed to every block parse below.
            paramMap.put("status", status);

            String url;
            url = "http://api.sports.baofeng.com/api/v3/android/event/match/state/block/list";
            HttpClient3.get(url, paramMap, new HttpClient3.HttpCallback() {

                @Override
                public void onSuccess(Object respone) {
                    // parseResponse returns null for an empty or malformed body, and that null is
                    // reported here as a failure.
                    BaseNet<ViewGroupItem> result = (BaseNet<ViewGroupItem>) respone;
                    if (callback != null) {
                        if (result == null) {
                            callback.onFailure();
                        } else {
                            int errno = result.getErrno();
                            ViewGroupItem viewGroupItem = result.getData();
                            if (errno == Net.ErrorNo.SUCCESS) {
                                callback.onSuccess(viewGroupItem);
                            } else {
                                result.getMessage();
                                callback.onFailure();
                            }
                        }
                    }
                }

                @Override
                public Object parse(String json) {
                    return parseResponse(json);
                }

                @Override
                public void onFailure(String error) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

                public BaseNet<ViewGroupItem> parseResponse(String json) {

                    BaseNet<ViewGroupItem> result = null;

                    if (TextUtils.isEmpty(json)) {
                        errorCode = -1;
                    } else {
                        try {
                            result = new BaseNet<ViewGroupItem>();
                            JSONObject jsonObject = new JSONObject(json);
                            int errno = JsonUtils.getInt(jsonObject, "errno");
                            String message = JsonUtils.getString(jsonObject, "message");
                            result.setErrno(errno);
                            result.setMessage(message);
                            if (errno == Net.ErrorNo.SUCCESS) {
                                JSONObject data = JsonUtils.getJSONObject(jsonObject, "data");
                                if (data == null) {
                                    result.setErrno(Net.ErrorNo.NO_DATA);
                                } else {
                                    JSONArray blocks = JsonUtils.getJSONArray(data, "block");
                                    // A missing or empty block array turns a success errno into
                                    // NO_DATA.
                                    if (blocks == null || blocks.length() == 0) {
                                        result.setErrno(Net.ErrorNo.NO_DATA);
                                    } else {
                                        int size = blocks.length();

                                        ViewItemFactory factory = new ViewItemFactory();
                                        ViewGroupItem viewGroupItem = new ViewGroupItem();
                                        // The outer group carries the match id as its object, and
                                        // each child is one parsed block group.
                                        viewGroupItem.setObject(matchId);

                                        for (int i = 0; i < size; i++) {
                                            JSONObject blockJson = blocks.getJSONObject(i);
                                            ViewGroupItem vgi = factory.parseBlock(blockJson, status);
                                            // Blocks the factory returns as null or with no
                                            // children are left out. If every block is left out,
                                            // an empty outer group is still set as data with a
                                            // success errno.
                                            if (vgi != null && vgi.getChildListSize() != 0) {
                                                viewGroupItem.add(vgi);
                                            }
                                        }

                                        result.setData(viewGroupItem);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorCode = -2;
                            // Resetting to null drops the BaseNet created before parsing began, so
                            // onSuccess reports failure instead of passing on a half-filled
                            // result; errorCode records -2.
                            result = null;
                        }
                    }
                    return result;
                }
            });
        }
    }
}
