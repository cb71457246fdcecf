/*
 * Stores and reads property rows in the SQLite table property_table through one shared
 * StockDbHelper. Every public method takes StockDbHelper.LOCK, opens a database and runs its
 * statement inside a transaction. In its finally block it ends the transaction and closes the
 * database, so no connection stays open between calls. The queries all use cursorToBean to turn
 * each result row into a PropertyBean. Failures are logged and swallowed: writers return silently,
 * and readers return null or whatever list they had built up to the failure.
 */
package com.pelrorex.baofeng.emoticon.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.emoticon.StockDbHelper;
import com.pelrorex.baofeng.emoticon.bean.PropertyBean;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;

/**
 * 属性表Dao
 * 
 */
public final class PropertyDao {

    /**
     * Created by the first getInstance call and never cleared afterwards.
     */
    private static PropertyDao instance;
    private StockDbHelper dbHelper;

    /**
     * Private, so instances come only from getInstance.
     */
    private PropertyDao(Context context) {
        dbHelper = StockDbHelper.getInstance(context);
    }

    /**
     * Synchronized so that racing first calls build just one instance, which is bound to the
     * application context from App rather than to any caller's context.
     */
    public static synchronized PropertyDao getInstance() {
        if (instance == null) {
            instance = new PropertyDao(App.getAppContext());
        }
        return instance;
    }

    /**
     * Accepts null so that a finally block can call it even when opening the database threw.
     */
    private static void closeDatabase(SQLiteDatabase database) {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Skips a cursor that is null or already closed, then closes the database; the write methods
     * pass null for the cursor.
     */
    private static void closeCursorAndDatabase(Cursor cursor, SQLiteDatabase database) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (database != null) {
            database.close();
        }
    }

    /**
     * Reads the row at the cursor's current position by column name, so the column order of select
     * * does not matter; status and sort are read as ints and every other field as a string.
     */
    private static PropertyBean cursorToBean(Cursor cursor ) {
        PropertyBean propertyBean = new PropertyBean();
        propertyBean.setId(cursor.getString(cursor.getColumnIndex("id")));
        propertyBean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        propertyBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        propertyBean.setSports(cursor.getString(cursor.getColumnIndex("sports")));
        propertyBean.setTeamId(cursor.getString(cursor.getColumnIndex("team_id")));
        propertyBean.setChecksum(cursor.getString(cursor.getColumnIndex("checksum")));
        propertyBean.setPrice(cursor.getString(cursor.getColumnIndex("price")));
        propertyBean.setType(cursor.getString(cursor.getColumnIndex("type")));
        propertyBean.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
        return propertyBean;
    }

    /**
     * 增加属性项到属性表
     * 
     * @param propertyBean 属性项
     */
    public void addPropertyBean(PropertyBean propertyBean) {
        // Holding the shared lock keeps this write, and the close at its end, from interleaving
        // with any other code guarded by StockDbHelper.LOCK.
        synchronized (StockDbHelper.LOCK) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("id", propertyBean.getId());
                values.put("title", propertyBean.getTitle());
                values.put("status", propertyBean.getStatus());
                values.put("sports", propertyBean.getSports());
                values.put("team_id", propertyBean.getTeamId());
                values.put("checksum", propertyBean.getChecksum());
                values.put("price", propertyBean.getPrice());
                values.put("type", propertyBean.getType());
                values.put("sort", propertyBean.getSort());
                // CONFLICT_REPLACE makes this an upsert: if the new row clashes with an existing
                // one on a unique or primary key constraint, the old row is removed and this one
                // stored, so if id is such a key, adding the same id twice leaves one row with the
                // later values.
                db.insertWithOnConflict("property_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // endTransaction commits only a transaction marked here; if any step above throws,
                // this is skipped and the insert is rolled back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.error("PropertyDao", "dbservice addPropertyBean error happen " + e);
            } finally {
                try {
                    // If getWritableDatabase itself threw, db is still null and this call throws;
                    // the inner catch absorbs that so closeDatabase still runs.
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PropertyDao.closeDatabase(db);
            }
        }
    }

