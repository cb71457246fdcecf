/*
 * Shared base for the SQLite data-access singletons. It builds a MatchDbHelper from the given
 * context and keeps reusable SQL fragments. It also offers null-checked helpers that subclasses
 * call in finally blocks to close the cursor and database opened for each operation.
 */
package com.pelrorex.baofeng.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 基础访问对象
 */
public abstract class BaseDao {

    protected Context context = null;

    protected MatchDbHelper dbHelper = null;

    protected String selectFromPrefix = "SELECT * FROM ";

    protected String orderByPrefix = " ORDER BY ";

    protected String descSuffix = " DESC";

    protected String ascSuffix = " ASC";

    protected String whereKeyword = " WHERE ";

    protected String selectKeyword = "SELECT ";

    protected String fromKeyword = " FROM ";

    protected String andKeyword = " AND ";

    protected String deleteFromPrefix = "DELETE FROM ";

    protected BaseDao(Context context) {
        this.dbHelper = new MatchDbHelper(context);
        this.context = context;
    }

    protected static void closeDatabase(SQLiteDatabase db) {
        if (db != null) {
            db.close();
        }
    }

    /**
     * Skips a null or already-closed cursor, so calling it twice on the same cursor is harmless.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Closes the cursor before the database that produced it. Either argument may be null, as when
     * opening or querying failed before it was assigned.
     */
    protected static void closeCursorAndDatabase(Cursor cursor, SQLiteDatabase sqLiteDatabase) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
    }
}
