/*
 * A started service that collects ad downloads from start intents and binds once to
 * DownloadManager to hear state changes. When a tracked download reaches finished or failed, it
 * logs the outcome through AdStatisticLogger and drops that item. It stops itself when nothing is
 * left, and onDestroy unregisters and unbinds.
 */
package com.pelrorex.baofeng.ads.statistic;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelrorex.baofeng.ads.bean.AdDownloadItem;
import com.pelrorex.baofeng.dl.domain.DownloadItem;
import com.pelrorex.baofeng.dl.manager.DownloadManager;
import com.pelrorex.baofeng.dl.manager.DownloadObserver;

import java.util.ArrayList;

/**
 * Follows the apk downloads started by ad clicks and reports how each ends. It stops once none
 * is left.
 */
public class AdStatisticService extends Service implements DownloadObserver.DownloadCallback {
    /**
     * Shared by onStartCommand and the download callback.
     */
    private final ArrayList<AdDownloadItem> tracked = new ArrayList<>();
    private DownloadManager downloadManager;
    /**
     * Holds the bindService result, so a failed bind is tried again on the next start.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadManager = ((DownloadManager.DownloadBinder) service).getService();
            // Only from here on are state changes received; a download that ends before the
            // connection is made is not reported.
            downloadManager.registerCallback(AdStatisticService.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadManager = null;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart with a null intent or without the "downloadItem" extra adds nothing but still
        // makes sure the service is bound.
        AdDownloadItem item = intent == null ? null : (AdDownloadItem) intent.getSerializableExtra("downloadItem");
        // contains relies on AdDownloadItem equality, which it inherits from Object.
        if (item != null && !tracked.contains(item)) {
            tracked.add(item);
        }
        if (!bound) {
            bound = bindService(new Intent(this, DownloadManager.class), connection, Context.BIND_AUTO_CREATE);
        }
        // Not sticky: if the process is killed, the service is not recreated and its tracked list
        // is lost.
        return START_NOT_STICKY;
    }

    @Override
    public void onDownloadStateChanged(DownloadItem item) {
        // Only final states count; progress and other states leave the list alone.
        if (item.downloadState != DownloadItem.STATE_FINISHED && item.downloadState != DownloadItem.STATE_FAILED) {
            return;
        }
        // Iterates over a copy so that removing matches does not disturb the loop.
        for (AdDownloadItem adItem : new ArrayList<>(tracked)) {
            if (adItem.downloadItem.equals(item)) {
                // The download state value itself is sent as the standard code.
                AdStatisticLogger.report(adItem, item.downloadState);
                tracked.remove(adItem);
            }
        }
        // This also stops the service when an untracked download finishes while the list is
        // already empty.
        if (tracked.isEmpty()) {
            stopSelf();
        }
    }

    @Override
    public void onDownloadProgressUpdate(ArrayList<DownloadItem> items) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The callback is removed only while the manager is still connected, but the unbind
        // happens whenever the bind succeeded.
        if (bound) {
            if (downloadManager != null) {
                downloadManager.unregisterCallback(this);
            }
            unbindService(connection);
            bound = false;
        }
        super.onDestroy();
    }
}
