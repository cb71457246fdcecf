/*
 * Reads content list answers into BaseNet results. All three public methods share body(), which
 * fills in errno and message and returns the "content" array, or null when there is nothing to
 * read. When body() returns null the method returns at once and data stays unset. parseTypes
 * filters by type and parses each item with JsonItemParser; parseContentList narrows those items
 * to BaseItem; parse builds feed rows with a new ViewItemFactory.
 */
package com.pelrorex.baofeng.utils.json;

import android.text.TextUtils;

import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.domain.Net;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.ViewItemFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a content list answer {"errno":..,"message":..,"data":{"content":[item...]}}. errno is
 * copied; on 10000 data holds the items of the wanted types (parseTypes, parseContentList) or
 * their feed rows (parse). Unreadable text gives errno -2, a missing list -1.
 */
public class ResponseParser {

    /** The items whose type is one of types (all types when none is given). */
    public static BaseNet<List<SuperItem>> parseTypes(String json, String... types) {
        BaseNet<List<SuperItem>> net = new BaseNet<>();
        JSONArray body = body(json, net);
        if (body == null) {
            return net;
        }
        // With no types passed the varargs array is empty, so the filter below lets every type
        // through.
        List<String> wanted = Arrays.asList(types);
        List<SuperItem> items = new ArrayList<>();
        for (int i = 0; i < body.length(); i++) {
            JSONObject obj = body.optJSONObject(i);
            // Non-object entries are skipped. With types ("news", "video"), an entry typed "match"
            // is skipped before parsing, and so is one with no type, which optString reads as "".
            if (obj == null || (!wanted.isEmpty() && !wanted.contains(obj.optString("type")))) {
                continue;
            }
            SuperItem item = JsonItemParser.parseItem(obj);
            if (item != null) {
                items.add(item);
            }
        }
        net.setData(items);
        return net;
    }

    /** Like parseTypes, keeping the content items (those with publish time and tags). */
    public static BaseNet<List<BaseItem>> parseContentList(String json, String... types) {
        // errno and message are copied from this result unchanged, so failures look the same as
        // parseTypes'.
        BaseNet<List<SuperItem>> all = parseTypes(json, types);
        BaseNet<List<BaseItem>> net = new BaseNet<>();
        net.setErrno(all.getErrno());
        net.setMessage(all.getMessage());
        // data is set only when parseTypes set it; on errors it stays unset rather than becoming
        // an empty list.
        if (all.getData() != null) {
            List<BaseItem> items = new ArrayList<>();
            for (SuperItem item : all.getData()) {
                // Items that parse as some other SuperItem are dropped, so the list may be shorter
                // than the array.
                if (item instanceof BaseItem) {
                    items.add((BaseItem) item);
                }
            }
            net.setData(items);
        }
        return net;
    }

    /** The feed rows of the items (see ViewItemFactory.parseItem); items without a row are left out. */
    public BaseNet<List<ViewItem>> parse(String json) {
        BaseNet<List<ViewItem>> net = new BaseNet<>();
        JSONArray body = body(json, net);
        if (body == null) {
            return net;
        }
        ViewItemFactory factory = new ViewItemFactory();
        List<ViewItem> rows = new ArrayList<>();
        for (int i = 0; i < body.length(); i++) {
            JSONObject obj = body.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            ViewItem row = factory.parseItem(obj);
            if (row != null) {
                rows.add(row);
            }
        }
        net.setData(rows);
        return net;
    }

    private static JSONArray body(String json, BaseNet<?> net) {
        // Null or empty text is treated as no data (-1) rather than as a JSON error.
        if (TextUtils.isEmpty(json)) {
            net.setErrno(Net.ErrorNo.NO_DATA);
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            net.setErrno(root.optInt("errno"));
            net.setMessage(root.optString("message"));
            // A failing server errno and its message are kept as sent, and no items are read.
            if (net.getErrno() != Net.ErrorNo.SUCCESS) {
                return null;
            }
            JSONObject data = root.optJSONObject("data");
            JSONArray body = data == null ? null : data.optJSONArray("content");
            // A success answer without data or without a content array is reported as -1,
            // overwriting the server's success errno.
            if (body == null) {
                net.setErrno(Net.ErrorNo.NO_DATA);
            }
            return body;
        } catch (JSONException e) {
            net.setErrno(Net.ErrorNo.ERROR_JSON);
            return null;
        }
    }
}