    /**
     * 删除属性项
     * 
     * @param propertyBean 属性项
     */
    public void deletePropertyBean(PropertyBean propertyBean) {
        synchronized (StockDbHelper.LOCK) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                // The id is bound as a parameter rather than spliced into the SQL; String.valueOf
                // turns a null id into the text null, which matches only a row whose id is that
                // text.
                db.execSQL("delete  from property_table where id = ?",
                        new Object[] {String.valueOf(propertyBean.getId())});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.error("PropertyDao", "dbservice deletePropertyBean error happen " + e);
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PropertyDao.closeCursorAndDatabase(null, db);
            }
        }
    }

    /**
     * 根据队伍删除其所有属性项；
     * @param team_id 队伍ID
     */
    public void deletePropertyBeanListByTeamId(String team_id) {
        synchronized (StockDbHelper.LOCK) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                // Removes every row for the team in one statement; finding no matching rows is not
                // an error.
                db.execSQL("delete from property_table where team_id =?", new String[] {team_id});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.error("PropertyDao", "dbservice deletePropertyBeanListByTeamId error happen " + e);
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PropertyDao.closeCursorAndDatabase(null, db);
            }
        }
    }

    /**
     * 根据属性id得到属性
     * 
     * @param propertyId 属性id
     * @return 属性项
     */
    public PropertyBean getPropertyBeanById(String propertyId) {
        PropertyBean propertyBean = null;
        // A null or empty id returns null at once without opening the database.
        if (!TextUtils.isEmpty(propertyId)) {
            synchronized (StockDbHelper.LOCK) {
                SQLiteDatabase db = null;
                Cursor cursor = null;
                try {
                    // Reads also run inside a transaction, which is marked successful once the
                    // cursor has been read.
                    db = dbHelper.getReadableDatabase();
                    db.beginTransaction();
                    String selection = "select * from property_table where id = ?";

                    cursor = db.rawQuery(selection, new String[] {propertyId});
                    // Only the first matching row is taken; the break leaves any further rows with
                    // the same id unread.
                    while (cursor.moveToNext()) {
                        // 发现符合
                        propertyBean = cursorToBean(cursor);
                        break;
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    LogUtils.error("PropertyDao", "dbservice getPropertyBeanById error happen " + e);
                } finally {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PropertyDao.closeCursorAndDatabase(cursor, db);
                }
            }
        }
        // Null here means no match, an empty id, or a failed query, and the caller cannot tell
        // these apart.
        return propertyBean;
    }

    /**
     * 得到属性项列表
     * 
     * @return 属性项列表
     */
    public ArrayList<PropertyBean> getPropertyBeanList() {
        // Created before the lock, so the method returns a list and never null, even when the
        // query fails.
        ArrayList<PropertyBean> propertyList = new ArrayList<PropertyBean>();
        synchronized (StockDbHelper.LOCK) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                db.beginTransaction();
                String selection = "select * from property_table";
                cursor = db.rawQuery(selection, null);
                // If mapping a row throws, the rows already added are kept and returned.
                while (cursor.moveToNext()) {
                    PropertyBean propertyBean = cursorToBean(cursor);
                    propertyList.add(propertyBean);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.error("PropertyDao", "dbservice getPropertyBeanList error happen " + e);
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PropertyDao.closeCursorAndDatabase(cursor, db);
            }
        }
        return propertyList;
    }
    
    /**
     * 根据队伍get其所有属性项；
     * @param team_id 队伍ID
     * @return 属性项列表
     */
    public ArrayList<PropertyBean> getPropertyBeanListByTeamId(String team_id) {
        ArrayList<PropertyBean> propertyList = new ArrayList<PropertyBean>();
        synchronized (StockDbHelper.LOCK) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                db.beginTransaction();
                String selection = "select * from property_table where team_id = ?";
                // String.valueOf turns a null team_id into the text null, so it matches only rows
                // whose team_id is that text, not rows with a NULL team_id.
                cursor = db.rawQuery(selection, new String[] {String.valueOf(team_id)});
                while (cursor.moveToNext()) {
                    PropertyBean propertyBean = cursorToBean(cursor);
                    propertyList.add(propertyBean);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.error("PropertyDao", "dbservice getPropertyBeanListByTeamId error happen " + e);
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PropertyDao.closeCursorAndDatabase(cursor, db);
            }
        }
        return propertyList;
    }
    
    /**
     * 得到某一队伍下的某种运动的全部属性项列表 （已完成的属性） ,按sort排序
     * 
     * @param team_id 队伍ID
     * @param sports 运动类型
     * @return 属性项列表
     */
    public ArrayList<PropertyBean> getCompletedPropertyBeanListSortByTypeAndPrice(String team_id, String sports) {
        ArrayList<PropertyBean> propertyList = new ArrayList<PropertyBean>();
        synchronized (StockDbHelper.LOCK) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                db.beginTransaction();
                // Keeps only rows for the given team and sport whose status is 1, ordered by sort
                // ascending; rows with equal sort come back in no guaranteed order.
                String selection = "select * from property_table where team_id = ? and sports = ? and status = 1 order by sort";
                cursor = db.rawQuery(selection, new String[] {String.valueOf(team_id), String.valueOf(sports)});
                while (cursor.moveToNext()) {
                    PropertyBean propertyBean = cursorToBean(cursor);
                    propertyList.add(propertyBean);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.error("PropertyDao", "dbservice getCompletedPropertyBeanListSortByTypeAndPrice error happen " + e);
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PropertyDao.closeCursorAndDatabase(cursor, db);
            }
        }
        return propertyList;
    }
}
