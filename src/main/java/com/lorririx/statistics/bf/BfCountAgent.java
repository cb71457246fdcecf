/*
 * Static front for the count pipeline. init stores the app key and channel in BfCountUtils. Each
 * event lazily creates one shared BfCount on the application context, queues the event and asks it
 * to upload. Events sent before init carry the default empty key and channel.
 */
package com.lorririx.statistics.bf;

import android.content.Context;
import android.text.TextUtils;

import com.lorririx.statistics.util.BfCountUtils;

import java.util.HashMap;

/**
 * The entry to the own statistics: each event is queued as one count URL (BfCount) and the queue
 * is then uploaded in the background.
 */
public final class BfCountAgent {
    private static BfCount count;

    private BfCountAgent() {
    }

    /** The app key and channel every count carries. */
    public static void init(String appKey, String channel) {
        BfCountUtils.setAppInfo(appKey, channel);
    }

    /**
     * Synchronized so that concurrent first events create only one BfCount.
     */
    private static synchronized BfCount count(Context context) {
        if (count == null) {
            count = new BfCount(context.getApplicationContext());
        }
        return count;
    }

    public static void onEvent(Context context, String ltype, HashMap<String, String> map) {
        // A null context or empty type is dropped silently.
        if (context == null || TextUtils.isEmpty(ltype)) {
            return;
        }
        BfCount c = count(context);
        c.addCount(context, ltype, map);
        // Every event triggers an upload request, not just the queue insert.
        c.uploadCounts(context);
    }

    /** An ad count: the same queue as onEvent. */
    public static void onAdEvent(Context context, String ltype, HashMap<String, String> map) {
        onEvent(context, ltype, map);
    }

    /** An ad's own counting address (PVC): queued as it is and fetched with the other counts. */
    public static void onAdEvent(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        BfCount c = count(context);
        c.queueUrl(url);
        c.uploadCounts(context);
    }
}
