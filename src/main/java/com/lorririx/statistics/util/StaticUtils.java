/*
 * Static helpers for the statistics code: one turns a string map into JSON object text, the other
 * hands the network check to NetworkUtils.
 */
package com.lorririx.statistics.util;

import android.content.Context;

import com.lorririx.durian.common.utils.NetworkUtils;

import org.json.JSONObject;

import java.util.HashMap;

public final class StaticUtils {
    /**
     * Private, so the class only serves its static methods.
     */
    private StaticUtils() {
    }

    /** The map as a JSON object text; "{}" for null. */
    public static String hashMapToJson(HashMap<String, String> map) {
        return map == null ? "{}" : new JSONObject(map).toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
