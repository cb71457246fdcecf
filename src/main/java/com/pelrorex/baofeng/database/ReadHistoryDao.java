/*
 * Records which SuperItems have been read, as keys of the form type_id in the ReadHistory table of
 * CacheDatabase. saveReadHistory adds a key, isRead checks one item, and markSelected checks a
 * whole list and writes the result into each item's select flag. Every access holds
 * CacheDatabase.lock and closes the handle afterwards, and errors are logged instead of thrown.
 */
package com.pelrorex.baofeng.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.List;

public class ReadHistoryDao {
    private static final String TAG = ReadHistoryDao.class.getSimpleName();

    /**
     * <类型>_<id> 形式
     *
     * @param item
     */
    public static void saveReadHistory(SuperItem item) {
        // A null item is ignored.
        if (item != null) {
            String type = item.getType();
            long id = item.getId();

            synchronized (CacheDatabase.lock) {
                SQLiteDatabase db = null;
                try {
                    // Key example: type "a" and id 42 give "a_42", and a null type gives
                    // "null_42". INSERT OR REPLACE replaces a row that conflicts on a unique key
                    // instead of failing.
                    String key = type + "_" + id;
                    db = CacheDatabase.getInstance().getWritableDatabase();
                    db.execSQL("INSERT OR REPLACE INTO ReadHistory(key) VALUES(?)", new String[]{key});
                } catch (Exception e) {
                    LogUtils.logThrowable("dev", " >>> ", e);
                } finally {
                    closeDb(db);
                }
            }
        }
    }


    /**
     * 标记已查看
     *
     * @param viewItems
     */
    public static void markSelected(List<ViewItem> viewItems) {
        // A null list is a no-op. Otherwise the checks run inside one transaction, with one query
        // per item.
        if (viewItems != null) {
            synchronized (CacheDatabase.lock) {
                SQLiteDatabase db = null;
                try {
                    db = CacheDatabase.getInstance().getReadableDatabase();
                    db.beginTransaction();
                    try {
                    for (ViewItem viewItem : viewItems) {
                        Object object = viewItem.getObject();
                        // Only SuperItem payloads are checked; other entries keep their current
                        // select flag.
                        if (object instanceof SuperItem) {
                            SuperItem dataItem = (SuperItem) object;
                            Cursor cursor = db
                                    .rawQuery(
                                            "select key from ReadHistory where key =? limit 1",
                                            new String[]{dataItem.getType() + "_" + dataItem.getId()});
                            boolean selected = cursor.moveToNext();
                            cursor.close();
                            // Sets the flag in both directions, so an item whose key is not in the
                            // history is set back to unselected.
                            dataItem.setSelect(selected);
                        }
                    }
                    db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    // An error partway through is only logged. Items before it keep their new
                    // flags and the rest keep their old ones.
                    LogUtils.logThrowable("dev", " >>> ", e);
                } finally {
                    closeDb(db);
                }
            }
        }
    }

    /**
     * A null item counts as unread.
     */
    public static boolean isRead(SuperItem superItem) {
        if (superItem == null) {
            return false;
        }

        return queryRead(superItem.getType(), superItem.getId());
    }

    /**
     * True only when a row with the matching type_id key exists. A database error is logged and
     * reported as unread.
     */
    private static boolean queryRead(String type, long id) {
        boolean read = false;
        synchronized (CacheDatabase.lock) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                String key = type + "_" + id;
                db = CacheDatabase.getInstance().getReadableDatabase();
                cursor = db
                        .rawQuery(
                                "select key from ReadHistory where key =? limit 1",
                                new String[]{key});
                read = cursor.moveToNext();
            } catch (Exception e) {
                LogUtils.logThrowable("dev", " >>> ", e);
            } finally {
                closeCursorAndDb(cursor, db);
            }
            return read;
        }
    }

    /**
     * Skips a null or already closed cursor, and a null database.
     */
    private static void closeCursorAndDb(Cursor cursor, SQLiteDatabase db) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
    }

    private static void closeDb(SQLiteDatabase db) {
        if (db != null) {
            db.close();
        }
    }
}
