/*
 * Stores and reads the channel table. List inserts loop over single-row inserts, and reads map
 * every column of each row into a ChannelItem. Deletes and updates act by channel_id or by
 * visibility. Each public operation takes MatchDbHelper.lock, opens its own database handle and
 * closes it in finally, so calls from different threads, and from the other DAOs sharing that
 * lock, run one at a time. Errors are printed and swallowed: writes then do nothing, and reads
 * return what was collected so far, an empty list, or null.
 */
package com.pelrorex.baofeng.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.pelrorex.baofeng.bean.ChannelItem;

import java.util.ArrayList;
import java.util.List;

public class ChannelDao extends BaseDao {

    private static final String TAG = ChannelDao.class.getSimpleName();

    private ChannelDao(Context context) {
        super(context);
    }

    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null instance also sees it fully constructed.
     */
    private static volatile ChannelDao instance = null;

    /**
     * Creates the instance once under the class lock, and the context passed on later calls is
     * ignored. Only the application context is kept, so the long-lived singleton does not hold on
     * to the caller's activity or service.
     */
    public static ChannelDao getInstance(Context context) {

        if (instance == null) {
            synchronized (ChannelDao.class) {
                if (instance == null) {
                    instance = new ChannelDao(context.getApplicationContext());
                }
            }
        }

        return instance;

    }

    /**
     * 清空表数据
     */
    public final void clearChannels() {
        // Deletes every row but keeps the table itself.
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.execSQL("delete from channel");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }


