/*
 * Opens the SQLite file match.db at schema version 13 and brings its tables up to that version.
 * onCreate builds every table through createTables. onUpgrade first migrates MySubscribe for
 * stored versions 8 to 11, then walks a fall-through switch from the old version, and cases 1 to
 * 12 end by rebuilding channel through rebuildTable. Each migration step renames a table to a
 * _temp copy, creates the new layout, copies the rows and drops the copy; on any exception it
 * drops and recreates the table empty and still commits. The public lock object is the monitor
 * SubscribeDao holds around its database calls.
 */
package com.pelrorex.baofeng.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MatchDbHelper extends SQLiteOpenHelper {
    /**
     * SubscribeDao runs every query and write inside synchronized(MatchDbHelper.lock), so no two
     * of those calls run at once. The field is not final, so assigning a new object to it would
     * split callers across two monitors.
     */
    public static Object lock = new Object();
    public MatchDbHelper(Context context) {
        // SQLiteOpenHelper compares 13 with the stored version and calls onUpgrade with the stored
        // value as oldVersion. An oldVersion with no case label below reaches default, which wipes
        // and recreates the tables.
        super(context, "match.db", null, 13);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The IF NOT EXISTS clauses in createTables leave any table that already exists untouched.
        createTables(sqLiteDatabase);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Runs only for stored versions 8, 9, 10 and 11, and before the switch, so version 8 gets
        // this MySubscribe pass and then the case 8 steps as well. If any ALTER or copy statement
        // throws, the catch drops MySubscribe, recreates it empty and marks the transaction
        // successful, so the stored subscriptions are lost and the upgrade goes on.
        if (oldVersion > 7 && oldVersion < 12) {
            try {
                sqLiteDatabase.beginTransaction();
                String MY_SUBSUBSCRIBE_DB_TABLE = "MySubscribe";
                String sql_mysubscribe_alter_add_idColumn = new StringBuilder("ALTER TABLE ").append(MY_SUBSUBSCRIBE_DB_TABLE)
                        .append(" ADD _id integer auto_increment").toString();
                String sql_mysubscribe_alter_add_userIdColumn = new StringBuilder("ALTER TABLE ").append(MY_SUBSUBSCRIBE_DB_TABLE)
                        .append(" ADD userId varchar").toString();
                String sql_mysubscribe_alter_add_timeStampColumn = new StringBuilder("ALTER TABLE ").append(MY_SUBSUBSCRIBE_DB_TABLE)
                        .append(" ADD timeStamp varchar").toString();
                String sql_mysubscribe_alter_add_columnNameColumn = new StringBuilder("ALTER TABLE ").append(MY_SUBSUBSCRIBE_DB_TABLE)
                        .append(" ADD titles varchar").toString();
                String sql_mysubscribe_alter_add_columnDescColumn = new StringBuilder("ALTER TABLE ").append(MY_SUBSUBSCRIBE_DB_TABLE)
                        .append(" ADD brife varchar").toString();
                String sql_mysubscribe_alter_add_columnImageColumn = new StringBuilder("ALTER TABLE ").append(MY_SUBSUBSCRIBE_DB_TABLE)
                        .append(" ADD imageUrl varchar").toString();
                String sql_mysubscribe_alter_add_columnNumColumn = new StringBuilder("ALTER TABLE ").append(MY_SUBSUBSCRIBE_DB_TABLE)
                        .append(" ADD newsNum integer").toString();
                String sql_mysubscribe_alter_add_iconSiteColumn = new StringBuilder("ALTER TABLE ").append(MY_SUBSUBSCRIBE_DB_TABLE)
                        .append(" ADD iconSite varchar").toString();
                // In SQLite, ALTER TABLE ADD throws when a column of that name already exists, and
                // that sends control to the catch below.
                sqLiteDatabase.execSQL(sql_mysubscribe_alter_add_idColumn);
                sqLiteDatabase.execSQL(sql_mysubscribe_alter_add_userIdColumn);
                sqLiteDatabase.execSQL(sql_mysubscribe_alter_add_timeStampColumn);
                sqLiteDatabase.execSQL(sql_mysubscribe_alter_add_columnNameColumn);
                sqLiteDatabase.execSQL(sql_mysubscribe_alter_add_columnDescColumn);
                sqLiteDatabase.execSQL(sql_mysubscribe_alter_add_columnImageColumn);
                sqLiteDatabase.execSQL(sql_mysubscribe_alter_add_columnNumColumn);
                sqLiteDatabase.execSQL(sql_mysubscribe_alter_add_iconSiteColumn);
                String oldTableName = new StringBuilder().append(MY_SUBSUBSCRIBE_DB_TABLE).append("_temp").toString();
                sqLiteDatabase.execSQL("ALTER TABLE MySubscribe RENAME TO " + oldTableName);
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS MySubscribe(_id integer primary key autoincrement,id INTEGER, type INTEGER, userId VARCHAR, timeStamp VARCHAR, titles VARCHAR, brife VARCHAR, imageUrl VARCHAR, newsNum INTEGER, iconSite VARCHAR )");
                // The copy uses SELECT * and maps columns by position, so the renamed table must
                // have the same ten columns in the same order as the new MySubscribe. A different
                // column count throws and falls into the catch.
                sqLiteDatabase.execSQL("INSERT INTO MySubscribe SELECT * FROM " + oldTableName);
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + oldTableName);
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e2) {
                e2.printStackTrace();
                // These statements run inside the still-open transaction, so endTransaction in
                // finally commits the empty table.
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS MySubscribe");
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS MySubscribe(_id integer primary key autoincrement,id INTEGER, type INTEGER, userId VARCHAR, timeStamp VARCHAR, titles VARCHAR, brife VARCHAR, imageUrl VARCHAR, newsNum INTEGER, iconSite VARCHAR )");
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }
        // Cases have no break until case 8, so an old version runs its own step and every later
        // one. From 1, Topic is emptied, channel and Collection are created, channel is dropped
        // and recreated, event_team and follow_team are created, channel is rebuilt, MySubscribe
        // is created and the case 8 work is done. Versions 9 to 12 do nothing here. Each case that
        // reaches break then meets the channel rebuild after the switch, so oldVersion 1 rebuilds
        // channel twice.
        switch (oldVersion) {
            case 1:
                sqLiteDatabase.execSQL("delete from Topic");
            case 2:
                // Case 4 drops and recreates channel right after this, so any channel rows are
                // lost on paths from 1, 2 or 4.
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS channel(id INTEGER PRIMARY KEY AUTOINCREMENT, channel_name INTEGER, channel_visibility VARCHAR,channel_ctype VARCHAR,channel_id INTEGER,channel_hot INTEGER,channel_facets VARCHAR,channel_isnew INTEGER,sort INTEGER,feed VARCHAR)");
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Collection(key VARCHAR PRIMARY KEY, type VARCHAR, data VARCHAR, time INTEGER )");
            case 4:
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS channel");
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS channel(id INTEGER PRIMARY KEY AUTOINCREMENT, channel_name INTEGER, channel_visibility VARCHAR,channel_ctype VARCHAR,channel_id INTEGER,channel_hot INTEGER,channel_facets VARCHAR,channel_isnew INTEGER,sort INTEGER,feed VARCHAR)");
            case 6:
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS event_team(id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, name VARCHAR,teams_info VARCHAR)");
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS follow_team(id INTEGER PRIMARY KEY AUTOINCREMENT, user_id VARCHAR, team_id INTEGER, event_id INTEGER,team_info VARCHAR)");
            case 7:
                // Only the seven listed columns are copied into the fresh channel layout. id takes
                // new autoincrement values, and sort and feed start out null.
                rebuildTable(sqLiteDatabase, "channel", "channel_name,channel_visibility,channel_ctype,channel_id,channel_facets,channel_hot,channel_isnew");
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS MySubscribe(_id integer primary key autoincrement,id INTEGER, type INTEGER, userId VARCHAR, timeStamp VARCHAR, titles VARCHAR, brife VARCHAR, imageUrl VARCHAR, newsNum INTEGER, iconSite VARCHAR )");
            case 8:
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS CommentsId(_id integer auto_increment primary key,id INTEGER , userID varchar(128)  DEFAULT('unknown'))");
                try {
                    sqLiteDatabase.beginTransaction();
                    String MY_TOPIC_COMMENTS_DB_TABLE = "TopicDetailId";
                    String sql_topic_comments_alter_add_idColumn = new StringBuilder("ALTER TABLE ").append(MY_TOPIC_COMMENTS_DB_TABLE)
                            .append(" ADD _id integer auto_increment").toString();
                    String sql_topic_comments_alter_add_uidColumn = new StringBuilder("ALTER TABLE ").append(MY_TOPIC_COMMENTS_DB_TABLE)
                            .append(" ADD userID varchar(128) DEFAULT('unknown');").toString();
                    sqLiteDatabase.execSQL(sql_topic_comments_alter_add_idColumn);
                    sqLiteDatabase.execSQL(sql_topic_comments_alter_add_uidColumn);
                    String oldTableName = new StringBuilder().append(MY_TOPIC_COMMENTS_DB_TABLE).append("_temp").toString();
                    sqLiteDatabase.execSQL("ALTER TABLE TopicDetailId RENAME TO " + oldTableName);
                    sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS TopicDetailId(_id integer auto_increment primary key,id INTEGER, userID varchar(128)  DEFAULT('unknown'))");
                    sqLiteDatabase.execSQL("INSERT INTO TopicDetailId SELECT * FROM " + oldTableName);
                    sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + oldTableName);
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (SQLException se) {
                    se.printStackTrace();
                    sqLiteDatabase.execSQL("DROP TABLE IF EXISTS TopicDetailId");
                    sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS TopicDetailId(_id integer auto_increment primary key,id INTEGER, userID varchar(128)  DEFAULT('unknown'))");
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    sqLiteDatabase.execSQL("DROP TABLE IF EXISTS TopicDetailId");
                    sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS TopicDetailId(_id integer auto_increment primary key,id INTEGER, userID varchar(128)  DEFAULT('unknown'))");
                    sqLiteDatabase.setTransactionSuccessful();
                } finally {
                    sqLiteDatabase.endTransaction();
                }
                // The break skips default and leads to the channel rebuild after the switch.
                break;
            case 9:
            case 10:
            case 11:
            case 12:
                break;
            // Reached by an oldVersion without a case label, such as 3 or 5. Every listed table is
            // dropped, createTables rebuilds the schema, and return skips the channel rebuild.
            // LikedTeam and SupportTeam are not in the drop list, so they keep their rows.
            default:
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Follow");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS DataPacket");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ReplyTopic");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Topic");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS TopicDetailId");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS CommentsId");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Collection");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS channel");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS event_team");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS follow_team");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS MySubscribe");
                createTables(sqLiteDatabase);
                return;
        }
        rebuildTable(sqLiteDatabase, "channel", "channel_name,channel_visibility,channel_ctype,channel_id,channel_facets,channel_hot,channel_isnew");
    }

    /**
     * Creates all thirteen tables with IF NOT EXISTS, so on an upgrade it only adds the missing
     * ones and keeps existing layouts and rows.
     */
    private static void createTables(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS Follow(match_id INTEGER PRIMARY KEY, event_id INTEGER, msg VARCHAR, type VARCHAR)");
        database.execSQL("CREATE TABLE IF NOT EXISTS DataPacket(packet_tag VARCHAR, packet_url VARCHAR)");
        database.execSQL("CREATE TABLE IF NOT EXISTS LikedTeam(token VARCHAR, matchId VARCHAR, teamId VARCHAR )");
        database.execSQL("CREATE TABLE IF NOT EXISTS SupportTeam(token VARCHAR, matchId VARCHAR, teamId VARCHAR )");
        database.execSQL("CREATE TABLE IF NOT EXISTS ReplyTopic(id INTEGER PRIMARY KEY, content VARCHAR, pid VARCHAR, post_name VARCHAR, likes INTEGER DEFAULT 0, publish_tm INTEGER, topic_id INTEGER)");
        database.execSQL("CREATE TABLE IF NOT EXISTS TopicDetailId(_id integer auto_increment primary key,id INTEGER, userID varchar(128)  DEFAULT('unknown'))");
        database.execSQL("CREATE TABLE IF NOT EXISTS CommentsId(_id integer auto_increment primary key,id INTEGER , userID varchar(128)  DEFAULT('unknown'))");
        database.execSQL("CREATE TABLE IF NOT EXISTS Topic(id INTEGER PRIMARY KEY AUTOINCREMENT, topic_id INTEGER, topic_posts INTEGER, topic_title VARCHAR)");
        database.execSQL("CREATE TABLE IF NOT EXISTS Collection(key VARCHAR PRIMARY KEY, type VARCHAR, data VARCHAR, time INTEGER )");
        database.execSQL("CREATE TABLE IF NOT EXISTS channel(id INTEGER PRIMARY KEY AUTOINCREMENT, channel_name INTEGER, channel_visibility VARCHAR,channel_ctype VARCHAR,channel_id INTEGER,channel_hot INTEGER,channel_facets VARCHAR,channel_isnew INTEGER,sort INTEGER,feed VARCHAR)");
        database.execSQL("CREATE TABLE IF NOT EXISTS event_team(id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, name VARCHAR,teams_info VARCHAR)");
        database.execSQL("CREATE TABLE IF NOT EXISTS follow_team(id INTEGER PRIMARY KEY AUTOINCREMENT, user_id VARCHAR, team_id INTEGER, event_id INTEGER,team_info VARCHAR)");
        database.execSQL("CREATE TABLE IF NOT EXISTS MySubscribe(_id integer primary key autoincrement,id INTEGER, type INTEGER, userId VARCHAR, timeStamp VARCHAR, titles VARCHAR, brife VARCHAR, imageUrl VARCHAR, newsNum INTEGER, iconSite VARCHAR )");
    }

    /**
     * Renames the table to name_temp, creates the current layout, copies the listed columns and
     * drops the temp copy. The columns must exist in both tables, and new columns left out of the
     * list take their defaults. Both CREATE statements always build channel, so the method fits
     * only sql_rebuild_table equal to "channel", the only value onUpgrade passes. On failure,
     * channel is dropped and recreated empty, and the transaction is still marked successful.
     */
    private static void rebuildTable(SQLiteDatabase sqLiteDatabase, String sql_rebuild_table, String columns) {
        try {
            // This transaction nests inside the one SQLiteOpenHelper keeps open while onUpgrade
            // runs.
            sqLiteDatabase.beginTransaction();
            String tempTable = sql_rebuild_table + "_temp";
            sqLiteDatabase.execSQL("ALTER TABLE " + sql_rebuild_table + " RENAME TO " + tempTable);
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS channel(id INTEGER PRIMARY KEY AUTOINCREMENT, channel_name INTEGER, channel_visibility VARCHAR,channel_ctype VARCHAR,channel_id INTEGER,channel_hot INTEGER,channel_facets VARCHAR,channel_isnew INTEGER,sort INTEGER,feed VARCHAR)");
            // With onUpgrade's arguments this runs INSERT INTO channel
            // (channel_name,…,channel_isnew) SELECT channel_name,…,channel_isnew FROM
            // channel_temp.
            sqLiteDatabase.execSQL("INSERT INTO " + sql_rebuild_table + " (" + columns + ")  SELECT " + columns + " FROM " + tempTable);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tempTable);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS channel");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS channel(id INTEGER PRIMARY KEY AUTOINCREMENT, channel_name INTEGER, channel_visibility VARCHAR,channel_ctype VARCHAR,channel_id INTEGER,channel_hot INTEGER,channel_facets VARCHAR,channel_isnew INTEGER,sort INTEGER,feed VARCHAR)");
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }
}
