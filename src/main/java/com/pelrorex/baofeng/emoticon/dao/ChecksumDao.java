/*
 * Stores one package checksum per team and type in checksum_table. One instance, bound to the app
 * context, shares the StockDbHelper. Each call takes StockDbHelper.LOCK, opens the database, works
 * and closes it again, so no connection is held between calls and the other stock daos, taking the
 * same lock, never run at once with it. Failures are logged and not thrown: writes then leave the
 * table as it was, and reads return what they got so far.
 */
package com.pelrorex.baofeng.emoticon.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.emoticon.StockDbHelper;
import com.pelrorex.baofeng.emoticon.bean.ChecksumBean;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;

/**
 * 资源包checksum表Dao: one row per team and type, locked and opened like PropertyDao.
 */
public final class ChecksumDao {
    /**
     * Created on the first getInstance call, which is synchronized so two threads cannot build
     * two.
     */
    private static ChecksumDao instance;
    private StockDbHelper dbHelper;

    private ChecksumDao(Context context) {
        dbHelper = StockDbHelper.getInstance(context);
    }

    public static synchronized ChecksumDao getInstance() {
        if (instance == null) {
            instance = new ChecksumDao(App.getAppContext());
        }
        return instance;
    }

    /**
     * Stores the checksum, replacing the row of the same team and type.
     */
    public void saveChecksum(ChecksumBean bean) {
        synchronized (StockDbHelper.LOCK) {
            SQLiteDatabase db = null;
            try {
                // Delete and insert run in one transaction: if the insert throws,
                // setTransactionSuccessful is skipped and endTransaction rolls the delete back, so
                // the old row stays.
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                // Uses getTeamId, so a bean without a team is keyed by its checksum.
                db.delete("checksum_table", "team_id = ? and type = ?", new String[] {bean.getTeamId(), bean.getType()});
                ContentValues values = new ContentValues();
                values.put("team_id", bean.getTeamId());
                values.put("checksum", bean.getChecksum());
                values.put("status", bean.getStatus());
                values.put("last_modify_time", bean.getTimestamp());
                values.put("type", bean.getType());
                db.insert("checksum_table", null, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.error("ChecksumDao", "dbservice saveChecksum error happen " + e);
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

    public void deleteChecksum(ChecksumBean bean) {
        synchronized (StockDbHelper.LOCK) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                // Removes the row of this team and type, with no transaction since it is a single
                // statement.
                db.delete("checksum_table", "team_id = ? and type = ?", new String[] {bean.getTeamId(), bean.getType()});
            } catch (Exception e) {
                LogUtils.error("ChecksumDao", "dbservice deleteChecksum error happen " + e);
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    public ArrayList<ChecksumBean> getChecksumsByType(String type) {
        ArrayList<ChecksumBean> list = new ArrayList<ChecksumBean>();
        synchronized (StockDbHelper.LOCK) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                // String.valueOf turns a null type into the text "null", so such a call matches
                // only rows stored with that text.
                cursor = db.rawQuery("select * from checksum_table where type = ?", new String[] {String.valueOf(type)});
                while (cursor.moveToNext()) {
                    ChecksumBean bean = new ChecksumBean();
                    // Each row becomes a new bean with the team column as its teamId field, so
                    // getTeamId falls back to the checksum only when the column is null.
                    bean.setTeamId(cursor.getString(cursor.getColumnIndex("team_id")));
                    bean.setChecksum(cursor.getString(cursor.getColumnIndex("checksum")));
                    bean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    bean.setTimestamp(cursor.getLong(cursor.getColumnIndex("last_modify_time")));
                    bean.setType(cursor.getString(cursor.getColumnIndex("type")));
                    list.add(bean);
                }
            } catch (Exception e) {
                LogUtils.error("ChecksumDao", "dbservice getChecksumsByType error happen " + e);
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
}
