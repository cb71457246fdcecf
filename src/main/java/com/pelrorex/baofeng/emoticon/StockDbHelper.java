/*
 * Owns the local SQLite database for stock emoticon data as one process-wide helper, stored under
 * the emoticon directory that StockPaths picks for the running app. A new database gets four
 * tables from createTables. An upgrade either rebuilds tables in place by copying columns into a
 * fresh schema, or drops every table and recreates it. createPropertyTable and
 * createCustomEmojiTable serve creation, upgrade and the copy-based rebuild, so a column change
 * made there reaches all three paths.
 */
package com.pelrorex.baofeng.emoticon;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public final class StockDbHelper extends SQLiteOpenHelper {
	/**
	 * Created lazily inside the synchronized getInstance, so concurrent first calls still build
	 * only one helper.
	 */
	private static StockDbHelper instance;
	public static final Object LOCK = new Object();

	private StockDbHelper(Context context) {
		// The file path follows StockPaths.getEmoticonDir, so plugin and non-plugin runs open
		// different database files; version 3 is what onUpgrade compares against.
		super(context, StockPaths.getEmoticonDir() + File.separator + "stock_emoticon", null, 3);
	}

	public static synchronized StockDbHelper getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context stops the static instance from holding on to a
			// short-lived component passed in by the caller.
			instance = new StockDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// version 1 falls through so that its tables are also rebuilt like version 2
		switch (oldVersion) {
			case 1:
				// Version 1 loses every checksum row and gets an empty property_table before
				// falling into the version 2 rebuild below.
				db.execSQL("delete from checksum_table");
				db.execSQL("DROP TABLE IF EXISTS property_table");
				createPropertyTable(db, "property_table");
			case 2:
				// Columns left out of the copy list, such as sort, take their schema default, so
				// every copied row gets sort 0.
				rebuildTable(db, "property_table", "id,team_id,title,checksum,sports,price,status,type");
				rebuildTable(db, "custom_emoji_table", "id,team_id,title,checksum,sports,status");
				break;
			// Any other old version loses all stored rows: the four tables are dropped and
			// recreated empty.
			default:
				db.execSQL("DROP TABLE IF EXISTS quick_reply_table");
				db.execSQL("DROP TABLE IF EXISTS property_table");
				db.execSQL("DROP TABLE IF EXISTS custom_emoji_table");
				db.execSQL("DROP TABLE IF EXISTS checksum_table");
				createTables(db);
				break;
		}
	}

	/**
	 * IF NOT EXISTS lets this run again over a database that already has some of the tables
	 * without failing.
	 */
	private static void createTables(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append("quick_reply_table").append("(");
		db.execSQL(
				sb.append("id VARCHAR PRIMARY KEY, ").append("team_id VARCHAR, ").append("title VARCHAR, ")
						.append("sports VARCHAR ").append(")").toString());

		createPropertyTable(db, "property_table");

		createCustomEmojiTable(db, "custom_emoji_table");

		sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append("checksum_table").append("(");
		db.execSQL(sb.append("id INTEGER PRIMARY KEY, ").append("team_id VARCHAR, ").append("checksum VARCHAR, ")
				.append("status INTEGER, ").append("last_modify_time LONG, ").append("type VARCHAR ").append(")")
				.toString());
	}

	private static void createPropertyTable(SQLiteDatabase db, String name) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(name).append("(");
		db.execSQL(sb.append("id VARCHAR PRIMARY KEY, ").append("team_id VARCHAR, ").append("title VARCHAR, ")
				.append("checksum VARCHAR, ").append("sports VARCHAR, ").append("status INTEGER, ")
				.append("type VARCHAR, ").append("price VARCHAR, ").append("sort INTEGER DEFAULT 0 ").append(")")
				.toString());
	}

	private static void createCustomEmojiTable(SQLiteDatabase db, String name) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(name).append("(");
		db.execSQL(
				sb.append("id VARCHAR PRIMARY KEY, ").append("team_id VARCHAR, ").append("title VARCHAR, ")
						.append("checksum VARCHAR, ").append("status INTEGER, ").append("sports VARCHAR, ")
						.append("sort INTEGER DEFAULT 0 ").append(")").toString());
	}

	/**
	 * Recreates the table with the current schema and copies the given columns over from the old one.
	 */
	private static void rebuildTable(SQLiteDatabase db, String tableName, String copyFields) {
		// Rename, recreate, copy and drop run in one transaction; on any exception the stack trace
		// is printed and endTransaction without success rolls everything back, leaving the old
		// table under its original name. Every name in copyFields must exist in both the old and
		// new schema, or the INSERT fails and the rebuild is undone.
		try {
			db.beginTransaction();
			final String temp = tableName + "_temp";
			StringBuilder sb = new StringBuilder();
			sb.append("ALTER TABLE ").append(tableName).append(" RENAME TO ").append(temp);
			db.execSQL(sb.toString());
			// Only these two names have a creator; any other name would be renamed but not
			// recreated, so the INSERT would fail and roll back.
			if ("property_table".equals(tableName)) {
				createPropertyTable(db, tableName);
			} else if ("custom_emoji_table".equals(tableName)) {
				createCustomEmojiTable(db, tableName);
			}

			sb.delete(0, sb.length());
			sb.append("INSERT INTO ").append(tableName).append(" (").append(copyFields).append(")  ").append("SELECT ")
					.append(copyFields).append(" FROM ").append(temp);
			db.execSQL(sb.toString());
			sb.delete(0, sb.length());
			sb.append("DROP TABLE IF EXISTS ").append(temp);
			db.execSQL(sb.toString());
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
}
