/*
 * Persists followed threads in the Topic table as topic_id, post count and title, behind one
 * shared instance. follow, unfollow and isFollowed identify a thread by topic_id alone, while
 * insertTopic, updateTopicPosts, getTopicPosts and hasTopic work with the id and title together.
 * That lets a stored post count be compared with a fresh one and then updated. Every database
 * access runs under MatchDbHelper.lock and closes its cursor and database in finally. Failures are
 * printed and turned into default results. Some methods catch every Exception, but hasTopic,
 * isFollowed and getTopics catch only SQLiteException.
 */
package com.pelrorex.baofeng.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.TopicItem.TopicItem;
import com.pelrorex.baofeng.bean.ViewItem;

import java.util.ArrayList;

public final class TopicDao extends BaseDao {

    private TopicDao(Context context) {
        super(context);
    }

    /**
     * 单例
     */
    private static volatile TopicDao instance = null;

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
     * Changes only a row whose id and title both match. If none matches, nothing is written and no
     * row is added.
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
     * Returns 0 both when no row matches and when the stored count is 0. Use hasTopic to tell
     * these cases apart.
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
     * Only SQLiteException is caught here, so any other runtime exception reaches the caller after
     * finally runs.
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
     * Because follows live in this same table, clearing it also unfollows every thread.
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

    /** Follows a thread (topic): it is kept with its post count and title, once. */
    public final void follow(long topicId, int topicPosts, String topicTitle) {
        // isFollowed checks the id only. A second follow with the same id but a new title or count
        // changes nothing, and the first title and count stay. The check and the insert each take
        // the lock on their own.
        if (!isFollowed(topicId)) {
            insertTopic(topicId, topicPosts, topicTitle);
        }
    }

    public final void unfollow(long topicId) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                // Deletes every row with this id, whatever its title.
                db.delete("Topic", "topic_id=?", new String[]{String.valueOf(topicId)});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    public final boolean isFollowed(long topicId) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery("SELECT 1 FROM Topic WHERE topic_id=?", new String[]{String.valueOf(topicId)});
                // moveToNext is true exactly when at least one row matches. The finally block
                // still closes the cursor after this value is returned.
                return cursor.moveToNext();
            } catch (SQLiteException e) {
                e.printStackTrace();
                return false;
            } finally {
                closeCursorAndDatabase(cursor, db);
            }
        }
    }

    /**
     * A page of the followed threads, latest followed first: offset rows skipped, at most
     * pageSize. Each is a thread row holding a ThreadItem with the thread's id and title.
     */
    public final ArrayList<TopicItem> getTopics(int offset, int pageSize) {
        ArrayList<TopicItem> topics = new ArrayList<>();
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                // The ordering uses the table's id column, not topic_id. Columns are read by
                // position: 0 is topic_id and 1 is topic_title.
                cursor = db.rawQuery("SELECT topic_id, topic_title FROM Topic ORDER BY id DESC LIMIT ?,?",
                        new String[]{String.valueOf(offset), String.valueOf(pageSize)});
                while (cursor.moveToNext()) {
                    ThreadItem thread = new ThreadItem();
                    thread.setId(cursor.getLong(0));
                    thread.setTitle(cursor.getString(1));
                    // Only the id, title and this type are set on the ThreadItem. Every other
                    // field is left at the value ThreadItem's constructor gives it.
                    thread.setType("thread");
                    TopicItem topic = new TopicItem();
                    topic.setType(ViewItem.TYPE_TOPIC_THREAD);
                    topic.setOther(thread);
                    topics.add(topic);
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                closeCursorAndDatabase(cursor, db);
            }
        }
        return topics;
    }
}
