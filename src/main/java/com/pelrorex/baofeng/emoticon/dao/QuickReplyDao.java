/*
 * Keeps quick replies, each an id with a team, a sport and a title, in the SQLite table
 * quick_reply_table through the shared StockDbHelper. Each public method locks StockDbHelper.LOCK,
 * opens the database, works inside a transaction and closes the database in its finally block, so
 * nothing stays open between calls. Writers can wipe the table or upsert one row. Readers filter
 * by team, optionally also by sport, and map rows with cursorToBean. Errors are logged, not
 * thrown, so callers see an empty result or an unchanged table.
 */
package com.pelrorex.baofeng.emoticon.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.emoticon.StockDbHelper;
import com.pelrorex.baofeng.emoticon.bean.QuickReplyBean;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;

/**
 * 存储在本地的QuickReply
 * 
 */
public final class QuickReplyDao {

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static QuickReplyDao instance;
    private StockDbHelper dbHelper;

    private QuickReplyDao(Context context) {
        dbHelper = StockDbHelper.getInstance(context);
    }

    /**
     * Synchronized so that racing first calls build one instance, bound to the application
     * context.
     */
    public static synchronized QuickReplyDao getInstance() {
        if (instance == null) {
            instance = new QuickReplyDao(App.getAppContext());
        }
        return instance;
    }

    /**
     * Accepts null so the finally blocks can call it after a failed open.
     */
    private static void closeDatabase(SQLiteDatabase database) {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Skips a cursor that is null or already closed before closing the database.
     */
    private static void closeCursorAndDatabase(Cursor cursor, SQLiteDatabase database) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (database != null) {
            database.close();
        }
    }

    /**
     * 清除QuickReply表中所有内容
     */
    public void clearAll() {
        // Deletes every row in one statement; because it runs inside a transaction, a failure
        // leaves the table as it was.
        synchronized (StockDbHelper.LOCK) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                db.execSQL("delete from quick_reply_table");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.warn("QuickReplyDao", "clear db ,error occurs " + e);
            } finally {
                try {
                    // db is null here if opening failed; the exception that causes is caught so
                    // closeDatabase still runs.
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                QuickReplyDao.closeDatabase(db);
            }
        }
    }

    /**
     * Maps the current row by column name, so column order does not matter; only these four
     * columns are read.
     */
    private static QuickReplyBean cursorToBean(Cursor cursor ) {
        QuickReplyBean quickReplyBean = new QuickReplyBean();
        quickReplyBean.setId(cursor.getString(cursor.getColumnIndex("id")));
        quickReplyBean.setTeamId(cursor.getString(cursor.getColumnIndex("team_id")));
        quickReplyBean.setSports(cursor.getString(cursor.getColumnIndex("sports")));
        quickReplyBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        return quickReplyBean;
    }

    /**
     * 增加QuickReply
     * 
     * @param QuickReplyBean QuickReply项
     */
    public void addQuickReplyBean(QuickReplyBean QuickReplyBean) {
        synchronized (StockDbHelper.LOCK) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("id", QuickReplyBean.getId());
                values.put("team_id", QuickReplyBean.getTeamId());
                values.put("sports", QuickReplyBean.getSports());
                values.put("title", QuickReplyBean.getTitle());
                // CONFLICT_REPLACE replaces a row that clashes on a unique or primary key
                // constraint, so re-adding a reply with the same key keeps one row holding the
                // newer team, sport and title.
                db.insertWithOnConflict("quick_reply_table", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // Only a marked transaction is committed, so an exception above rolls the insert
                // back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.error("QuickReplyDao", "dbservice addQuickReplyBean error happen " + e);
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                QuickReplyDao.closeDatabase(db);
            }
        }
    }

    /**
     * 根据teamId和运动类型得到QuickReplyBean列表
     * 
     * @param teamId 队伍ID
     * @param sports 运动类型
     * @return QuickReplyBean列表
     */
    public ArrayList<QuickReplyBean> getQuickReplyListByTeamIdAndSports(String teamId, String sports) {
        ArrayList<QuickReplyBean> QuickReplyList = new ArrayList<QuickReplyBean>();
        synchronized (StockDbHelper.LOCK) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                db.beginTransaction();
                // Both filters are bound as parameters; String.valueOf turns a null argument into
                // the text null, which matches only that literal value.
                String selection = "select * from quick_reply_table where team_id = ? AND sports = ?";
                
                cursor = db.rawQuery(selection, new String[] {String.valueOf(teamId), String.valueOf(sports)});
                // Rows come back in no set order, since the query has no order by clause.
                while (cursor.moveToNext()) {
                    QuickReplyBean QuickReplyBean = cursorToBean(cursor);
                    QuickReplyList.add(QuickReplyBean);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.error("QuickReplyDao", "dbservice getQuickReplyListByTeamId error happen " + e);
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                QuickReplyDao.closeCursorAndDatabase(cursor, db);
            }
        }
        // Never null: on failure the caller gets an empty list, or the rows mapped before the
        // error.
        return QuickReplyList;
    }
    
    /**
     * 根据teamId得到QuickReplyBean列表
     * 
     * @param teamId 队伍ID
     * @return QuickReplyBean列表
     */
    public ArrayList<QuickReplyBean> getQuickReplyListByTeamId(String teamId) {
        ArrayList<QuickReplyBean> QuickReplyList = new ArrayList<QuickReplyBean>();
        synchronized (StockDbHelper.LOCK) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                db.beginTransaction();
                String selection = "select * from quick_reply_table where team_id = ?";
                
                // Same query as above without the sport filter, so it returns the team's replies
                // for every sport.
                cursor = db.rawQuery(selection, new String[] {String.valueOf(teamId)});
                while (cursor.moveToNext()) {
                    QuickReplyBean QuickReplyBean = cursorToBean(cursor);
                    QuickReplyList.add(QuickReplyBean);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.error("QuickReplyDao", "dbservice getQuickReplyListByTeamId error happen " + e);
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                QuickReplyDao.closeCursorAndDatabase(cursor, db);
            }
        }
        return QuickReplyList;
    }
}
