/*
 * A SQLite FIFO of count URLs. addMessage appends, getMessage peeks at the lowest id, and
 * deleteMessage removes that row once it is sent. setException records a failure for a row that
 * stays queued. One synchronized, application-wide instance holds the database, so threads take
 * turns.
 */
package com.lorririx.statistics.mycount;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorririx.statistics.bf.BfCountMessage;

/** The queue of counts waiting to be uploaded, oldest first, in bfcount.db. */
public final class BfCountDao extends SQLiteOpenHelper {
    private static final String TABLE = "count_msg";
    private static BfCountDao instance;

    private BfCountDao(Context context) {
        super(context, "bfcount.db", null, 1);
    }

    public static synchronized BfCountDao getInstance(Context context) {
        if (instance == null) {
            instance = new BfCountDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising even after deletes, so id order is insertion order.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, msg TEXT NOT NULL, exception INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops every queued count.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void addMessage(BfCountMessage msg) {
        ContentValues values = new ContentValues();
        // The message's own id is ignored; the database assigns a new one.
        values.put("msg", msg.getMsg());
        values.put("exception", msg.getException());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** The oldest queued count, or null when the queue is empty. */
    public synchronized BfCountMessage getMessage() {
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"id", "msg", "exception"},
                null, null, null, null, "id ASC", "1");
        try {
            return c.moveToFirst() ? new BfCountMessage(c.getLong(0), c.getString(1), c.getLong(2)) : null;
        } finally {
            c.close();
        }
    }

    public synchronized void deleteMessage(BfCountMessage msg) {
        // Deletes by id alone, so a message whose id is not in the table deletes nothing.
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(msg.getId())});
    }

    /** Stores the message's failure count. */
    public synchronized void setException(BfCountMessage msg) {
        ContentValues values = new ContentValues();
        values.put("exception", msg.getException());
        // Writes the in-memory failure count, so addException has to come first. A missing id
        // updates no row.
        getWritableDatabase().update(TABLE, values, "id = ?", new String[]{String.valueOf(msg.getId())});
    }

    public synchronized long getTotalCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }
}
