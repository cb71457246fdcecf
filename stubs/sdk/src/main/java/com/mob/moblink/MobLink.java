// Stand-in for MobLink (com.mob.moblink.MobLink): gives a scene and its parameters a short link id ("mobID"), made
// locally from their content (the same scene and parameters always get the same id), answered on the main thread.
package com.mob.moblink;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MobLink {

    public static void getMobID(HashMap<String, Object> params, final String scene, String source,
                                final ActionListener listener) {
        final HashMap<String, Object> result = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(scene)) {
            StringBuilder key = new StringBuilder(scene);
            for (Map.Entry<String, Object> e : new TreeMap<String, Object>(params).entrySet()) {
                key.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
            // The id is a base-36 hash made here from the scene and sorted parameters, with no
            // request sent; MobLink's own getMobID asks its server for the mobID.
            result.put("mobID", Long.toString(key.toString().hashCode() & 0xffffffffL, 36));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.isEmpty()) {
                    listener.onError(new IllegalArgumentException("no scene"));
                } else {
                    listener.onResult(result);
                }
            }
        });
    }
}
