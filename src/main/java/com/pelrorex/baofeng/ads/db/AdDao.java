/*
 * Keeps, per video, the time its pre-roll ad was last played, in the ad database's single table. A
 * process-wide instance wraps the AdDatabaseHelper singleton. Each method takes
 * AdDatabaseHelper.dbLock, opens the database, works inside a transaction and closes the database
 * in finally, so threads run one at a time and no handle outlives a call. Errors are logged and
 * swallowed: writes fail quietly and reads return whatever was collected.
 */
package com.pelrorex.baofeng.ads.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrorex.baofeng.App;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;

public final class AdDao {
    
    /**
     * 日志TAG
     */
    private static final String TAG = "AdDao";

    /**
     * 数据库帮助类
     */
    private AdDatabaseHelper dbHelper;

    private AdDao(Context context) {

        dbHelper = AdDatabaseHelper.getInstance(context);
    }
    

    
    /**
     * Created lazily by getInstance from the application context; the synchronized getter keeps it
     * to one instance.
     */
    private static AdDao instance;
    
    /**
     * 获取单例
     */
    public synchronized static AdDao getInstance() {
        if (instance == null) {
            instance = new AdDao(App.getAppContext());
        }
        return instance;
    }
    /**
     * 关闭数据库句柄
     *
     * @param sqLiteDatabase
     */
    private static void closeDatabase(SQLiteDatabase sqLiteDatabase) {

        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
    }

    /**
     * 关闭游标和数据库句柄
     *
     * @param mCursor
     * @param sqLiteDatabase
     */
    private static void closeCursorAndDatabase(Cursor mCursor, SQLiteDatabase sqLiteDatabase) {
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }

        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
    }
    
    /**
     * Upserts by video. Because video is the primary key, CONFLICT_REPLACE overwrites an existing
     * row, so adding "v1" at 100 and then at 200 leaves one row holding 200.
     */
    public void addPreVideoAd(PreVideoAdRecord pvar) {
        synchronized (AdDatabaseHelper.dbLock) {
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = dbHelper.getWritableDatabase();
                
                sqLiteDatabase.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("video", pvar.video);
                values.put("latest_play_time", pvar.latestPlayTime);
                sqLiteDatabase.insertWithOnConflict("pre_video_ad_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.log(TAG, "dbservice addPreVideoAd error happen " + e);
            } finally {
                // endTransaction has its own try so a failure there, including when the database
                // never opened and the handle is null, cannot skip closing the database.
                try {
                    sqLiteDatabase.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                closeDatabase(sqLiteDatabase);
            }
        }
    }
    
    /**
     * Removes the row whose key equals pvar.video; a video with no row changes nothing.
     */
    public void deletePreVideoAd(PreVideoAdRecord pvar) {
        synchronized (AdDatabaseHelper.dbLock) {
            SQLiteDatabase sqLiteDatabase = null;
          
            try {
                sqLiteDatabase = dbHelper.getWritableDatabase();
                
                sqLiteDatabase.beginTransaction();
                sqLiteDatabase.execSQL("delete  from pre_video_ad_table where video = ?", new Object[]{pvar.video});
                
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.log(TAG, "dbservice deletePreVideoAdDBBean error happen " + e);
            } finally {
                try {
                    sqLiteDatabase.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                closeCursorAndDatabase(null, sqLiteDatabase);
            }
        }
    }
    
    /**
     * Returns records newest first by latest_play_time and never null. If reading fails midway,
     * the list keeps the rows read before the error.
     */
    public ArrayList<PreVideoAdRecord> getPreVideoAdList() {
        ArrayList<PreVideoAdRecord> list = new ArrayList<PreVideoAdRecord>();
        synchronized (AdDatabaseHelper.dbLock) {
            SQLiteDatabase database = null;
            Cursor mCursor = null;
            try {
                // Reads also run inside a transaction and under the same lock as writes, so they
                // never interleave with an insert or delete.
                database = dbHelper.getReadableDatabase();
                database.beginTransaction();
                mCursor = database
                        .rawQuery("select * from pre_video_ad_table order by latest_play_time DESC",
                                null);
                
                while (mCursor.moveToNext()) {
                	PreVideoAdRecord pvar = new PreVideoAdRecord();
                    
                    pvar.video = mCursor.getString(mCursor.getColumnIndex("video"));
                    pvar.latestPlayTime = mCursor.getLong(mCursor.getColumnIndex("latest_play_time"));
                    
                    list.add(pvar);
                }
                
                database.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.log(TAG, "dbservice getPreVideoAdList error happen " + e);
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                closeCursorAndDatabase(mCursor, database);
            }
        }
        return list;
    }
    
}
