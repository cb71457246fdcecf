/*
 * Stores download items in one SQLite table and converts between table rows and DownloadItem
 * objects. getInstance hands out a single helper built on the application context, and onCreate
 * defines the schema. toValues and fromCursor are the two directions of the mapping, and
 * queryByPackage builds on fromCursor. The flag bits are packed in toValues and unpacked in
 * fromCursor, so both must change together.
 */
package com.pelrorex.baofeng.dl.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrorex.baofeng.dl.domain.DownloadItem;

/**
 * The download table behind DownloadProvider. download_file_type holds the item's flags: 1
 * install when done, 2 show a notification, 4 allowed on a mobile network.
 */
public final class DownloadDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "download.db";
    /**
     * Raising this version runs onUpgrade, which drops the table and with it every stored item.
     */
    private static final int DB_VERSION = 1;
    static final String TABLE = "downloadtable";
    private static DownloadDatabase instance;

    private DownloadDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE pair matches how DownloadItem.equals identifies an item, so SQLite refuses a
        // second row with the same url and local path.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " download_type INTEGER DEFAULT 0, download_file_type INTEGER DEFAULT 0, download_state INTEGER DEFAULT 0,"
                + " local_file_path TEXT, total_size INTEGER DEFAULT 0, downloaded_size INTEGER DEFAULT 0, http_url TEXT,"
                + " create_time INTEGER DEFAULT 0, title TEXT, resume_flag INTEGER DEFAULT 0, support_break INTEGER DEFAULT 1,"
                + " apk_package_name TEXT, error_code INTEGER DEFAULT 0, pause_reason INTEGER DEFAULT 0,"
                + " apk_install_size INTEGER DEFAULT 0, apk_package_size INTEGER DEFAULT 0, apk_type INTEGER DEFAULT 0,"
                + " apk_versioncode INTEGER DEFAULT 0, apk_description TEXT, apk_icon_url TEXT,"
                + " apk_install_type INTEGER DEFAULT 0, apk_retry_count INTEGER DEFAULT 0,"
                + " UNIQUE (http_url, local_file_path))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop must come first because onCreate uses IF NOT EXISTS and would otherwise keep
        // the old table and its columns.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * The item whose apk carries this package name, or null.
     */
    public DownloadItem queryByPackage(String packageName) {
        // When several rows share a package name only the first one is returned; the finally block
        // closes the cursor even if reading a column throws.
        Cursor cursor = getReadableDatabase().query(TABLE, null, "apk_package_name = ?", new String[]{packageName},
                null, null, null);
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes every mapped column except _id, so an insert lets SQLite assign the id, and the other
     * apk_ columns keep their defaults. The three booleans become bits of download_file_type: for
     * example, auto install plus mobile allowed gives 1 | 4 = 5.
     */
    public static ContentValues toValues(DownloadItem item) {
        ContentValues values = new ContentValues();
        values.put("download_type", item.autoDownloadNetworkType);
        values.put("download_file_type", (item.isAutoInstallAPK ? 1 : 0) | (item.isShowNotification ? 2 : 0)
                | (item.isDownloadInMobileNetwork ? 4 : 0));
        values.put("download_state", item.downloadState);
        values.put("local_file_path", item.savePath);
        values.put("total_size", item.totalSize);
        values.put("downloaded_size", item.downloadedSize);
        values.put("http_url", item.url);
        values.put("create_time", item.createTime);
        values.put("title", item.title);
        values.put("resume_flag", item.autoDownload);
        values.put("support_break", item.isAcceptRange ? 1 : 0);
        values.put("apk_package_name", item.packageName);
        values.put("error_code", item.errorCode);
        values.put("pause_reason", item.pauseReason);
        return values;
    }

    /**
     * Reads the row at the cursor's current position back into an item. getColumnIndexOrThrow
     * throws IllegalArgumentException when a column is missing, so the cursor must carry every
     * column read here.
     */
    public static DownloadItem fromCursor(Cursor cursor) {
        // The constructor stamps the current time as createTime; the stored value replaces it a
        // few lines down.
        DownloadItem item = new DownloadItem(cursor.getString(cursor.getColumnIndexOrThrow("http_url")),
                cursor.getString(cursor.getColumnIndexOrThrow("local_file_path")));
        item.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        item.autoDownloadNetworkType = cursor.getInt(cursor.getColumnIndexOrThrow("download_type"));
        // Unpacks the bits written by toValues: a stored 5 gives auto install and mobile allowed,
        // with no notification.
        int flags = cursor.getInt(cursor.getColumnIndexOrThrow("download_file_type"));
        item.isAutoInstallAPK = (flags & 1) != 0;
        item.isShowNotification = (flags & 2) != 0;
        item.isDownloadInMobileNetwork = (flags & 4) != 0;
        item.downloadState = cursor.getInt(cursor.getColumnIndexOrThrow("download_state"));
        item.totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
        item.downloadedSize = cursor.getLong(cursor.getColumnIndexOrThrow("downloaded_size"));
        item.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("create_time"));
        item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        item.autoDownload = cursor.getInt(cursor.getColumnIndexOrThrow("resume_flag"));
        // Any non-zero value counts as true, and the column default of 1 makes rows start out
        // range-capable.
        item.isAcceptRange = cursor.getInt(cursor.getColumnIndexOrThrow("support_break")) != 0;
        item.packageName = cursor.getString(cursor.getColumnIndexOrThrow("apk_package_name"));
        item.errorCode = cursor.getInt(cursor.getColumnIndexOrThrow("error_code"));
        item.pauseReason = cursor.getInt(cursor.getColumnIndexOrThrow("pause_reason"));
        return item;
    }
}
