/*
 * Fetches one page of feed items over HttpURLConnection and reports through DataLoadCallback. A
 * non-empty page goes to onHomeItemsLoaded; otherwise onRequestFailed gets 0 as its first argument
 * and a code. The codes are -3 for no network, -4 for a failed request or read, and the server's
 * errno with its message when that errno is not success. -2 means the body or an item could not be
 * parsed, and -1 means an empty page. run blocks, so it belongs on a worker thread.
 */
package com.pelrorex.baofeng.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelrorex.baofeng.bean.DynamicItem;
import com.pelrorex.baofeng.callback.DataLoadCallback;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.domain.Net;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Loads one page of a list of feed items: GET url?limit=20[&after=key of the last item shown],
 * answered by {"errno":10000,"data":{"list":[item...]}}. Runs on the thread that executes it.
 */
public class DynamicListRequest implements Runnable {
    private static final int PAGE_SIZE = 20;
    private final DataLoadCallback callback;
    private final Context context;
    private final String url;
    private final String after;

    public DynamicListRequest(DataLoadCallback callback, Context context, String url, String after) {
        this.callback = callback;
        // A null context skips the network check below instead of failing.
        this.context = context == null ? null : context.getApplicationContext();
        this.url = url;
        this.after = after;
    }

    @Override
    public void run() {
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            callback.onRequestFailed(0, -3, null);
            return;
        }
        String body;
        try {
            // The query is appended with '?', so url must not carry a query of its own. Example:
            // after "a b" gives "?limit=20&after=a+b". A null or empty after asks for the first
            // page.
            String query = "?limit=" + PAGE_SIZE + (TextUtils.isEmpty(after) ? "" : "&after=" + URLEncoder.encode(after, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                // HttpURLConnection throws here for error statuses, which then report as -4 like
                // any other I/O failure.
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                body = out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            callback.onRequestFailed(0, -4, e.getMessage());
            return;
        }
        ArrayList<DynamicItem> items = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(body);
            int errno = root.optInt("errno");
            if (errno != Net.ErrorNo.SUCCESS) {
                callback.onRequestFailed(0, errno, root.optString("message"));
                return;
            }
            JSONObject data = root.optJSONObject("data");
            // A missing data object or list leaves the page empty, reported below as -1 rather
            // than as a parse error.
            JSONArray list = data == null ? null : data.optJSONArray("list");
            Gson gson = new Gson();
            for (int i = 0; list != null && i < list.length(); i++) {
                items.add(gson.fromJson(list.getJSONObject(i).toString(), DynamicItem.class));
            }
        } catch (Exception e) {
            callback.onRequestFailed(0, -2, e.getMessage());
            return;
        }
        if (items.isEmpty()) {
            callback.onRequestFailed(0, -1, null);
        } else {
            callback.onHomeItemsLoaded(items);
        }
    }
}
