/*
 * Opens the ad SQLite database and creates its one table on first open. A single instance is
 * shared through getInstance and built from the application context so it never holds an Activity.
 * Its public dbLock is the monitor AdDao synchronizes on.
 */
package com.pelrorex.baofeng.ads.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrorex.baofeng.emoticon.StockPaths;

import java.io.File;

public final class AdDatabaseHelper extends SQLiteOpenHelper {
    
    private static AdDatabaseHelper instance;

    /**
     * Lock held while accessing the database, so that several threads
     * do not use the same SQLiteDatabase objects at once.
    */
    public static final Object dbLock = new Object(); 
    
    public static synchronized AdDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private AdDatabaseHelper(Context context) {

        // The file is named "ad" inside the StockPaths emoticon directory instead of the default
        // database folder; the schema is version 1 and onUpgrade does nothing.
        super(context, StockPaths.getEmoticonDir() + File.separator + "ad", null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        
        builder.append("pre_video_ad_table").append("(");
        // video is the primary key, which is what lets AdDao replace rows instead of adding
        // duplicates.
        builder.append("video").append(" VARCHAR PRIMARY KEY, ");
        builder.append("latest_play_time").append(" LONG ");
        
        builder.append(")");
        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

}
