// Stand-in for the Eguan monitor agent: records each activity's resume and pause (with the time shown) in the log;
// it sends nothing.
package com.eguan.monitor;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;

public class EguanMonitorAgent {

    private static final String TAG = "EguanMonitorAgent";
    private static EguanMonitorAgent instance;

    private final HashMap<String, Long> resumedAt = new HashMap<String, Long>();

    public static synchronized EguanMonitorAgent getInstance() {
        if (instance == null) {
            instance = new EguanMonitorAgent();
        }
        return instance;
    }

    public synchronized void onResume(Context context) {
        String name = context.getClass().getName();
        resumedAt.put(name, SystemClock.elapsedRealtime());
        record("resume " + name);
    }

    public synchronized void onPause(Context context) {
        String name = context.getClass().getName();
        Long start = resumedAt.remove(name);
        record("pause " + name + (start == null ? "" : " " + (SystemClock.elapsedRealtime() - start) + "ms"));
    }

    private void record(String event) {
        Log.d(TAG, event);
    }
}
