/*
 * Keeps a copy-on-write list of callbacks and calls each one, in registration order, for every
 * state change or progress tick. Each loop runs over a snapshot, so a callback may register or
 * unregister during a notification without breaking the loop.
 */
package com.pelrorex.baofeng.dl.manager;

import com.pelrorex.baofeng.dl.domain.DownloadItem;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the clients listening to the download service and passes its changes on to them.
 */
public final class DownloadObserver {

    public interface DownloadCallback {
        /**
         * The item started, paused, finished or failed; its downloadState tells which.
         */
        void onDownloadStateChanged(DownloadItem item);

        /**
         * The running items with their latest sizes.
         */
        void onDownloadProgressUpdate(ArrayList<DownloadItem> items);
    }

    private final CopyOnWriteArrayList<DownloadCallback> callbacks = new CopyOnWriteArrayList<>();

    void register(DownloadCallback callback) {
        // Null and duplicate callbacks are ignored, so a client that registers twice is still
        // called once per event.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    void unregister(DownloadCallback callback) {
        callbacks.remove(callback);
    }

    void notifyStateChanged(DownloadItem item) {
        for (DownloadCallback callback : callbacks) {
            callback.onDownloadStateChanged(item);
        }
    }

    /**
     * Every callback receives the same list object.
     */
    void notifyProgress(ArrayList<DownloadItem> items) {
        for (DownloadCallback callback : callbacks) {
            callback.onDownloadProgressUpdate(items);
        }
    }
}
