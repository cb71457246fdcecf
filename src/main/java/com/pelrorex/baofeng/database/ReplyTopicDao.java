/*
 * Keeps topic replies in the ReplyTopic table, keyed by id. insertReply adds one, getReply
 * rebuilds it as a TopicDetailItem, deleteReply removes one and deleteAll empties the table. The
 * instance is a lazily created singleton. Every method holds MatchDbHelper.lock, shared with the
 * other DAOs built on dbHelper, while it uses the database.
 */
package com.pelrorex.baofeng.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrorex.baofeng.bean.TopicDetailItem;

public class ReplyTopicDao extends BaseDao {

    /**
     * volatile, so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ReplyTopicDao instance = null;

    /**
     * Only the application context is kept, so a caller's Activity is not retained by the
     * singleton.
     */
    public static ReplyTopicDao getInstance(Context context) {
        if (instance == null) {
            synchronized (ReplyTopicDao.class) {
                if (instance == null) {
                    instance = new ReplyTopicDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private ReplyTopicDao(Context context) {
        super(context);
    }

    /**
     * New replies always start with 0 likes. Errors are printed and not rethrown, so a rejected
     * insert looks like success to the caller.
     */
    public final void insertReply(long id, String content, String post_name, long publish_tm, String pid, long topic_id) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db
                        .execSQL(
                                "INSERT INTO ReplyTopic(id,content,post_name,likes,publish_tm,pid,topic_id) VALUES(?,?,?,?,?,?,?)",
                                new Object[]{id, content, post_name, 0,
                                        publish_tm, pid, topic_id});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Removes the reply with this id; nothing happens when no row matches, and errors are only
     * printed.
     */
    public final void deleteReply(long id) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getReadableDatabase();
                db.execSQL("DELETE FROM ReplyTopic WHERE id =?",
                        new Object[]{id});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursorAndDatabase(null, db);
            }
        }
    }

    /**
     * Returns the first row with this id as a TopicDetailItem, or null when there is none or the
     * read fails. The finally block closes the cursor and the database on every path, including
     * the early return inside the try.
     */
    public final TopicDetailItem getReply(long id) {
        synchronized (MatchDbHelper.lock) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(
                    "select * from ReplyTopic WHERE id =?",
                    new String[]{String.valueOf(id)});
            if (cursor.moveToNext()) {
                TopicDetailItem topicDetailItem = new TopicDetailItem();

                int IDColumn = cursor.getColumnIndex("id");
                int ContentColumn = cursor.getColumnIndex("content");
                // The post_name column is read into the item's title.
                int TitleColumn = cursor.getColumnIndex("post_name");
                int LikesColumn = cursor.getColumnIndex("likes");
                int PublishColumn = cursor.getColumnIndex("publish_tm");
                int PidColumn = cursor.getColumnIndex("pid");
                int TopicColumn = cursor.getColumnIndex("topic_id");

                topicDetailItem.setId(cursor.getLong(IDColumn));
                topicDetailItem.setContent(cursor.getString(ContentColumn));
                topicDetailItem.setTitle(cursor.getString(TitleColumn));
                topicDetailItem.setLikes(cursor.getInt(LikesColumn));
                topicDetailItem.setPublish_tm(cursor.getLong(PublishColumn));
                topicDetailItem.setPid(cursor.getString(PidColumn));
                topicDetailItem.setTopic_id(cursor.getLong(TopicColumn));
                return topicDetailItem;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursorAndDatabase(cursor, db);
        }
        return null;
        }
    }

    /**
     * 清除表里所有的记录
     */
    public final void deleteAll() {
        // Holds the same lock as the other methods, so the table is not emptied while one of them
        // is reading or writing it.
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.execSQL("delete from ReplyTopic");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }
}
