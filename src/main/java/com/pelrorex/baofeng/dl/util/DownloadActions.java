/*
 * Builds intents for the download service and starts it with them, so every command goes through
 * one entry point whether or not the service already runs. Each public action picks a command
 * constant and a reason number and hands them to send. send drops calls without a context or, for
 * single-item commands, without an item. The service reads the command, reason and item back from
 * the extras.
 */
package com.pelrorex.baofeng.dl.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelrorex.baofeng.ads.bean.AdDownloadItem;
import com.pelrorex.baofeng.dl.domain.DownloadItem;
import com.pelrorex.baofeng.dl.manager.DownloadManager;

/**
 * Commands to the download service, sent as intents so they work whether or not it runs.
 */
public final class DownloadActions {

    public static void startDownload(Context context, DownloadItem item) {
        send(context, DownloadManager.COMMAND_START, item, 0);
    }

    /**
     * Unwraps the ad item; if its inner download item is null, send drops the request.
     */
    public static void startDownload(Context context, AdDownloadItem item) {
        startDownload(context, item.downloadItem);
    }

    public static void pauseDownload(Context context, DownloadItem item) {
        // Pause and stop pass a fixed reason of 3, apart from the 1 and 2 the bulk commands take.
        send(context, DownloadManager.COMMAND_PAUSE, item, 3);
    }

    /**
     * Stops the download and forgets it, with what it had fetched.
     */
    public static void stopDownload(Context context, DownloadItem item) {
        send(context, DownloadManager.COMMAND_STOP, item, 3);
    }

    /**
     * @param reason 1 the network came back, 2 the storage came back
     */
    public static void resumeDownloads(Context context, int reason) {
        send(context, DownloadManager.COMMAND_RESUME_ALL, null, reason);
    }

    /**
     * @param reason 1 the network changed, 2 the storage went away
     */
    public static void pauseDownloads(Context context, int reason) {
        send(context, DownloadManager.COMMAND_PAUSE_ALL, null, reason);
    }

    /**
     * The last path segment of the url, without its query, e.g. "app.apk".
     */
    public static String getTitleFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String segment = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(segment) ? url : segment;
    }

    private static void send(Context context, int command, DownloadItem item, int reason) {
        // Only the two bulk commands may go without an item.
        if (context == null || (item == null && command != DownloadManager.COMMAND_RESUME_ALL
                && command != DownloadManager.COMMAND_PAUSE_ALL)) {
            return;
        }
        Intent intent = new Intent(context, DownloadManager.class);
        intent.putExtra(DownloadManager.EXTRA_COMMAND, command);
        intent.putExtra(DownloadManager.EXTRA_REASON, reason);
        if (item != null) {
            // The cast picks the Parcelable overload of putExtra, so DownloadItem must implement
            // Parcelable or this throws ClassCastException.
            intent.putExtra(DownloadManager.EXTRA_ITEM, (Parcelable) item);
        }
        context.startService(intent);
    }
}
