// Stand-in for the HMT analytics agent: records the resumes, pauses (with the time shown) and page views the app
// reports, in the log; it sends nothing. Members keep the names the callers use.
package com.hmt.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;

public class HMTAgent {

    private static final String TAG = "HMTAgent";
    private static final HashMap<String, Long> resumedAt = new HashMap<String, Long>();

    /** An activity came to the front. */
    public static synchronized void d(Context context) {
        String name = context.getClass().getName();
        resumedAt.put(name, SystemClock.elapsedRealtime());
        record("resume " + name);
    }

    /** An activity left the front: records how long it was shown. */
    public static synchronized void b(Context context) {
        String name = context.getClass().getName();
        Long start = resumedAt.remove(name);
        record("pause " + name + (start == null ? "" : " " + (SystemClock.elapsedRealtime() - start) + "ms"));
    }

    /** A page (fragment) was shown, reported with the application context. */
    public static synchronized void e(Context context) {
        record("page " + context.getPackageName());
    }

    private static void record(String event) {
        Log.d(TAG, event);
    }
}
