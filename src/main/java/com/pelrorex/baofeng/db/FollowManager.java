/*
 * Stores follows, likes and supported teams in match.db as a lazily created singleton. Every
 * database access holds MatchDbHelper.lock, which the class shares with other users of that
 * helper. Each access opens the database, works on it, and closes it again in a finally block.
 * Failures are printed and never thrown: reads fall back to false, null or whatever rows were read
 * so far, and failed writes are dropped. The like methods all end in exists and insert, so "liked"
 * means a row with the same token, match and team or like id is present.
 */
package com.pelrorex.baofeng.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrorex.baofeng.bean.MatchInfo;
import com.pelrorex.baofeng.database.BaseDao;
import com.pelrorex.baofeng.database.MatchDbHelper;
import com.pelrorex.baofeng.parser.MatchParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows, likes and supported teams of matches, in match.db: Follow (the followed matches, as
 * the server's match JSON), LikedTeam (what a user liked in a match) and SupportTeam (the side a
 * user supports). Rows of LikedTeam and SupportTeam are keyed by the user's token (or id).
 */
public final class FollowManager extends BaseDao {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile FollowManager instance;

    private FollowManager(Context context) {
        super(context);
    }

    public static FollowManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FollowManager.class) {
                if (instance == null) {
                    // Keeps the application context, so the singleton never holds on to an
                    // activity.
                    instance = new FollowManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isFollowed(long matchId) {
        return exists("SELECT 1 FROM Follow WHERE match_id=?", String.valueOf(matchId));
    }

    public boolean hasFollowed(long matchId) {
        return isFollowed(matchId);
    }

    /** Keeps a followed match (its JSON) or, with follow false, forgets it. */
    public void setFollowed(MatchInfo match, String json, boolean follow) {
        synchronized (MatchDbHelper.lock) {
            // The delete always runs, so a match is stored at most once. With follow false the
            // match is simply left deleted.
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.delete("Follow", "match_id=?", new String[]{String.valueOf(match.getId())});
                if (follow) {
                    ContentValues values = new ContentValues();
                    values.put("match_id", match.getId());
                    values.put("event_id", 0);
                    values.put("msg", json);
                    values.put("type", match.getType());
                    db.insert("Follow", null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /** A page of the followed matches, by match id: offset rows skipped, at most pageSize. */
    public List<MatchInfo> getMatches(int offset, int pageSize) {
        List<MatchInfo> matches = new ArrayList<>();
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                // SQLite's LIMIT offset,count form. For example, offset 20 and pageSize 10 returns
                // rows 21 to 30 in match-id order.
                cursor = db.rawQuery("SELECT msg FROM Follow ORDER BY match_id LIMIT ?,?",
                        new String[]{String.valueOf(offset), String.valueOf(pageSize)});
                while (cursor.moveToNext()) {
                    MatchInfo match = MatchParser.parse(cursor.getString(0));
                    // Rows whose JSON does not parse are skipped, so a page can be shorter than
                    // pageSize even when more rows follow.
                    if (match != null) {
                        matches.add(match);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursorAndDatabase(cursor, db);
            }
        }
        return matches;
    }

    public boolean hasLiked(String token, String matchId, String teamId) {
        return exists("SELECT 1 FROM LikedTeam WHERE token=? AND matchId=? AND teamId=?", token, matchId, teamId);
    }

    /**
     * Stores the team id as text, so the long and String forms match the same rows.
     */
    public boolean hasLiked(String token, String matchId, long teamId) {
        return hasLiked(token, matchId, String.valueOf(teamId));
    }

    /**
     * The existence check keeps duplicates out. Checking and inserting take the lock separately,
     * so the pair is not one step.
     */
    public void saveLike(String token, String matchId, String teamId) {
        if (!hasLiked(token, matchId, teamId)) {
            insert("LikedTeam", token, matchId, teamId);
        }
    }

    /** Remembers the like (message id) a user sent in a match's room. */
    public void saveLikeId(String token, String matchId, String likeId) {
        // Reuses the LikedTeam table, putting the like id in the teamId column. isLiked reads it
        // back the same way.
        saveLike(token, matchId, likeId);
    }

    public boolean isLiked(String token, String matchId, String likeId) {
        return hasLiked(token, matchId, likeId);
    }

    public boolean isLiked(String token, String matchId, long likeId) {
        return hasLiked(token, matchId, String.valueOf(likeId));
    }

    /** The team a user supports in a match, or null. */
    public String getSupportTeam(String token, String matchId) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery("SELECT teamId FROM SupportTeam WHERE token=? AND matchId=?",
                        new String[]{token, matchId});
                // Only the first matching row is read. saveSupportTeam keeps at most one row per
                // token and match.
                return cursor.moveToNext() ? cursor.getString(0) : null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                closeCursorAndDatabase(cursor, db);
            }
        }
    }

    public void saveSupportTeam(String token, String matchId, String teamId) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                // Clears the old choice so the insert below leaves one supported team. The insert
                // runs even when the delete failed.
                db.delete("SupportTeam", "token=? AND matchId=?", new String[]{token, matchId});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
        insert("SupportTeam", token, matchId, teamId);
    }

    private void insert(String table, String token, String matchId, String teamId) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("token", token);
                values.put("matchId", matchId);
                values.put("teamId", teamId);
                db.insert(table, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    private boolean exists(String sql, String... args) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery(sql, args);
                // True when the query yields any row. A database error counts as not found.
                return cursor.moveToNext();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                closeCursorAndDatabase(cursor, db);
            }
        }
    }
}
