/*
 * Contract for a counter that queues events under an id, with no value, a value map or a single
 * value, and uploads the queue to getUploadUrl in the background.
 */
package com.lorririx.statistics.mycount;

import android.content.Context;

import java.util.HashMap;

/** A statistics counter: events are added to a queue and uploaded later. */
public interface IMyCount {
    void addCount(Context context, String eventId);

    void addCount(Context context, String eventId, HashMap<String, String> map);

    void addCount(Context context, String eventId, String value);

    /** The address the queued counts go to. */
    String getUploadUrl();

    /** Sends the queued counts in the background. */
    void uploadCounts(Context context);
}
