/*
 * Records topic ids per user in the TopicDetailId table: insertId adds an (id, userID) pair and
 * getIdsByUser returns the ids stored for one user. Both hold MatchDbHelper.lock while they use
 * the database.
 */
package com.pelrorex.baofeng.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class TopicDetailIdDao extends BaseDao {

    private static volatile TopicDetailIdDao instance = null;

    /**
     * Lazily creates the single instance with double-checked locking and keeps only the
     * application context.
     */
    public static TopicDetailIdDao getInstance(Context context) {
        if (instance == null) {
            synchronized (TopicDetailIdDao.class) {
                if (instance == null) {
                    instance = new TopicDetailIdDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private TopicDetailIdDao(Context context) {
        super(context);
    }

    /**
     * A plain INSERT; if the row is rejected, the error is printed and the call returns normally.
     */
    public final void insertId(long id, String userID) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db
                        .execSQL(
                                "INSERT INTO TopicDetailId(id,userID) VALUES(?,?)",
                                new Object[]{id, userID});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Reads every row and filters by user in Java. TextUtils.equals treats two nulls as equal, so
     * a null userId returns the ids stored without a user. The set drops repeated ids, and an
     * error returns whatever was collected before it.
     */
    public final Set<Long> getIdsByUser(String userId) {
        Set<Long> ids = new HashSet<Long>();
        synchronized (MatchDbHelper.lock) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery(
                        "select * from TopicDetailId", null);
                while (cursor.moveToNext()) {
                    Long id = cursor.getLong(cursor
                            .getColumnIndex("id"));

                    String user = cursor.getString(cursor.getColumnIndex("userID"));
                    if (TextUtils.equals(userId, user))
                        ids.add(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursorAndDatabase(cursor, db);
            }
            return ids;
        }
    }
}
