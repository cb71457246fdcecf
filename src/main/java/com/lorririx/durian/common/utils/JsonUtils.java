/*
 * Reads go through org.json with one key check, has, in front; beans go through one shared Gson
 * instance. Most public methods are aliases of getString, getInt, getLong, getJSONObject or
 * getJSONArray, so a change to one of those changes all its names.
 */
package com.lorririx.durian.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe reads of server JSON: a missing key, a JSON null or a value of another type gives
 * the default (0, false, "" or null) instead of an exception, and a null object reads as empty.
 * The get/opt names and their -Value forms are the same reads. fromJson maps a JSON text onto a
 * bean with Gson and answers null when the text does not fit.
 */
public class JsonUtils {
    /**
     * One Gson instance serves every call; Gson is safe to share between threads.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            LogUtils.w("JsonUtils", "fromJson " + type.getSimpleName() + ": " + e.getMessage());
            return null;
        } catch (RuntimeException e) {
            LogUtils.w("JsonUtils", "fromJson " + type.getSimpleName() + ": " + e);
            return null;
        }
    }

    private static boolean has(JSONObject obj, String key) {
        // isNull is true for a JSON null. That is why a null value reads as "" here instead of the
        // text "null" that optString would return.
        return obj != null && key != null && obj.has(key) && !obj.isNull(key);
    }

    public static String getString(JSONObject obj, String key) {
        return has(obj, key) ? obj.optString(key, "") : "";
    }

    public static String getStringValue(JSONObject obj, String key) {
        return getString(obj, key);
    }

    public static String optString(JSONObject obj, String key) {
        return getString(obj, key);
    }

    public static int getInt(JSONObject obj, String key) {
        // optInt also converts numeric strings and drops fractions: "12" gives 12 and 3.9 gives 3.
        // A non-numeric value gives 0.
        return has(obj, key) ? obj.optInt(key, 0) : 0;
    }

    public static int getIntValue(JSONObject obj, String key) {
        return getInt(obj, key);
    }

    public static int optInt(JSONObject obj, String key) {
        return getInt(obj, key);
    }

    public static long getLong(JSONObject obj, String key) {
        return has(obj, key) ? obj.optLong(key, 0L) : 0L;
    }

    public static long getLongValue(JSONObject obj, String key) {
        return getLong(obj, key);
    }

    public static long optLong(JSONObject obj, String key) {
        return getLong(obj, key);
    }

    public static double getDouble(JSONObject obj, String key) {
        return has(obj, key) ? obj.optDouble(key, 0d) : 0d;
    }

    public static float getFloat(JSONObject obj, String key) {
        // Read as a double and then narrowed, so very large or very precise values lose precision.
        return (float) getDouble(obj, key);
    }

    public static boolean getBoolean(JSONObject obj, String key) {
        // optBoolean accepts a JSON boolean or the strings "true" and "false" in any case;
        // anything else reads as false.
        return has(obj, key) && obj.optBoolean(key, false);
    }

    public static JSONObject getJSONObject(JSONObject obj, String key) {
        // A value of another type, such as a string, gives null here rather than an exception.
        return has(obj, key) ? obj.optJSONObject(key) : null;
    }

    public static JSONObject getJsonObject(JSONObject obj, String key) {
        return getJSONObject(obj, key);
    }

    public static JSONObject optJSONObject(JSONObject obj, String key) {
        return getJSONObject(obj, key);
    }

    public static JSONObject optJSONObject(JSONArray array, int index) {
        // An index outside the array, or an element that is not an object, gives null.
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONArray getJSONArray(JSONObject obj, String key) {
        return has(obj, key) ? obj.optJSONArray(key) : null;
    }

    public static JSONArray getJsonArray(JSONObject obj, String key) {
        return getJSONArray(obj, key);
    }

    public static JSONArray optJSONArray(JSONObject obj, String key) {
        return getJSONArray(obj, key);
    }
}
