/*
 * Keeps one SQLite table of P2P segment durations keyed by aid, site and seq, and stamps each row
 * with its insert time in milliseconds. Callers get the process-wide instance from getInstance,
 * which removes rows older than seven days the first time it creates it. The public methods lock
 * on that instance and delegate to private helpers; each helper opens the database, runs one
 * statement and closes it in finally. A lookup returns 0 for a missing row, a null key or any
 * failure, and an add replaces the earlier row for the same key by deleting before inserting.
 */
package com.lorririx.smart.play.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.model.P2PSegKey;

public class BfPlayerDBHelper extends SQLiteOpenHelper {
	private final static String TAG = "BfPlayerDBHelper";
	private final static int BFPLAYER_DB_VERSION = 1;
	private final static int P2P_SEG_EXPIRE_DAYS = 7;
	private static BfPlayerDBHelper bfPlayerDBHelper = null;

	public BfPlayerDBHelper(Context context) {
		super(context, BfPlayerDBConst.DB_NAME, null, BFPLAYER_DB_VERSION);
	}
	
	/**
	 * The field is assigned before deleteExpiredRecords runs because that method synchronizes on
	 * the static instance. Storing the application context rather than the caller's context keeps
	 * a short-lived context from being retained by the static field.
	 */
	public static synchronized BfPlayerDBHelper getInstance(Context context){
		if (bfPlayerDBHelper == null) {
			bfPlayerDBHelper = new BfPlayerDBHelper(context.getApplicationContext());
			bfPlayerDBHelper.deleteExpiredRecords();//首次创建时清理过期数据
		}
		return bfPlayerDBHelper;
	}

	public void onCreate(SQLiteDatabase db) {
		createAllTables(db);
	}
    
	private void createAllTables(SQLiteDatabase db){
		createP2PSegTable(db);
	}
	
	private void dropAllTables(SQLiteDatabase db){
		db.execSQL("DROP TABLE " + BfPlayerDBConst.TABLE);
	}
	
	/**
	 * Columns are an autoincrement id, aid, site as text, seq, segment duration and create time.
	 * All except site are integers. createtime holds System.currentTimeMillis() values, which
	 * _deleteExpiredRecords compares against its cutoff.
	 */
	private void createP2PSegTable (SQLiteDatabase db) {
    	StringBuilder sb = new StringBuilder();
    	sb.append("CREATE TABLE ");
    	sb.append(BfPlayerDBConst.TABLE);
    	sb.append("(");
    	sb.append(BfPlayerDBConst.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
    	sb.append(BfPlayerDBConst.AID + " INTEGER, ");
    	sb.append(BfPlayerDBConst.SITE + " VARCHAR, ");
    	sb.append(BfPlayerDBConst.SEQ + " INTEGER, ");
    	sb.append(BfPlayerDBConst.SEGDURATION + " INTEGER, ");
    	sb.append(BfPlayerDBConst.CREATETIME + " INTEGER");
    	sb.append(")");
    	
    	db.execSQL(sb.toString());
	}
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int  newVersion) {
	}
	
