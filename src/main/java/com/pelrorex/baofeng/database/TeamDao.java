/*
 * Data access for two tables: event_team, which holds one row per event with a display name and a
 * teams_info string, and follow_team, which records which user follows which team in which event.
 * A single instance is shared through getInstance, and every public method takes
 * MatchDbHelper.lock before touching the database, so calls from different threads never overlap
 * with each other or with other DAOs using that lock. Each method opens the database, runs one
 * statement or one query-then-write, prints and swallows any exception, and closes what it opened
 * in finally. Callers therefore get a default (null, 0, false or an empty list) instead of an
 * exception when something fails.
 */
package com.pelrorex.baofeng.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrorex.baofeng.bean.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道(赛事)
 */
public class TeamDao extends BaseDao{
    private static final String TAG = TeamDao.class.getSimpleName();

    private TeamDao(Context context) {
        super(context);
    }

    /**
     * 单例
     */
    private static volatile TeamDao instance = null;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance. Only the application context is kept, so an Activity passed in is not held.
     * The context from the first call wins and later arguments are ignored.
     */
    public static TeamDao getInstance(Context context) {
        if (instance == null) {
            synchronized (TeamDao.class) {
                if (instance == null) {
                    instance = new TeamDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Upsert of teams_info keyed by event_id. An existing row keeps its name, and a new row starts
     * with an empty name. For example, saveTeamName(3, "A") followed by saveTeamsInfo(3, "x")
     * leaves the single row (3, "A", "x").
     */
    public final void saveTeamsInfo(int eventId, String teamsInfo) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getWritableDatabase();
                // Only whether a row exists matters here; the selected column is never read.
                cursor = db.rawQuery("SELECT teams_info FROM event_team WHERE event_id =?", new String[]{String.valueOf(eventId)});
                if (cursor.moveToNext()) {
                    String sql = "UPDATE event_team SET teams_info=? where event_id=?";
                    db.execSQL(sql, new Object[]{teamsInfo, eventId});
                }else {
                    String sql = "INSERT INTO event_team(event_id,name,teams_info) VALUES(?,?,?)";
                    db.execSQL(sql, new Object[]{eventId, "", teamsInfo});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursorAndDatabase(cursor, db);
            }
        }
    }


    /**
     * Mirror of saveTeamsInfo for the name column. An existing row keeps its teams_info, and a new
     * row gets an empty teams_info, so the two savers can be called in either order for the same
     * event.
     */
    public final void saveTeamName(int eventId, String name) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getWritableDatabase();
                cursor = db.rawQuery("SELECT teams_info FROM event_team WHERE event_id =?", new String[]{String.valueOf(eventId)});
                if (cursor.moveToNext()) {
                    String sql = "UPDATE event_team SET name=? where event_id=?";
                    db.execSQL(sql, new Object[]{name, eventId});
                }else {
                    String sql = "INSERT INTO event_team(event_id,name,teams_info) VALUES(?,?,?)";
                    db.execSQL(sql, new Object[]{eventId, name, ""});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursorAndDatabase(cursor, db);
            }
        }
    }

    /**
     * Removes the event row, including both its name and teams_info. follow_team rows for that
     * event are not touched.
     */
    public final void deleteEventTeam(int eventId) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                String sql = "DELETE FROM event_team WHERE event_id =?";
                db.execSQL(sql, new Object[]{eventId});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }


    /**
     * Returns the teams_info of the matching row, or null when there is no row or the query fails.
     * A stored empty string comes back as an empty string, not null.
     */
    public final String getTeamsInfo(int eventId) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            String teamInfo = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery("SELECT teams_info FROM event_team WHERE event_id =?", new String[]{String.valueOf(eventId)});
                // The break means only the first row is read, so this loop acts as an if.
                while (cursor.moveToNext()) {
                    teamInfo = cursor.getString(cursor.getColumnIndex("teams_info"));
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursorAndDatabase(cursor, db);
            }
            return teamInfo;
        }
    }



    /**
     * 添加关注
     */
    public final void addFollow(String userId, int teamId, int eventId) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                String sql = "INSERT INTO follow_team(user_id,team_id,event_id) VALUES(?,?,?)";
                db.execSQL(sql, new Object[]{userId, teamId, eventId});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * 删除关注
     */
    public final void removeFollow(int teamId) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                String sql = "DELETE FROM follow_team WHERE team_id =?";
                db.execSQL(sql, new Object[]{teamId});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * 获得所有关注球队
     */
    public final List<String> getFollowedTeamIds() {
        synchronized (MatchDbHelper.lock) {
        Cursor cursor = null;
        List<String> teamIds = new ArrayList<String>();
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT team_id FROM follow_team", null);
            while (cursor.moveToNext()) {
                teamIds.add(String.valueOf(cursor.getInt(cursor.getColumnIndex("team_id"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursorAndDatabase(cursor, db);
        }
        return teamIds;
        }
    }

    /**
     * 获得所有球队频道
     */
    public final List<ChannelItem> getAllTeams() {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            List<ChannelItem> items = new ArrayList<ChannelItem>();
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery("SELECT * FROM event_team", null);
                while (cursor.moveToNext()) {
                    ChannelItem channelItem = new ChannelItem();
                    channelItem.setChannelId(cursor.getInt(cursor.getColumnIndex("event_id")));
                    channelItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                    items.add(channelItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursorAndDatabase(cursor, db);
            }
            return items;
        }
    }

    /**
     * True if any user follows the team, in any event. The return inside try still runs the
     * finally block, so the cursor and database are closed on this path too.
     */
    public final boolean isFollowing(int teamId) {
        synchronized (MatchDbHelper.lock) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM follow_team WHERE team_id =?", new String[]{String.valueOf(teamId)});
            if (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursorAndDatabase(cursor, db);
        }
        return false;
        }
    }

    /**
     * count(*) always yields exactly one row, so moveToFirst only fails on error. The result is 0
     * both for a user with no follows and when the query fails.
     */
    public final int countFollowsByUser(final String userId) {
        synchronized (MatchDbHelper.lock) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int count = 0;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT count(*) FROM follow_team WHERE user_id =?", new String[]{userId});
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursorAndDatabase(cursor, db);
        }
        return count;
        }
    }

}
