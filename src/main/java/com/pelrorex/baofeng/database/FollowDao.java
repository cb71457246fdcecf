/*
 * Stores followed matches in the Follow table behind dbHelper, one row per match holding a JSON
 * message and a type tag. insertFollow writes rows, and getMessage and isFollowing look them up by
 * match_id. deleteFollow removes rows and then sends a local broadcast. getFollowList pages
 * through all rows and turns each message back into a BaseMatch according to its type. Every
 * method except getFollowList holds MatchDbHelper.lock, which the other DAOs here also use, while
 * it touches the database.
 */
package com.pelrorex.baofeng.database;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.domain.BaseMatch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FollowDao extends BaseDao {
    /**
     * The single shared instance; volatile, so the double-checked creation in getInstance hands
     * other threads a fully built object.
     */
    private static volatile FollowDao instance = null;

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * check inside the lock stops two threads that both saw null from building two instances. The
     * application context is kept instead of the caller's, so an Activity passed in is not held
     * for the life of the process.
     */
    public static FollowDao getInstance(Context context) {
        if (instance == null) {
            synchronized (FollowDao.class) {
                if (instance == null) {
                    instance = new FollowDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private FollowDao(Context context) {
        super(context);
    }

    /**
     * Binds match_id to the match_id column and eventId to event_id. A failed insert is only
     * printed, so callers get no signal.
     */
    public final void insertFollow(long eventId, long match_id, String message,
                                   String type) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.execSQL(
                        "INSERT INTO Follow(match_id,event_id,msg,type) VALUES(?,?,?,?)",
                        new Object[]{match_id, eventId, message, type});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Returns the msg of the first row whose match_id equals the argument, or null when no row
     * matches.
     */
    public final String getMessage(long eventId) {
        synchronized (MatchDbHelper.lock) {
            String message = null;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(
                    "select * from Follow where match_id=?",
                    new String[]{String.valueOf(eventId)});
            int MessageColumn = cursor.getColumnIndex("msg");
            if (cursor.moveToNext()) {
                message = cursor.getString(MessageColumn);
            }
            closeCursor(cursor);
            return message;
        }
    }

    /**
     * True when at least one row has this match_id; any error is swallowed and reported as false.
     */
    public final boolean isFollowing(long eventId) {
        boolean following = false;
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery(
                        "select * from Follow where match_id=?",
                        new String[]{String.valueOf(eventId)});
                following = cursor.moveToNext();
            } catch (Exception e) {

            } finally {
                closeCursorAndDatabase(cursor, db);
            }
            return following;
        }
    }

    public final void deleteFollow(long match_id) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.execSQL("DELETE FROM Follow WHERE match_id =?",
                        new Object[]{match_id});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }

        }
        // Sent after the lock is released and even if the delete failed, so DEL_FOLLOW listeners
        // get the long match id under the "matchId" extra on every call.
        Intent intent = new Intent();
        intent.setAction("com.pelrorex.baofeng.DEL_FOLLOW");
        intent.putExtra("matchId", match_id);
        LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(intent);
    }

    /**
     * SQLite reads LIMIT a,b as "skip a rows, then return at most b", so start is the row offset
     * and offset is the page size. For example, start 20 and offset 10 return the 21st to 30th
     * rows by match_id.
     */
    public final List<BaseMatch> getFollowList(int start, int offset) {
        List<BaseMatch> lists = new ArrayList<BaseMatch>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db
                    .rawQuery(
                            "SELECT * FROM Follow ORDER BY match_id LIMIT ?,?",
                            new String[]{String.valueOf(start),
                                    String.valueOf(offset)});
            new JsonItemParser();
            while (cursor.moveToNext()) {
                JSONObject jsonObject;
                BaseMatch match = null;
                String typeColumn = cursor.getString(cursor
                        .getColumnIndex("type"));
                String jsonColumn = cursor.getString(cursor
                        .getColumnIndex("msg"));
                // The type column picks the parser. Rows with any other type, or whose parser
                // returns null, are left out of the list.
                if ("matchplayer".equals(typeColumn)) {
                    jsonObject = new JSONObject(jsonColumn);
                    match = JsonItemParser
                            .parseMatchPlayer(jsonObject);
                } else if ("matchteam".equals(typeColumn)) {
                    jsonObject = new JSONObject(jsonColumn);
                    match = JsonItemParser.parseMatchTeam(jsonObject);
                } else if ("matchvarious".equals(typeColumn)) {
                    jsonObject = new JSONObject(jsonColumn);
                    match = JsonItemParser
                            .parseMatchVarious(jsonObject);
                }
                if (match != null) {
                    lists.add(match);
                }
            }
        } catch (Exception e) {
            // An exception from a malformed message ends the whole loop, so only the items parsed
            // before the bad row are returned.
            e.printStackTrace();
        } finally {
            closeCursorAndDatabase(cursor, db);
        }
        return lists;
    }

}
