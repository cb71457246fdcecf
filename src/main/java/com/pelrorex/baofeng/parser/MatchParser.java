/*
 * Static helpers that read a MatchInfo with Gson and single fields from org.json objects. They
 * return null, "" or 0 instead of throwing.
 */
package com.pelrorex.baofeng.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelrorex.baofeng.bean.MatchInfo;

import org.json.JSONObject;

/**
 * Reads a match (MatchInfo) from the server's match JSON, and single values from JSON objects
 * without throwing: a missing key or a null object gives "" or 0.
 */
public final class MatchParser {

    private MatchParser() {
    }

    /** The match of the JSON text, or null for empty or unreadable text. */
    public static MatchInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Gson's syntax errors extend JsonParseException, so malformed text lands in the catch
            // below.
            return new Gson().fromJson(json, MatchInfo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String getString(JSONObject obj, String key) {
        return obj == null ? "" : obj.optString(key, "");
    }

    /**
     * optInt also turns a numeric string into an int; a value it cannot read gives 0.
     */
    public static int getInt(JSONObject obj, String key) {
        return obj == null ? 0 : obj.optInt(key, 0);
    }
}
