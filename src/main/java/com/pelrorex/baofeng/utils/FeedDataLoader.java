/*
 * Parses a feed JSON response into a fresh HomeData holder and keeps paging state between calls.
 * parseResponse checks errno and then reads data.content; on an error errno, a missing data object
 * or a missing content array it stores only the status in the holder. On success it records
 * refresh_id as the holder keyword and takes the key of the last content entry as the cursor for
 * the next page. It then hands the array to parseHeadlines, which builds ViewItems and stamps each
 * SuperItem with the refresh id and the local update time. shouldInclude is a public, non-final
 * hook that subclasses can override to filter SuperItems.
 */
package com.pelrorex.baofeng.utils;

import android.text.TextUtils;

import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.BlockItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.feed.HomeData;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedDataLoader extends JsonItemParser {
    private static final String TAG = FeedDataLoader.class.getSimpleName();
    /**
     * Replaced on every parseResponse call, so callers must read it through getHolder before
     * parsing the next response.
     */
    private HomeData holder;
    private String refreshId;
    /**
     * refreshId and cursor persist across calls; the cursor keeps its previous value when a
     * response fails or has an empty content array.
     */
    private String cursor;
    // 缓存更新时间, 只会在刷新之后才会初始化成服务器时间
    private long localUpdateTime = 0;

    public final HomeData getHolder() {
        return holder;
    }

    public final String getCursor() {
        return cursor;
    }

    public final void parseResponse(String source, boolean isRefresh) {
        holder = new HomeData();
        // An empty source leaves the new holder without any Net status.
        if (!TextUtils.isEmpty(source)) {
            if (isRefresh) {
                // Only a refresh resets the update time, so later pages reuse the time stamped by
                // the most recent refresh.
                localUpdateTime = TimeFormatter.getServerTimeSeconds();
            }
            BaseNet net = new BaseNet();
            try {
                JSONObject json = new JSONObject(source);
                int errno = getInt(json, "errno");
                String message = getString(json, "message");
                net.setMessage(message);
                net.setErrno(errno);
                // 错误数据处理
                if (errno != Net.ErrorNo.SUCCESS) {
                    holder.setNet(net);
                    return;
                }

                // 数据内容处理
                JSONObject dataJson = getJSONObject(json, "data");
                // A missing data object or content array is returned with the success status but
                // no headlines.
                if (dataJson == null) {
                    holder.setNet(net);
                    return;
                }

                JSONArray content = getJSONArray(dataJson, "content");
                if (content == null) {
                    holder.setNet(net);
                    return;
                }

                refreshId = getString(dataJson, "refresh_id");
                holder.setKeyword(refreshId);
                int length = content.length();
                if (content != null) {
                    if (length != 0) {
                        try {
                            // The cursor is the key of the last entry (for 20 entries, index 19);
                            // a failure to read it is printed without aborting the parse.
                            JSONObject entityJson = content.getJSONObject(length - 1);
                            cursor = getString(entityJson, "key");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                parseHeadlines(content);
            } catch (JSONException e) {
                // Any JSON error marks the status as ERROR_JSON; headlines are set only when
                // parseHeadlines finishes, so a failure partway through the array leaves none.
                net.setErrno(Net.ErrorNo.ERROR_JSON);
                LogUtils.error("", TAG + " --- dealJson()", e);
            }
            // The status is stored here on both the success path and the JSON-error path.
            holder.setNet(net);
        }
    }

     private void parseHeadlines(JSONArray dataArray) throws JSONException {
        if (dataArray == null) {
            return;
        }
        List<ViewItem> subs = new ArrayList<>();
        int length = dataArray.length();
         ViewItemFactory viewItemFactory = new ViewItemFactory();
        for (int index = 0; index < length; index++) {
            JSONObject displayJson = dataArray.getJSONObject(index);
            ViewItem viewItem = viewItemFactory.parseItem(displayJson);
            ViewItemFactory.updateSelect(viewItem);

            // Entries the factory returns null for are skipped, and items whose object is neither
            // a SuperItem nor a BlockItem are dropped as well.
            if (viewItem == null) continue;
            Object innerObject = viewItem.getObject();
            if (innerObject instanceof SuperItem) {
                SuperItem superItem = (SuperItem) innerObject;
                // A refresh id already carried by the entry takes priority; only empty ones
                // inherit the response-level refresh_id.
                if (TextUtils.isEmpty(superItem.getRefreshId())) {
                    superItem.setRefreshId(refreshId);
                }
                // Every SuperItem gets the loader's localUpdateTime, which stays 0 until the first
                // refresh.
                superItem.setLocalUpdateTime(localUpdateTime);
                if (shouldInclude(superItem)) {
                    subs.add(viewItem);
                }
            } else if (innerObject instanceof BlockItem) {
                // Block items bypass shouldInclude and are always kept.
                subs.add(viewItem);
            }
        }
        holder.setHeadlines(subs);
    }

    /**
     * Filter hook for SuperItems; this base version keeps every item.
     */
    public boolean shouldInclude(SuperItem item) {
        return true;
    }
}
