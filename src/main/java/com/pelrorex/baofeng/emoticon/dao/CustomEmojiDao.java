/*
 * Reads and writes custom_emoji_table for the stock emoticons. The public methods only build SQL
 * or column values and pass them to two helpers: write, for inserts and deletes inside a
 * transaction, and query, for selects turned into beans by cursorToBean. Both take
 * StockDbHelper.LOCK, shared with the other stock daos, and open and close the database per call,
 * so callers need no call order and hold no connection. Several methods are aliases that only
 * delegate, such as getById and getCustomEmojis.
 */
package com.pelrorex.baofeng.emoticon.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.emoticon.StockDbHelper;
import com.pelrorex.baofeng.emoticon.bean.CustomEmojiBean;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;

/**
 * 自定义表情表Dao
 *
 */
public final class CustomEmojiDao {

    /**
     * Access to custom_emoji_table, built the same way as PropertyDao: every call locks on
     * StockDbHelper.LOCK, opens and closes the database, and logs errors instead of throwing them.
     */
    private static CustomEmojiDao instance;
    /**
     * Shared helper from StockDbHelper.getInstance, so all stock daos open the same database.
     */
    private StockDbHelper dbHelper;

    private CustomEmojiDao(Context context) {
        dbHelper = StockDbHelper.getInstance(context);
    }

    public static synchronized CustomEmojiDao getInstance() {
        if (instance == null) {
            instance = new CustomEmojiDao(App.getAppContext());
        }
        return instance;
    }

    /**
     * Copies the seven stored columns into a new bean; url and version are not stored, so beans
     * read back carry neither, and getTeamId returns team_id as stored.
     */
    private static CustomEmojiBean cursorToBean(Cursor cursor) {
        CustomEmojiBean bean = new CustomEmojiBean();
        bean.setId(cursor.getString(cursor.getColumnIndex("id")));
        bean.setTeamId(cursor.getString(cursor.getColumnIndex("team_id")));
        bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        bean.setChecksum(cursor.getString(cursor.getColumnIndex("checksum")));
        bean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        bean.setSports(cursor.getString(cursor.getColumnIndex("sports")));
        bean.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
        return bean;
    }

    /**
     * Inserts when values is given and otherwise runs sql with args, so one helper serves both
     * kinds of change; what names the caller in the error log.
     */
    private void write(String what, String sql, Object[] args, ContentValues values) {
        synchronized (StockDbHelper.LOCK) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                if (values != null) {
                    // CONFLICT_REPLACE makes the insert an upsert: a row clashing on a unique key
                    // is replaced rather than the insert failing.
                    db.insertWithOnConflict("custom_emoji_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    db.execSQL(sql, args);
                }
                // Reached only without an exception; otherwise endTransaction rolls the change
                // back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.error("CustomEmojiDao", "dbservice " + what + " error happen " + e);
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Never returns null: on a failure the error is logged and the rows read before it are
     * returned.
     */
    private ArrayList<CustomEmojiBean> query(String what, String sql, String[] args) {
        ArrayList<CustomEmojiBean> list = new ArrayList<CustomEmojiBean>();
        synchronized (StockDbHelper.LOCK) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery(sql, args);
                while (cursor.moveToNext()) {
                    list.add(cursorToBean(cursor));
                }
            } catch (Exception e) {
                LogUtils.error("CustomEmojiDao", "dbservice " + what + " error happen " + e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return list;
    }

    /**
     * 增加或更新自定义表情
     */
    public void addCustomEmojiBean(CustomEmojiBean bean) {
        ContentValues values = new ContentValues();
        values.put("id", bean.getId());
        // Goes through getTeamId, so a bean with no team but version "v2" is stored with team_id
        // "v2".
        values.put("team_id", bean.getTeamId());
        values.put("title", bean.getTitle());
        values.put("checksum", bean.getChecksum());
        values.put("status", bean.getStatus());
        values.put("sports", bean.getSports());
        values.put("sort", bean.getSort());
        write("addCustomEmojiBean", null, null, values);
    }

    public void deleteCustomEmojiBean(CustomEmojiBean bean) {
        // String.valueOf makes a null id the text "null", so only a row stored with that text is
        // deleted.
        write("deleteCustomEmojiBean", "delete from custom_emoji_table where id = ?",
                new Object[] {String.valueOf(bean.getId())}, null);
    }

    public void deleteCustomEmojiListByTeamId(String teamId) {
        write("deleteCustomEmojiListByTeamId", "delete from custom_emoji_table where team_id = ?",
                new Object[] {teamId}, null);
    }

    public ArrayList<CustomEmojiBean> getAllCustomEmojis() {
        return query("getAllCustomEmojis", "select * from custom_emoji_table", null);
    }

    /**
     * @return the stored emoticon with this id, or null
     */
    public CustomEmojiBean getCustomEmojiById(String id) {
        // A null or empty id returns null at once without touching the database.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        ArrayList<CustomEmojiBean> list = query("getCustomEmojiById", "select * from custom_emoji_table where id = ?",
                new String[] {id});
        // If several rows share the id, the first one the query returns wins.
        return list.isEmpty() ? null : list.get(0);
    }

    public CustomEmojiBean getById(String id) {
        return getCustomEmojiById(id);
    }

    public ArrayList<CustomEmojiBean> getCustomEmojiListByTeamId(String teamId) {
        return query("getCustomEmojiListByTeamId", "select * from custom_emoji_table where team_id = ?",
                new String[] {String.valueOf(teamId)});
    }

    /**
     * 某队伍某运动下已下载完成的自定义表情，按sort排序
     */
    public ArrayList<CustomEmojiBean> getCustomEmojiListByTeamIdAndSports(String teamId, String sports) {
        // Only rows with status 1 are returned, sorted by sort ascending; a null team or sports
        // turns into the text "null" through String.valueOf.
        return query("getCustomEmojiListByTeamIdAndSports",
                "select * from custom_emoji_table where team_id = ? and sports = ? and status = 1 order by sort",
                new String[] {String.valueOf(teamId), String.valueOf(sports)});
    }

    public ArrayList<CustomEmojiBean> getCustomEmojis(String teamId, String sports) {
        return getCustomEmojiListByTeamIdAndSports(teamId, sports);
    }
}
