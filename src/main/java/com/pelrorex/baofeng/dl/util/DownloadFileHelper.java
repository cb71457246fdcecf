/*
 * Stores download items as rows behind the download content provider and acts on their files. A
 * row is found by the pair of its url and save path, so update, delete and the upsert all share
 * one where clause, while the mapping between items and rows is left to DownloadDatabase. Finished
 * apks are handed to the system installer, and deleteApk removes their file together with their
 * row.
 */
package com.pelrorex.baofeng.dl.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.pelrorex.baofeng.dl.database.DownloadDatabase;
import com.pelrorex.baofeng.dl.database.DownloadProvider;
import com.pelrorex.baofeng.dl.domain.DownloadItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps download items in the download provider and handles their files.
 */
public final class DownloadFileHelper {
    /**
     * An item is keyed by its url together with its save path; the same url saved to two paths
     * makes two rows.
     */
    private static final String WHERE_ITEM = "http_url = ? AND local_file_path = ?";

    /**
     * Saves the item: updates its row, or adds one when there is none yet.
     */
    public static void updateDownloadItem(Context context, DownloadItem item) {
        ContentResolver resolver = context.getContentResolver();
        String[] args = {item.url, item.savePath};
        // update returns the number of rows it changed; 0 means no row for this url and path yet,
        // so the values are inserted instead.
        if (resolver.update(DownloadProvider.CONTENT_URI, DownloadDatabase.toValues(item), WHERE_ITEM, args) == 0) {
            resolver.insert(DownloadProvider.CONTENT_URI, DownloadDatabase.toValues(item));
        }
    }

    public static void deleteDownloadItem(Context context, DownloadItem item) {
        context.getContentResolver().delete(DownloadProvider.CONTENT_URI, WHERE_ITEM, new String[]{item.url, item.savePath});
    }

    public static ArrayList<DownloadItem> queryDownloadItems(Context context) {
        ArrayList<DownloadItem> items = new ArrayList<>();
        // Sorted by create_time ascending, so the oldest download comes first; a null cursor gives
        // an empty list.
        Cursor cursor = context.getContentResolver().query(DownloadProvider.CONTENT_URI, null, null, null, "create_time");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    items.add(DownloadDatabase.fromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return items;
    }

    public static void startDownload(Context context, DownloadItem item) {
        DownloadActions.startDownload(context, item);
    }

    /**
     * The apk is installed: its file and its row go.
     */
    public static void deleteApk(Context context, DownloadItem item) {
        // The result of delete is not checked, so the row is removed even if the file stays.
        new File(item.savePath).delete();
        deleteDownloadItem(context, item);
    }

    /**
     * Opens the system installer for an apk. From Android 7 a file:// uri may not leave the app, so
     * the file is handed over through the app's FileProvider.
     */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider" and has to match a provider
            // declared for the app; the read grant lets the installer open the content uri.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