    /**
     * Arguments are bound positionally in column order, so channelId is the fourth value and order
     * lands in the sort column. A failed insert, for example one rejected by a table constraint,
     * is only printed, so callers cannot tell the row was skipped.
     */
    public final void insertChannel(String channelName, String visibility, String ctype,
                                    int channelId, String facets, int isHot,
                                    int isNew, int order, String feed) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.execSQL("INSERT INTO channel(channel_name,channel_visibility,channel_ctype,"
                                + "channel_id,channel_facets,channel_hot,channel_isnew,sort,feed) VALUES(?,?,?,?,?,?,?,?,?)",
                        new Object[]{channelName, visibility, ctype, channelId, facets, isHot, isNew, order, feed});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);

            }
        }
    }

    /**
     * 更新频道
     */
    public final void updateChannel(String channelName, String visibility, String ctype, String facets,
                                    int isHot, int isNew, int channelId, int order, String feed) {
        // The parameter order differs from insertChannel: channelId comes before order here. In
        // the SQL, channelId is bound last because it fills the WHERE placeholder. Updating an id
        // that has no row changes nothing and raises no error.
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.execSQL("UPDATE channel SET channel_name=?, channel_visibility=?, "
                                + "channel_ctype=?, channel_facets=?, channel_hot=?, channel_isnew=?, sort=?, feed=? where channel_id=?",
                        new Object[]{channelName, visibility, ctype, facets, isHot, isNew,  order, feed, channelId});
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                closeDatabase(db);
            }
        }
    }


    /**
     * Returns channels whose visibility matches exactly, in whatever order the database yields
     * them. A visibility with no rows gives an empty list, never null.
     */
    public final List<ChannelItem> getChannelsByVisibility(String visibility) {
        Cursor cursor = null;
        List<ChannelItem> items = new ArrayList<>();
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = dbHelper.getReadableDatabase();
                cursor = sqLiteDatabase.rawQuery("SELECT * FROM channel where channel_visibility=?",
                        new String[]{visibility});
                while (cursor.moveToNext()) {
                    ChannelItem channel = new ChannelItem();
                    // Columns are looked up by name on every row, so the mapping does not depend
                    // on the table's column order. The same nine-field mapping is repeated in the
                    // three other readers, so a new column must be added to all of them.
                    channel.setName(cursor.getString(cursor.getColumnIndex("channel_name")));
                    channel.setVisibility(cursor.getString(cursor.getColumnIndex("channel_visibility")));
                    channel.setcType(cursor.getString(cursor.getColumnIndex("channel_ctype")));
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("channel_id")));
                    channel.setFacets(cursor.getString(cursor.getColumnIndex("channel_facets")));
                    channel.setIsNew(cursor.getInt(cursor.getColumnIndex("channel_isnew")));
                    channel.setIshot(cursor.getInt(cursor.getColumnIndex("channel_hot")));
                    channel.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                    channel.setFeed(cursor.getString(cursor.getColumnIndex("feed")));
                    items.add(channel);
                }

            } catch (Exception e) {
                // A failure partway through the rows leaves the channels read so far in the
                // returned list.
                e.printStackTrace();
            } finally {
                closeCursorAndDatabase(cursor, sqLiteDatabase);
            }
        }
        return items;
    }


    /**
     * Same as getChannelsByVisibility but ordered by the sort column ascending. For example, sort
     * values 3, 1, 2 come back as 1, 2, 3, and rows with equal sort values have no guaranteed
     * order.
     */
    public final List<ChannelItem> getSortedChannelsByVisibility(String visibility) {
        Cursor cursor = null;
        List<ChannelItem> items = new ArrayList<>();
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = dbHelper.getReadableDatabase();
                cursor = sqLiteDatabase.rawQuery("SELECT * FROM channel where channel_visibility=? order by sort",
                        new String[]{visibility});
                while (cursor.moveToNext()) {
                    ChannelItem channel = new ChannelItem();
                    channel.setName(cursor.getString(cursor.getColumnIndex("channel_name")));
                    channel.setVisibility(cursor.getString(cursor.getColumnIndex("channel_visibility")));
                    channel.setcType(cursor.getString(cursor.getColumnIndex("channel_ctype")));
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("channel_id")));
                    channel.setFacets(cursor.getString(cursor.getColumnIndex("channel_facets")));
                    channel.setIsNew(cursor.getInt(cursor.getColumnIndex("channel_isnew")));
                    channel.setIshot(cursor.getInt(cursor.getColumnIndex("channel_hot")));
                    channel.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                    channel.setFeed(cursor.getString(cursor.getColumnIndex("feed")));
                    items.add(channel);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursorAndDatabase(cursor, sqLiteDatabase);
            }
        }
        return items;
    }


    /**
     * Returns every row regardless of visibility or ctype, in no specified order.
     */
    public final List<ChannelItem> getAllChannels() {
        Cursor cursor = null;
        List<ChannelItem> items = new ArrayList<>();
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = dbHelper.getReadableDatabase();
                cursor = sqLiteDatabase.rawQuery("SELECT * FROM channel", null);
                while (cursor.moveToNext()) {
                    ChannelItem channel = new ChannelItem();
                    channel.setName(cursor.getString(cursor.getColumnIndex("channel_name")));
                    channel.setVisibility(cursor.getString(cursor.getColumnIndex("channel_visibility")));
                    channel.setcType(cursor.getString(cursor.getColumnIndex("channel_ctype")));
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("channel_id")));
                    channel.setFacets(cursor.getString(cursor.getColumnIndex("channel_facets")));
                    channel.setIsNew(cursor.getInt(cursor.getColumnIndex("channel_isnew")));
                    channel.setIshot(cursor.getInt(cursor.getColumnIndex("channel_hot")));
                    channel.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                    channel.setFeed(cursor.getString(cursor.getColumnIndex("feed")));
                    items.add(channel);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursorAndDatabase(cursor, sqLiteDatabase);
            }
        }
        return items;
    }

    /**
     * Returns the matching row as a ChannelItem, or null when no row has that id or a
     * SQLiteException occurs.
     */
    public final ChannelItem getChannelById(int channelId) {
        Cursor cursor = null;
        ChannelItem channel = null;
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = dbHelper.getReadableDatabase();
                cursor = sqLiteDatabase.rawQuery("SELECT * FROM channel where channel_id=?",
                        new String[]{String.valueOf(channelId)});
                // Only the first row is read if several rows share the id.
                if (cursor.moveToNext()) {
                    channel = new ChannelItem();
                    channel.setName(cursor.getString(cursor.getColumnIndex("channel_name")));
                    channel.setVisibility(cursor.getString(cursor.getColumnIndex("channel_visibility")));
                    channel.setcType(cursor.getString(cursor.getColumnIndex("channel_ctype")));
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("channel_id")));
                    channel.setFacets(cursor.getString(cursor.getColumnIndex("channel_facets")));
                    channel.setIsNew(cursor.getInt(cursor.getColumnIndex("channel_isnew")));
                    channel.setIshot(cursor.getInt(cursor.getColumnIndex("channel_hot")));
                    channel.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                    channel.setFeed(cursor.getString(cursor.getColumnIndex("feed")));
                }
                // The cursor is closed here on success. The finally call then sees it closed and
                // only closes the database.
                closeCursor(cursor);
            } catch (SQLiteException e) {
                // Resets to null so a partly filled item is not returned after a SQLiteException.
                // Other exception types are not caught here and propagate after finally closes the
                // resources.
                channel = null;
                e.printStackTrace();
            } finally {
                closeCursorAndDatabase(cursor, sqLiteDatabase);
            }
        }
        return channel;
    }

    /**
     * 删除频道
     *
     * @param channelId 频道Id
     */
    public final void deleteChannel(int channelId) {
        // Removes all rows with this channel_id; an id with no rows is a no-op.
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.execSQL("DELETE FROM channel WHERE channel_id =?",
                        new Object[]{channelId});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Removes every channel whose visibility equals the argument exactly.
     */
    public final void deleteChannelsByVisibility(String visibility) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.execSQL("DELETE FROM channel WHERE channel_visibility =?",
                        new Object[]{visibility});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Inserts items one by one, each under its own lock and its own database open and close. The
     * batch is therefore not atomic: another thread can run between rows, and a failed row is
     * skipped while the rest still go in. A null list throws before any insert.
     */
    public final void insertChannels(List<ChannelItem> items) {

        for (int i = 0; i < items.size(); i++) {
            ChannelItem item = items.get(i);
            insertChannel(item.getName(), item.getVisibility(), item.getcType(),
                    item.getChannelId(), item.getFacets(), item.getIshot(),
                    item.getIsNew(), item.getSort(), item.getFeed());
        }
    }

    /**
     * Inserts only items that pass isSupportedChannel, and replaces each item's own isNew flag
     * with one derived from its visibility.
     */
    public final void insertFilteredChannels(List<ChannelItem> items) {

        for (int i = 0; i < items.size(); i++) {
            ChannelItem item = items.get(i);
            if (isSupportedChannel(item)) {
                // For example, visibility "hidden" stores channel_isnew 1, while any other value,
                // null included, stores 0.
                int isNew = TextUtils.equals(item.getVisibility(), "hidden") ? 1 : 0;
                insertChannel(item.getName(), item.getVisibility(), item.getcType(),
                        item.getChannelId(), item.getFacets(), item.getIshot(),
                        isNew, item.getSort(), item.getFeed());
            }
        }
    }

    /**
     * True only when ctype equals one of the six listed values, compared case-sensitively.
     * TextUtils.equals handles null, so an item with no ctype returns false, while a null item
     * throws.
     */
    public static boolean isSupportedChannel(ChannelItem channelItem) {
        return TextUtils.equals("channel", channelItem.getcType())
                || TextUtils.equals("headline", channelItem.getcType())
                || TextUtils.equals("column", channelItem.getcType())
                || TextUtils.equals("svideo", channelItem.getcType())
                ||TextUtils.equals("block", channelItem.getcType())
                ||TextUtils.equals("lottery", channelItem.getcType());
    }
}
