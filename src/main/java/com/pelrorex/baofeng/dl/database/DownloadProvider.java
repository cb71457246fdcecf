/*
 * Exposes the downloadtable SQLite table through a ContentProvider with a single content URI,
 * backed by the DownloadDatabase helper fetched in onCreate. Query, insert, update and delete each
 * require that URI and are synchronized on the provider. The write methods notify observers after
 * writing, and query registers its cursor on the URI so it sees those notifications. applyBatch
 * wraps the default per-operation dispatch in one database transaction, so a batch commits or
 * rolls back as a unit.
 */
package com.pelrorex.baofeng.dl.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadProvider extends ContentProvider {

	private DownloadDatabase dbHelper;
	/**
	 * Callers must use this URI; the matcher below recognises only its authority and path, as code
	 * 1.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.pelrorex.baofeng.download.simpleprovider/downloadtable");
	private static final UriMatcher uriMatcher;
	/**
	 * Identity map of the allowed columns; once it is set on the query builder, a requested column
	 * not listed here is rejected.
	 */
	private static HashMap<String, String> projectionMap;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.pelrorex.baofeng.download.simpleprovider", "downloadtable", 1);

		projectionMap = new HashMap<String, String>();
		projectionMap.put("_id", "_id");
		projectionMap.put("download_type", "download_type");
		projectionMap.put("download_file_type", "download_file_type");
		projectionMap.put("download_state", "download_state");
		projectionMap.put("local_file_path", "local_file_path");
		projectionMap.put("total_size", "total_size");
		projectionMap.put("downloaded_size", "downloaded_size");
		projectionMap.put("http_url", "http_url");
		projectionMap.put("create_time", "create_time");
		projectionMap.put("title", "title");
		projectionMap.put("resume_flag", "resume_flag");
		projectionMap.put("support_break", "support_break");
		projectionMap.put("apk_package_name", "apk_package_name");
		projectionMap.put("error_code", "error_code");
		projectionMap.put("pause_reason", "pause_reason");
		projectionMap.put("apk_install_size", "apk_install_size");
		projectionMap.put("apk_package_size", "apk_package_size");
		projectionMap.put("apk_type", "apk_type");
		projectionMap.put("apk_versioncode", "apk_versioncode");
		projectionMap.put("apk_description", "apk_description");
		projectionMap.put("apk_icon_url", "apk_icon_url");
		projectionMap.put("apk_install_type", "apk_install_type");
		projectionMap.put("apk_retry_count", "apk_retry_count");
	}

	@Override
	public boolean onCreate() {
		// Fetches the helper only if it is not already set; returning true marks the provider as
		// loaded.
		if (dbHelper == null) {
			dbHelper = DownloadDatabase.getInstance(getContext());
		}
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Gives the same MIME type for any URI, whether or not it matches.
		return "vnd.android.cursor.dir/vnd.storm.download";
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		Cursor c;
		switch (uriMatcher.match(uri)) {
		case 1:
			qb.setTables("downloadtable");
			qb.setProjectionMap(projectionMap);
			c = qb.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
			// Lets this cursor observe the notifyChange calls that insert, update and delete make
			// on this URI or on row URIs under it.
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		long rowID;
		if (values == null) {
			throw new IllegalArgumentException("values is null");
		}
		SQLiteDatabase sqliteDB = null;
		switch (uriMatcher.match(uri)) {
		case 1:
			sqliteDB = dbHelper.getWritableDatabase();
			// With CONFLICT_IGNORE, a row that breaks a constraint is skipped and -1 comes back.
			// The else branch turns that into an SQLException instead of returning null.
			rowID = sqliteDB.insertWithOnConflict("downloadtable", null, values,SQLiteDatabase.CONFLICT_IGNORE);
			if (rowID > 0) {
				Uri _uri = ContentUris.withAppendedId(uri, rowID);
				// Observers are told the new row's URI, for example downloadtable/5 appended to
				// the base URI for row 5.
				getContext().getContentResolver().notifyChange(_uri, null);
				return _uri;
			}
			else {
				throw new SQLException("Failed to insert row into " + uri);
			}
		}
		// Reached only when the URI did not match, because case 1 always returns or throws.
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;
		SQLiteDatabase sqliteDB = null;
		switch (uriMatcher.match(uri)) {
		case 1:
			sqliteDB = dbHelper.getWritableDatabase();
			count = sqliteDB.delete("downloadtable", selection, selectionArgs);
			// Notifies even when count is 0 and nothing was deleted; update below does the same.
			getContext().getContentResolver().notifyChange(uri, null);
			return count;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;
		if (values == null) {
			throw new IllegalArgumentException("values is null");
		}
		SQLiteDatabase sqliteDB = null;
		switch (uriMatcher.match(uri)) {
		case 1:
			sqliteDB = dbHelper.getWritableDatabase();
			count = sqliteDB.update("downloadtable", values, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			return count;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		// The batch operations call insert, update and delete on this same thread. The lock is
		// reentrant, so they run inside this transaction.
		SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
		writableDatabase.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			// Reached only if no operation threw; otherwise endTransaction in finally rolls back
			// every change in the batch.
			writableDatabase.setTransactionSuccessful();
			return results;
		} finally {
			writableDatabase.endTransaction();
		}
	}
}