	/**
	 * A downgrade discards every stored duration by dropping and recreating the table; onUpgrade
	 * leaves the schema as it is.
	 */
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropAllTables(db);
		createAllTables(db);
	}
	
	/**
	 * 清理过期数据
	 */
	public void deleteExpiredRecords() {
		synchronized (bfPlayerDBHelper) {
			_deleteExpiredRecords();
		}
	}

	/**
	 * 获取指定p2pSeg的时长
	 * @param key  seg唯一标识
	 * @return 若数据库中不存在该p2pSeg，返回0
	 */
	public int getP2PSegDuration(P2PSegKey key){
		// 0 doubles as the not-found result; addP2PSegDuration keeps that unambiguous by ignoring
		// durations of 0 or less.
		if (key == null) {
			return 0;
		}
		synchronized (bfPlayerDBHelper) {
			return _getP2PSegDuration(key);
		}
	}
	
	/**
	 * 添加p2pseg时长
	 * @param key p2pseg唯一标识
	 * @param duration seg时长
	 */
	public void addP2PSegDuration(P2PSegKey key, int duration) {
		if (key == null || duration <= 0) {
			return;
		}

		// The delete and the insert run under one lock, so no other call through these methods
		// runs between them, and at most one row per key is written this way.
		synchronized (bfPlayerDBHelper) {
			_deleteOldRecord(key);
			_addP2PSegDuration(key, duration);
		}
	}
	
	private int _getP2PSegDuration(P2PSegKey key) {
		int percent = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		StringBuilder sb = new StringBuilder();
		try {
			db = getReadableDatabase();
			if (db != null) {
				sb.append("SELECT ");
				sb.append(BfPlayerDBConst.SEGDURATION);
				sb.append(" FROM ").append(BfPlayerDBConst.TABLE).append(" WHERE ");
				// aid and seq are appended into the SQL text, while site is bound through the ?
				// parameter; LIMIT 1 takes the first matching row.
				sb.append(BfPlayerDBConst.AID).append("=").append(key.getAid());
				sb.append(" AND ").append(BfPlayerDBConst.SITE).append("=?");
				sb.append(" AND ").append(BfPlayerDBConst.SEQ).append("=").append(key.getSeq());
				sb.append(" LIMIT 1");

				cursor = db.rawQuery(sb.toString(), new String[] {String.valueOf(key.getSite())});
				if (cursor != null && cursor.moveToFirst()) {
					// Stays 0 when no row matches, so an absent row and an exception both give 0.
					percent = cursor.getInt(cursor.getColumnIndex(BfPlayerDBConst.SEGDURATION));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.error(TAG, "fail to _getP2PSegDuration");
		} finally {

			// Each lookup therefore reopens the database; nothing stays open between calls.
			closeCursorAndDB(cursor, db);
		}
		return percent;
	}
	
	private void _addP2PSegDuration(P2PSegKey key, int duration) {
		SQLiteDatabase db = null;
		StringBuilder sb = new StringBuilder();
		try {
			db = getWritableDatabase();
			if (db != null) {
				sb.append("INSERT INTO ").append(BfPlayerDBConst.TABLE);
				sb.append("(").append(BfPlayerDBConst.AID).append(",");
				sb.append(BfPlayerDBConst.SITE).append(",");
				sb.append(BfPlayerDBConst.SEQ).append(",");
				sb.append(BfPlayerDBConst.SEGDURATION).append(",");
				sb.append(BfPlayerDBConst.CREATETIME).append(")");
				sb.append(" VALUES(?,?,?,?,?)");
				
				// Binds aid, site, seq, duration and the current time in milliseconds, in the
				// column order listed above.
				db.execSQL(sb.toString(), new Object[] {key.getAid(),
						key.getSite(), key.getSeq(), duration, System.currentTimeMillis()});
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.error(TAG, "fail to _addP2PSegDuration");
		} finally{
			closeDB(db);
		}
	}
	
	 private void _deleteOldRecord(P2PSegKey key) {
	    	SQLiteDatabase db = null;
	    	StringBuilder sb = new StringBuilder();
	    	try {
				db = getWritableDatabase();
				if (db != null) {
					sb.append("DELETE FROM ").append(BfPlayerDBConst.TABLE);
					// Matches on the same three columns as the lookup, so it removes the row a
					// later lookup would have returned.
					sb.append(" WHERE ").append(BfPlayerDBConst.AID).append("=").append(key.getAid());
					sb.append(" AND ").append(BfPlayerDBConst.SITE).append("=?");
					sb.append(" AND ").append(BfPlayerDBConst.SEQ).append("=").append(key.getSeq());

					db.execSQL(sb.toString(), new Object[] {key.getSite()});
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.error(TAG, "fail to _deleteOldRecord");
			} finally{
				closeDB(db);
			}
		}

	protected void closeDB(SQLiteDatabase db) {
		if (db != null) {
			db.close();
		}
	}

	/**
	 * 删除创建时间早于P2P_SEG_EXPIRE_DAYS天前的记录
	 */
	private void _deleteExpiredRecords() {
		long now = System.currentTimeMillis();
		// 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms. The product is computed in int before widening
		// to long, and it stays below Integer.MAX_VALUE only while P2P_SEG_EXPIRE_DAYS is 24 or
		// less.
		long expired = P2P_SEG_EXPIRE_DAYS * 24 * 60 * 60 * 1000;
		long time = now - expired;
		SQLiteDatabase db = null;
		StringBuilder sb = new StringBuilder();
		try {
			db = getWritableDatabase();
			if (db != null) {
				sb.append("DELETE FROM ").append(BfPlayerDBConst.TABLE);
				sb.append(" WHERE ").append(BfPlayerDBConst.CREATETIME);
				// Removes rows whose createtime is strictly below now minus seven days; a row
				// created exactly at the cutoff stays.
				sb.append("<").append(time);

				db.execSQL(sb.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.error(TAG, "fail to _deleteExpiredRecords");
		} finally{
			closeDB(db);
		}
	}
	public void closeCursor(Cursor cursor) {
	    // Skips null or already closed cursors, so it can run in finally whether or not the query
	    // got as far as opening one.
	    if(null != cursor && !cursor.isClosed()) {
	    	cursor.close();
	    }
	}
	
	private void closeCursorAndDB(Cursor c, SQLiteDatabase db) {
		closeCursor(c);
		closeDB(db);
	}
	
	
	/**
	 * Names of the database file, the table and its columns, shared by the create, select, insert
	 * and delete statements above.
	 */
	public interface BfPlayerDBConst {
		public final static String DB_NAME = "bfplayer.db";

		public final static String TABLE = "bfp2pseg";
		public final static String ID = "id";
		public final static String AID = "aid";
		public final static String SITE = "site";
		public final static String SEQ = "seq";
		public final static String SEGDURATION = "segduration";
		public final static String CREATETIME = "createtime";
	}

}
