/*
 * Keeps a table of collected items keyed by a "type_id" string. Items are turned into JSON with
 * Gson and written with a timestamp, and lookups and deletes rebuild the same key. Pages are read
 * newest first and turned back into ViewItems by ViewItemParser. Like the other DAOs, it runs each
 * database operation under MatchDbHelper.lock, opening and closing the database per call.
 */
package com.pelrorex.baofeng.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.json.ViewItemParser;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据访问对象：收藏
 * <p/>
 * <p>使用单例模式</p>
 */
public class CollectionDao extends BaseDao {

    private static final String TAG = CollectionDao.class.getSimpleName();

    private CollectionDao(Context context) {
        super(context);
    }

    private static volatile CollectionDao instance = null;

    /**
     * Created once with the application context; context arguments on later calls are ignored.
     */
    public static CollectionDao getInstance(Context context) {

        if (instance == null) {
            synchronized (CollectionDao.class) {
                if (instance == null) {
                    instance = new CollectionDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    /**
     * 收藏是否存在
     *
     * @param type 类型
     * @param id   id
     * @return true：存在，false：不存在
     */
    public final boolean isCollected(String type, long id) {
        Cursor cursor = null;
        boolean collected = false;
        // This key format is shared by every method here: type "video" and id 42 give "video_42",
        // and a null type gives "null_42".
        String keyId = type + "_" + id;
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from Collection where key =?",
                        new String[]{keyId});
                //查到记录，说明之前添加过收藏
                collected = cursor.moveToNext();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed query reports the item as not collected rather than throwing.
                collected = false;
            } finally {
                closeCursorAndDatabase(cursor, db);
            }
            // Returns from inside the lock, after finally has closed the cursor and database.
            return collected;
        }
    }

    /**
     * 删除收藏
     */
    public final void removeCollection(String type, long id) {
        // Deletes by the rebuilt key; a key that is not stored is a no-op.
        String keyId = type + "_" + id;
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.execSQL("delete from Collection where key =?", new String[]{keyId});
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Null items are ignored. The key uses the item's own type and id, matching what isCollected
     * and removeCollection build for the same pair.
     */
    public final void addItem(BaseItem item) {
        if (item != null) {
            final String keyId = item.getType() + "_" + item.getId();
            GsonBuilder builder = new GsonBuilder();
            //进行过滤
            builder.addSerializationExclusionStrategy(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return (TextUtils.equals(f.getName(), "tags"))
                            || (TextUtils.equals(f.getName(), "popularity"));
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            });
            Gson gson = builder.create();
            String jsonStr = gson.toJson(item);
            insertCollection(keyId, item.getType(), jsonStr);
        }
    }


    /**
     * Like addItem, but the key comes from the given type and id, while the type column still
     * stores item.getType(). The row is therefore found by the passed pair, not by the item's own
     * type and id.
     */
    public final void addItemWithKey(BaseItem item, String type, long id) {
        if (item != null) {
            final String keyId = type + "_" + id;
            GsonBuilder builder = new GsonBuilder();
            //进行过滤
            builder.addSerializationExclusionStrategy(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return (TextUtils.equals(f.getName(), "tags"))
                            || (TextUtils.equals(f.getName(), "popularity"));
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            });
            Gson gson = builder.create();
            String jsonStr = gson.toJson(item);
            insertCollection(keyId, item.getType(), jsonStr);
        }
    }


    /**
     * Returns up to 20 items with the newest collection time first, skipping offset rows. For
     * example, offset 0 gives the newest 20 and offset 20 gives the next 20. Rows whose data is
     * not valid JSON are logged and skipped.
     */
    public final List<ViewItem> getCollectionPage(int offset) {
        List<ViewItem> collections = new ArrayList<>();
        Cursor cursor = null;
        ViewItemParser viewItemParser = new ViewItemParser();
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = dbHelper.getReadableDatabase();
                int pageSize = 20;
                cursor = sqLiteDatabase.rawQuery("select * from Collection ORDER BY time DESC LIMIT ? OFFSET ?",
                        new String[]{String.valueOf(pageSize), String.valueOf(offset)});

                // Column indexes are looked up once before the loop rather than once per row.
                int viewItemIndex = cursor.getColumnIndex("type");
                int dataIndex = cursor.getColumnIndex("data");
                int timeIndex = cursor.getColumnIndex("time");

                while (cursor.moveToNext()) {
                    long time = cursor.getLong(timeIndex);
                    String type = cursor.getString(viewItemIndex);
                    String data = cursor.getString(dataIndex);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        viewItemParser.parseViewItem(jsonObject, collections, ViewItem.TAG_NORMAL);
                    } catch (JSONException e) {
                        LogUtils.log("zry", " >>> ", e);
                    }


                }
            } finally {
                // Only JSON errors are caught inside the loop. A database error propagates to the
                // caller after this finally closes the resources.
                closeCursorAndDatabase(cursor, sqLiteDatabase);
            }
        }
        return collections;
    }

    /**
     * Stores the current time in milliseconds, which getCollectionPage uses for ordering. INSERT
     * OR REPLACE replaces any row that conflicts on a unique constraint instead of failing, which
     * also refreshes that row's time.
     */
    private void insertCollection(String key, String type, String data) {
        synchronized (MatchDbHelper.lock) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.execSQL("INSERT OR REPLACE INTO Collection(key,type,data,time) VALUES(?,?,?,?)",
                        new String[]{key, type, data, String.valueOf(System.currentTimeMillis())});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }
}
