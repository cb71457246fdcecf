/*
 * Fetches one page of related news for a match and turns it into a titled group of list items for
 * the callback. load checks the network, then sends the match id, an optional after value and a
 * page size of 10. The request callback's parse step builds a BaseNet from the JSON, and its
 * success step maps that to onSuccess or onFailure. Each item gets a view type from its type
 * string and is marked from the read history, and items with unknown types are left out.
 */
package com.pelrorex.baofeng.live.matchdetail;

import android.text.TextUtils;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.BlockItem;
import com.pelrorex.baofeng.bean.ViewGroupItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.ReadHistoryDao;
import com.pelrorex.baofeng.utils.json.ResponseParser;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 加载关联资讯
 */
public final class RelatedNewsLoader {

    private String matchId;
    private MatchDetailContract.ResultCallback<ViewGroupItem> callback;
    private int errorCode = 0;  // 0，无错误，参见parse方法
    /**
     * Read-history lookup, used while parsing to set each item's selected flag.
     */
    private ReadHistoryDao selectHelper;

    public RelatedNewsLoader(String matchId, MatchDetailContract.ResultCallback<ViewGroupItem> callback) {
        this.matchId = matchId;
        this.callback = callback;
        this.selectHelper = new ReadHistoryDao();
    }

    public final void load(String ts) {
        // Without a network the failure is reported at once, inside load itself, and no request is
        // made.
        if (!NetworkUtils.isNetworkAvailable(App.getContext())) {
            callback.onFailure();
        } else {
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("id", matchId);
            // An empty or null ts leaves out after, which asks for the first page. A non-empty ts
            // is sent as after.
            if (!TextUtils.isEmpty(ts)) {
                paramMap.put("after", ts);
            }
            paramMap.put("limit", "10");

            HttpClient3.get("http://api.sports.baofeng.com/api/v4/android/event/match/related",
                    paramMap, new HttpClient3.HttpCallback() {
                        @Override
                        public void onSuccess(Object respone) {
                            // parseResponse returns null for an empty body or invalid JSON, and
                            // that null is reported here as a failure.
                            BaseNet<ViewGroupItem> result = (BaseNet<ViewGroupItem>) respone;
                            if (callback != null) {
                                if (result == null) {
                                    callback.onFailure();
                                } else {
                                    int errno = result.getErrno();
                                    ViewGroupItem guess = result.getData();
                                    // Success passes the data on even when parseResponse never set
                                    // it, which happens when no item had a known type. So the
                                    // callback can receive success with no group having been set.
                                    if (errno == Net.ErrorNo.SUCCESS) {
                                        callback.onSuccess(guess);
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

                        public BaseNet<ViewGroupItem> parseResponse(String json) {
                            BaseNet<ViewGroupItem> result = null;

                            // An empty body yields a null result, which onSuccess reports as a
                            // failure; errorCode records -1 for this case.
                            if (TextUtils.isEmpty(json)) {
                                errorCode = -1;
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    int errno = JsonUtils.getInt(jsonObject, "errno");
                                    String message = JsonUtils.getString(jsonObject, "message");
                                    result = new BaseNet<ViewGroupItem>();
                                    result.setErrno(errno);
                                    result.setMessage(message);
                                    // A success errno still turns into NO_DATA when the data
                                    // object or the parsed list is missing, and onSuccess then
                                    // reports failure.
                                    if (errno == Net.ErrorNo.SUCCESS) {
                                        JSONObject data = JsonUtils.getJSONObject(jsonObject, "data");
                                        if (data == null) {
                                            result.setErrno(Net.ErrorNo.NO_DATA);
                                        } else {
                                            ResponseParser parser = new ResponseParser();
                                            // The whole response text, not the data object, is
                                            // handed to ResponseParser together with these eleven
                                            // type names. The data object above is only checked
                                            // for presence.
                                            List<SuperItem> list = parser.parseTypes(json, "video", "news",
                                                    "gallery", "activity", "special", "program", "collection", "thread",
                                                    "matchplayer", "matchteam", "matchvarious").getData();
                                            if (list == null) {
                                                result.setErrno(Net.ErrorNo.NO_DATA);
                                            } else {
                                                // All related items go into one group whose head is
                                                // a title row and whose end is a split line.
                                                BlockItem blockItem = new BlockItem();
                                                blockItem.setTitle("相关资讯");
                                                blockItem.setStyle("-1");
                                                ViewGroupItem viewGroupItem = new ViewGroupItem();
                                                viewGroupItem.setObject(blockItem);
                                                viewGroupItem.setHeadType(ViewItem.TYPE_GROUP_TITLE);
                                                viewGroupItem.setEndType(ViewItem.TYPE_SPLIT_LINE);

                                                for (SuperItem item : list) {
                                                    String type = item.getType();
                                                    // Each item's selected flag is set from the read
                                                    // history before the item is wrapped.
                                                    item.setSelect(selectHelper.isRead(item));
                                                    ViewItem<SuperItem> viewItem = new ViewItem<SuperItem>();
                                                    viewItem.setObject(item);
                                                    viewItem.setKey(item.getKey());
                                                    if (TextUtils.equals(type, "video")) {
                                                        viewItem.setType(ViewItem.TYPE_VIDEO);
                                                    } else if (TextUtils.equals(type, "news")) {
                                                        viewItem.setType(ViewItem.TYPE_NEWS);
                                                    } else if (TextUtils.equals(type, "gallery")) {
                                                        viewItem.setType(ViewItem.TYPE_GALLERY_BIG);
                                                    } else if (TextUtils.equals(type, "activity")) {
                                                        viewItem.setType(ViewItem.TYPE_ACTIVITY);
                                                    } else if (TextUtils.equals(type, "special")) {
                                                        viewItem.setType(ViewItem.TYPE_TOPIC);
                                                    } else if (TextUtils.equals(type, "program")) {
                                                        viewItem.setType(ViewItem.TYPE_PROGRAM);
                                                    } else if (TextUtils.equals(type, "collection")) {
                                                        viewItem.setType(ViewItem.TYPE_COLLECTION);
                                                    } else if (TextUtils.equals(type, "thread")) {
                                                        viewItem.setType(ViewItem.TYPE_THREAD);
                                                    } else if (TextUtils.equals(type, "matchplayer")) {
                                                        viewItem.setType(ViewItem.TYPE_MATCH_DYNAMIC);
                                                    } else if (TextUtils.equals(type, "matchteam")) {
                                                        viewItem.setType(ViewItem.TYPE_MATCH_DYNAMIC);
                                                    } else if (TextUtils.equals(type, "matchvarious")) {
                                                        viewItem.setType(ViewItem.TYPE_MATCH_DYNAMIC);
                                                    } else {
                                                        // Any other type is skipped here, so it never
                                                        // reaches the group.
                                                        continue;
                                                    }
                                                    viewGroupItem.add(viewItem);
                                                }

                                                // An empty group is not set as data, and errno keeps
                                                // whatever value it had.
                                                if (viewGroupItem.getChildListSize() != 0) {
                                                    result.setData(viewGroupItem);
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON discards any partly built result, so
                                    // onSuccess sees null and reports failure; errorCode records
                                    // -2.
                                    e.printStackTrace();
                                    errorCode = -2;
                                    result = null;
                                }
                            }
                            return result;
                        }

                        // Transport failures reach the callback as a plain failure, and the error
                        // text is not passed on.
                        @Override
                        public void onFailure(String error) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    });
        }
    }
}
