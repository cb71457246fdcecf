/*
 * Caches the feed for a position key in the NetCache table, one row per list entry with its type,
 * JSON payload and list_index. saveItems replaces all rows of a position inside one transaction.
 * loadItems reads them back in list_index order and rebuilds ViewItems through addCachedItem, and
 * deleteByPosition drops a position. All three hold CacheDatabase.lock, which ReadHistoryDao also
 * uses, and close the database handle when done.
 */
package com.pelrorex.baofeng.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelrorex.baofeng.bean.BlockItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.feed.HomeParser;
import com.pelrorex.baofeng.fragment.newslist.SuperItemCallback;
import com.pelrorex.baofeng.utils.ViewItemFactory;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络缓存dao
 */
public class NetCacheDao {
    private static final String TAG = NetCacheDao.class.getSimpleName();
    /**
     * Serializes item payloads into the info column in saveItems.
     */
    private Gson gson = new Gson();
    /**
     * Obtained once from CacheDatabase.getInstance in the constructor.
     */
    private CacheDatabase dbHelper;

    public NetCacheDao() {
        dbHelper = CacheDatabase.getInstance();
    }

    private static void closeDatabase(SQLiteDatabase db) {
        if (db != null)
            db.close();
    }

    /**
     * Removes every cached row for this position; rows of other positions are kept.
     */
    public final void deleteByPosition(String position) {
        synchronized (CacheDatabase.lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("DELETE FROM NetCache WHERE position = ? ",
                    new String[]{position});
            closeDatabase(db);
        }
    }

    /**
     * Replaces the cached list of a position. The old rows are deleted and the new ones inserted
     * in the same transaction, so a reader holding the lock sees either the whole old list or the
     * whole new one.
     */
    public final void saveItems(List<ViewItem> items, String position) {
        // Works on a copy, so the count taken below and the items read by index do not change if
        // the caller's list is altered after this point.
        List<ViewItem> originalItems = new ArrayList<ViewItem>();
        originalItems.addAll(items);
        synchronized (CacheDatabase.lock) {
            long begin = System.nanoTime();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.execSQL("DELETE FROM NetCache WHERE position = ? ",
                    new String[]{position});
            int count = originalItems.size();
            for (int i = 0; i < count; i++) {
                // Stops after index 300, so at most 301 entries (indexes 0 to 300) are cached and
                // the rest of a longer list is dropped.
                if (i > 300) {
                    break;
                }
                ViewItem item = originalItems.get(i);
                Object object = item.getObject();
                // Entries with no payload are skipped, and so are non-focus payloads that are
                // neither SuperItem nor BlockItem. Their index is not reused, so list_index can
                // have gaps.
                if (object != null) {
                    // Focus entries are stored under the fixed type "slide", whatever their
                    // payload class. addCachedItem parses such rows as a JSON array, so the
                    // payload has to serialize to one.
                    if (item.getType() == ViewItem.TYPE_FOCUS) {
                        db.execSQL("INSERT OR REPLACE INTO NetCache (type,position,info,list_index,time) VALUES (?, ?, ?, ?,?);",
                                new String[]{
                                        "slide",
                                        position,
                                        gson.toJson(object),
                                        String.valueOf(i),
                                        String.valueOf(System.currentTimeMillis())});
                    } else if (object instanceof SuperItem) {
                        SuperItem dataItem = (SuperItem) object;

                        // The stored type comes from the SuperItem itself and is only carried back
                        // to addCachedItem, which treats every non-slide row the same way.
                        db.execSQL("INSERT OR REPLACE INTO NetCache (type,position,info,list_index,time) VALUES (?, ?, ?, ?,?);",
                                new String[]{
                                        dataItem.getType(),
                                        position,
                                        gson.toJson(object),
                                        String.valueOf(i),
                                        String.valueOf(System.currentTimeMillis())});
                    } else if (object instanceof BlockItem) {
                        BlockItem blockItem = (BlockItem) object;
                        String type = blockItem.getType();
                        // A BlockItem's own JSON is stored as is when it has some; otherwise the
                        // object is serialized with Gson. Either form is later rebuilt by
                        // ViewItemFactory.parseItem.
                        if (TextUtils.isEmpty(blockItem.getBlockJson())) {
                            db.execSQL("INSERT OR REPLACE INTO NetCache (type,position,info,list_index,time) VALUES (?, ?, ?, ?,?);", new String[]{
                                    type,
                                    position,
                                    gson.toJson(object),
                                    String.valueOf(i),
                                    String.valueOf(System.currentTimeMillis())});
                        } else {
                            db.execSQL("INSERT OR REPLACE INTO NetCache (type,position,info,list_index,time) VALUES (?, ?, ?, ?,?);", new String[]{
                                    type,
                                    position,
                                    blockItem.getBlockJson(),
                                    String.valueOf(i),
                                    String.valueOf(System.currentTimeMillis())});
                        }
                    }
                }
            }
            // Marking the transaction successful makes endTransaction commit the delete and the
            // inserts together.
            db.setTransactionSuccessful();
            db.endTransaction();
            closeDatabase(db);
            long end = System.nanoTime();
            // Converts nanoseconds to whole milliseconds by integer division; for example,
            // 2,750,000 ns logs as 2 ms.
            long time = (end - begin) / 1000000;
            LogUtils.log("dev", "NetCacheDao insert Used Time : " + time + "ms");
        }
    }

