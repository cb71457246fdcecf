/*
 * Keeps a one-table SQLite record of when each cached ad file expires, keyed by its path. Callers
 * record an expiry as a file is cached, list the expired paths to remove those files, and then
 * delete the expired rows. One application-wide instance serializes all calls.
 */
package com.lorririx.smart.count.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** When each cached ad file expires (ms since the epoch), so expired files can be removed. */
public final class AdCacheDao extends SQLiteOpenHelper {
    private static final String TABLE = "ad_expire";
    private static AdCacheDao instance;

    private AdCacheDao(Context context) {
        super(context, "adcache.db", null, 1);
    }

    public static synchronized AdCacheDao getInstance(Context context) {
        if (instance == null) {
            instance = new AdCacheDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (path TEXT PRIMARY KEY, expire INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema version change throws away all stored expiries.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Records (or moves) the expiry of the file at path. */
    public synchronized void addADExpireInfo(String path, long expire) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("expire", expire);
        // CONFLICT_REPLACE on the path primary key makes a second call for the same path overwrite
        // its expiry instead of failing.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The files whose expiry has passed. */
    public synchronized List<String> getExpiredAbsPaths() {
        List<String> paths = new ArrayList<String>();
        // An expiry of 0 or less means none was given and never matches. For example, with now =
        // 1000, rows 0, 900 and 1000 yield only 900.
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"path"}, "expire > 0 AND expire < ?",
                new String[]{String.valueOf(System.currentTimeMillis())}, null, null, null);
        try {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return paths;
    }

    public synchronized void deleteExpiredADInfos() {
        // Uses the same condition as getExpiredAbsPaths but takes a fresh clock reading. The paths
        // can no longer be listed once these rows are gone.
        getWritableDatabase().delete(TABLE, "expire > 0 AND expire < ?",
                new String[]{String.valueOf(System.currentTimeMillis())});
    }
}
