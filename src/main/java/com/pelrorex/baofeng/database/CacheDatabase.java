/*
 * Opens the app's cache.db SQLite file at schema version 2 through one shared, lazily created
 * instance. getInstance uses double-checked locking on a volatile field, so concurrent first
 * callers all receive the same helper. onCreate builds ReadHistory, keyed by a unique string, and
 * NetCache. onUpgrade chooses between a partial and a full rebuild based on the old version.
 */
package com.pelrorex.baofeng.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrorex.baofeng.App;

public class CacheDatabase extends SQLiteOpenHelper {
    private static final String TAG = CacheDatabase.class.getSimpleName();
    public static final Object lock = new Object();
    private static volatile CacheDatabase instance = null;
    public static CacheDatabase getInstance() {
        if(instance == null) {
            synchronized(CacheDatabase.class) {
                if(instance == null) {
                    instance = new CacheDatabase();
                }
            }
        }
        return instance;
    }

    private CacheDatabase() {
        // App.getContext() must already return a context when getInstance first runs.
        super(App.getContext(), "cache.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    private static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ReadHistory(key VARCHAR PRIMARY KEY)");
        db.execSQL("CREATE TABLE NetCache (type VARCHAR ,position VARCHAR ,info VARCHAR ,list_index INTEGER ,time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
                // Only the NetCache table changed since version 1; ReadHistory is kept
                db.execSQL("DROP TABLE IF EXISTS NetCache");
                db.execSQL("CREATE TABLE NetCache (type VARCHAR ,position VARCHAR ,info VARCHAR ,list_index INTEGER ,time INTEGER)");
                break;
            default:
                // Any old version other than 1 drops both tables and recreates them, so
                // ReadHistory rows are lost.
                db.execSQL("DROP TABLE IF EXISTS ReadHistory");
                db.execSQL("DROP TABLE IF EXISTS NetCache");
                createTables(db);
                break;
        }
    }
}
