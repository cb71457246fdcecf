/*
 * Records which comment ids were posted by which user in the CommentsId table. insertCommentId
 * adds a row, getCommentIdsByUser returns one user's ids as a set, and hasComment checks whether
 * an id is present. Each call runs under MatchDbHelper.lock with its own database open and close,
 * and failures are printed and swallowed.
 */
package com.pelrorex.baofeng.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class CommentsDao extends BaseDao {

    private CommentsDao(Context context) {
        super(context);
    }

    private static volatile CommentsDao instance = null;

    public static CommentsDao getInstance(Context context) {

        if (instance == null) {
            synchronized (CommentsDao.class) {
                if (instance == null) {
                    instance = new CommentsDao(context.getApplicationContext());
                }
            }
        }

        return instance;

    }
    /**
     * Binds the numeric id and the user string. Nothing checks for an existing row, and a rejected
     * insert is only printed.
     */
    public final void insertCommentId(long id,String userId) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.execSQL("INSERT INTO CommentsId(id,userID) VALUES(?,?)",
                        new Object[]{id,userId});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);

            }
        }
    }

    /**
     * 获取表中的指定用户的评论id
     */
    public final Set<Long> getCommentIdsByUser(String userId) {
        Cursor cursor = null;
        Set<Long> commentIds = new HashSet<>();
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getReadableDatabase();
                // Reads every row and filters by user in Java. TextUtils.equals lets a null userId
                // match only rows whose userID is null, and the set keeps each id once even if it
                // was stored repeatedly.
                cursor = db.rawQuery("select * from CommentsId", null);
                while (cursor.moveToNext()) {

                    Long commentId = cursor.getLong(cursor.getColumnIndex("id"));
                    String tmpUser = cursor.getString(cursor.getColumnIndex("userID"));
                    if(TextUtils.equals(tmpUser,userId)){
                        commentIds.add(commentId);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                closeCursorAndDatabase(cursor, db);
            }
        }
        return commentIds;
    }
    /**
     * The id is passed as text and compared by SQLite against the stored id. A row from any user
     * counts, and an error gives false.
     */
    public final boolean hasComment(String id) {
        Cursor cursor = null;
        boolean commented = false;
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from CommentsId where id =?",
                        new String[]{id});
                //查到记录，说明之前添加过评论
                commented = cursor.moveToNext();
            } catch (Exception e) {
                e.printStackTrace();
                commented = false;
            } finally {
                closeCursorAndDatabase(cursor, db);
            }
            return commented;
        }
    }
}
