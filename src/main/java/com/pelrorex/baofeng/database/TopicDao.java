package com.pelrorex.baofeng.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public final class TopicDao extends BaseDao {

    private TopicDao(Context context) {
        super(context);
    }

    /**
     * 单例
     */
    private static volatile TopicDao instance = null;

    /**
     * Lazily created singleton built on the application context.
     */
    public static TopicDao getInstance(Context context) {
        if (instance == null) {
            synchronized (FollowDao.class) {
                if (instance == null) {
                    instance = new TopicDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Plain insert with no duplicate check. Test with hasTopic first, or a second row with the
     * same id and title appears.
     */
    public final void insertTopic(long topicId, int topicPosts, String topicTitle) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                String sql = "INSERT INTO Topic(topic_id,topic_posts,topic_title) VALUES(?,?,?)";
                db.execSQL(sql, new Object[]{topicId, topicPosts, topicTitle});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * The row is matched by id and title together. If none matches, nothing changes and no row is
     * created.
     */
    public final void updateTopicPosts(long topicId, String topicTitle, int newPosts) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                String sql = "UPDATE Topic SET topic_posts=? where topic_id=? AND topic_title =?";
                db.execSQL(sql, new Object[]{newPosts, topicId, topicTitle});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Returns 0 both for a missing row and for a stored count of 0. Use hasTopic to tell them
     * apart.
     */
    public final int getTopicPosts(long topicId, String topicTitle) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            int posts = 0;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery("SELECT * FROM Topic where topic_id=? AND topic_title =?", new String[]{String.valueOf(topicId), topicTitle});
                if (cursor.moveToNext()) {
                    posts = cursor.getInt(cursor.getColumnIndex("topic_posts"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursorAndDatabase(cursor, db);
            }
            return posts;
        }
    }

    /**
     * Only SQLiteException is caught and gives false. Other exceptions propagate after the finally
     * block closes cursor and database.
     */
    public final boolean hasTopic(long topicId, String topicTitle) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            boolean hasTopic = false;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery("SELECT * FROM Topic where topic_id=? AND topic_title =?", new String[]{String.valueOf(topicId), topicTitle});
                if (cursor.moveToNext()) {
                    hasTopic = true;
                }
                closeCursor(cursor);
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                closeCursorAndDatabase(cursor, db);
            }
            return hasTopic;
        }
    }

    /**
     * Deletes all rows but keeps the Topic table itself.
     */
    public final void deleteAllTopics() {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                String sql = "delete from Topic";
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

}