    /**
     * Returns the cached entries of a position in list_index order, or an empty list when nothing
     * is cached. The callback, which may be null, is passed on to addCachedItem for each row.
     */
    public final List<ViewItem> loadItems(String position,
                                          SuperItemCallback callback) {
        synchronized (CacheDatabase.lock) {
            long begin = System.nanoTime();
            List<ViewItem> originalViewItems = new ArrayList<ViewItem>();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            Cursor cursor = db
                    .rawQuery(
                            "select * from NetCache where position = ?  ORDER BY list_index ASC",
                            new String[]{position});
            int typeColumn = cursor.getColumnIndex("type");
            int json_stringColumn = cursor.getColumnIndex("info");
            while (cursor.moveToNext()) {
                String type = cursor.getString(typeColumn);
                String json_string = cursor.getString(json_stringColumn);
                // Rows that fail to parse add nothing, so the returned list can be shorter than
                // the number of rows read.
                addCachedItem(callback, originalViewItems, type, json_string);
            }
            db.setTransactionSuccessful();
            cursor.close();
            db.endTransaction();
            closeDatabase(db);
            long end = System.nanoTime();
            long time = (end - begin) / 1000000;
            LogUtils.log("dev", "NetCacheDao select Used Time : " + time + "ms");
            return originalViewItems;
        }
    }

    /**
     * Rebuilds one cached row and appends it to originalViewItems. "slide" rows go through a
     * HomeParser whose isAcceptable asks the callback, or accepts everything when there is none;
     * any exception there drops the row. Other rows are parsed as a JSON object by ViewItemFactory
     * and kept only when they carry a SuperItem or a BlockItem.
     */
    private void addCachedItem(final SuperItemCallback callback,
                               List<ViewItem> originalViewItems, String type, String json_string) {
        ViewItem targetViewItem = null;
        if (TextUtils.equals("slide", type)) {
            JSONArray jsonArray;
            try {
                HomeParser homeParser = new HomeParser() {
                    @Override
                    public final boolean isAcceptable(SuperItem superItem) {
                        if (callback != null) {
                            return callback.accept(superItem);
                        } else {
                            return true;
                        }
                    }
                };
                jsonArray = new JSONArray(json_string);
                targetViewItem = homeParser.parseFocusItems(jsonArray);
                if (targetViewItem != null)
                    originalViewItems.add(targetViewItem);
            } catch (Exception e) {
            }

        } else {
            try {
                // Only JSONException is caught on this path, so malformed JSON drops the row
                // silently while other runtime exceptions propagate to loadItems.
                JSONObject jsonobj = new JSONObject(json_string);
                targetViewItem = new ViewItemFactory().parseItem(jsonobj);
                if (targetViewItem != null
                        && targetViewItem.getObject() != null) {
                    // The callback is called for the item but its result is ignored here, so the
                    // item is added whether or not it was accepted.
                    if (targetViewItem.getObject() instanceof SuperItem) {// 处理单SuperItem
                        SuperItem dataItem = (SuperItem) targetViewItem
                                .getObject();
                        if (dataItem != null) {
                            if (callback != null) {
                                callback.accept(dataItem);
                            }
                            originalViewItems.add(targetViewItem);
                        }
                    } else if (targetViewItem.getObject() instanceof BlockItem) { // 处理
                        // Block
                        // Item
                        BlockItem blockItem = (BlockItem) targetViewItem
                                .getObject();
                        // Each non-null child of the block is passed to the callback. The block
                        // itself is added even when it has no data list.
                        List<SuperItem> dataItems = blockItem.getData();
                        if (dataItems != null) {
                            for (SuperItem item : dataItems) {
                                if (item != null && callback != null) {
                                    callback.accept(item);
                                }
                            }
                        }
                        originalViewItems.add(targetViewItem);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

}
