/*
 * Reads and writes subscription rows in the MySubscribe table of the database that MatchDbHelper
 * opens, through one shared instance built from the application context. Public checks and saves
 * turn an item's type name into a numeric code with TypeUtils.typeToCode. Every save ends in
 * upsertSubscription, which stamps the row with the current time and with the logged-in user's id,
 * or "-1" for a guest. The load methods return only guest rows. Each database call holds
 * MatchDbHelper.lock and hands its cursor and database to the close helpers in finally; exceptions
 * are printed and swallowed, giving false or an empty list.
 */
package com.pelrorex.baofeng.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.bean.ColumnItem;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.TypeUtils;
import com.lorririx.durian.common.domain.SocialMediaItem;
import com.lorririx.durian.common.domain.SuperItem;

import java.util.ArrayList;

public class SubscribeDao extends BaseDao{

	private static final String tag = SubscribeDao.class.getSimpleName();

	/**
	 * volatile makes the instance written inside the synchronized block visible to threads that
	 * pass the first null check without taking the lock.
	 */
	private static volatile SubscribeDao instance = null;

	/**
	 * Double-checked locking: the second null check inside the class lock stops two racing first
	 * callers from building two instances. getApplicationContext is passed, so the instance never
	 * holds the caller's own context.
	 */
	public static SubscribeDao getInstance(Context context) {
		if (instance == null) {
			synchronized(SubscribeDao.class) {
				if (instance == null) {
					instance = new SubscribeDao(context.getApplicationContext());
				}
			}
		}
		return instance;
	}


	private SubscribeDao(Context context) {
		super(context);
	}



	/**
	 * Checks whether the item is subscribed
	 * @param item Subscribed impl SuperItem
	 * @return true if subscribed, otherwise false
	 */
	public final boolean isSubscribed(SuperItem item) {
		boolean isSubscribedByLite = false;
		if (item != null) {
			// Items with an id of 0 or below, or with an empty type, count as not subscribed and
			// cause no query.
			if (item.getId() > 0L && !TextUtils.isEmpty(item.getType())) {
				isSubscribedByLite = isSubscribed(item.getId(), TypeUtils.typeToCode(item.getType()));
			}
		}
		return isSubscribedByLite;
	}

	/**
	 * Checks whether the item is subscribed
	 * @param id item Id
	 * @param type item Type
	 * @return true if subscribed, otherwise false
	 */
	public final boolean isSubscribed(long id, int type) {
		boolean isSubscribedByLite = false;
		// The query ignores userId, so a row saved by any user or by a guest makes this true.
		synchronized (MatchDbHelper.lock) {
			SQLiteDatabase database = null;
			Cursor cursor = null;
			try {
				database = dbHelper.getReadableDatabase();
				String sql = "select * from MySubscribe where id =? and type =?";
				cursor = database.rawQuery(sql, new String[]{String.valueOf(id), String.valueOf(type)});
				// One matching row is enough; on a query error the catch leaves the result false.
				if (cursor.moveToNext()) {
					isSubscribedByLite = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursorAndDatabase(cursor, database);
			}
		}
		return isSubscribedByLite;
	}

	/**
	 * Deletes the subscription
	 * @param id item Id
	 * @param type item Type
	 */
	public final void unsubscribe(long id, int type) {
		synchronized (MatchDbHelper.lock) {
			SQLiteDatabase database = null;
			try {
				database = dbHelper.getWritableDatabase();
				String sql = "delete from MySubscribe where id =? and type =?";
				// Removes every row with this id and type, whatever its userId, duplicates
				// included.
				database.execSQL(sql, new String[]{String.valueOf(id), String.valueOf(type)});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(database);
			}
		}
	}

	/** Deletes all subscriptions of the logged-in user */
	public final void clearSubscriptions() {
		synchronized (MatchDbHelper.lock) {
			SQLiteDatabase database = null;
			try {
				database = dbHelper.getWritableDatabase();
				String sql = "delete from MySubscribe where userId =? ";
				// Deletes rows whose userId equals the stored login string, which is the value
				// upsertSubscription writes for a logged-in user.
				String userId = LoginUtils.getLoginString(App.getAppContext(), "login_user_user_id");
				database.execSQL(sql, new String[]{userId});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(database);
			}
		}
	}

	public final ArrayList<ColumnItem> loadGuestSubscriptions() {
		synchronized (MatchDbHelper.lock) {
			ArrayList<ColumnItem> list = new ArrayList<>();
			SQLiteDatabase database = null;
			Cursor cursor = null;
			try {
				database = dbHelper.getWritableDatabase();
				String sql = "select * from MySubscribe where userId =?";
				// Guest rows are those saved while logged out, whose userId upsertSubscription
				// sets to "-1".
				cursor = database.rawQuery(sql, new String[]{"-1"});
				if (cursor != null) {
					while (cursor.moveToNext()) {
						ColumnItem columnItem = new ColumnItem();
						columnItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
						// type is read as the stored numeric code in text form; it is not mapped
						// back through TypeUtils.codeToType as in loadSubscriptionsByType, and
						// iconSite is not read here.
						columnItem.setType(cursor.getString(cursor.getColumnIndex("type")));
						columnItem.setUserId("-1");
						columnItem.setTimeStamp(cursor.getString(cursor.getColumnIndex("timeStamp")));
						columnItem.setBrief(cursor.getString(cursor.getColumnIndex("brife")));
						columnItem.setImage(cursor.getString(cursor.getColumnIndex("imageUrl")));
						columnItem.setTitle(cursor.getString(cursor.getColumnIndex("titles")));
						columnItem.setNews_num(cursor.getInt(cursor.getColumnIndex("newsNum")));
						list.add(columnItem);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursorAndDatabase(cursor, database);
			}
			return list;
		}

	}


	public final ArrayList<ColumnItem> loadSubscriptionsByType(int type) {
		synchronized (MatchDbHelper.lock) {
			ArrayList<ColumnItem> list = new ArrayList<>();
			SQLiteDatabase database = null;
			Cursor cursor = null;
			try {
				database = dbHelper.getWritableDatabase();
				String sql = "select * from MySubscribe where userId =? and type =? ";
				// Filters on the guest userId "-1" and the given type code, so rows of logged-in
				// users never appear.
				cursor = database.rawQuery(sql, new String[]{"-1", String.valueOf(type)});
				if (cursor != null) {
					while (cursor.moveToNext()) {
						ColumnItem columnItem = new ColumnItem();
						columnItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
						// The name comes from the argument's code, which equals each row's type
						// because of the filter.
						columnItem.setType(TypeUtils.codeToType(type));
						columnItem.setUserId("-1");
						columnItem.setTimeStamp(cursor.getString(cursor.getColumnIndex("timeStamp")));
						columnItem.setBrief(cursor.getString(cursor.getColumnIndex("brife")));
						columnItem.setImage(cursor.getString(cursor.getColumnIndex("imageUrl")));
						columnItem.setTitle(cursor.getString(cursor.getColumnIndex("titles")));
						columnItem.setNews_num(cursor.getInt(cursor.getColumnIndex("newsNum")));
						// iconSite goes into a new SocialMediaItem, the same place
						// saveSubscription reads the site from.
						SocialMediaItem socialMediaItem = new SocialMediaItem();
						socialMediaItem.setSite(cursor.getString(cursor.getColumnIndex("iconSite")));
						columnItem.setSocialmedia(socialMediaItem);
						list.add(columnItem);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursorAndDatabase(cursor, database);
			}
			return list;
		}
	}


	/**
	 * Saves the subscription object
	 * @param item subscription object
	 */
	public final void saveSubscription(ColumnItem item) {
		// Null items, empty types and ids of 0 or below are dropped without a write; a missing
		// social media object or site is stored as an empty string.
		if (item != null && !TextUtils.isEmpty(item.getType())) {
			if (item.getId() > 0L) {
				int type = TypeUtils.typeToCode(item.getType());
				String itemSite = "";
				if (item.getSocialmedia() != null && item.getSocialmedia().getSite() != null) {
					itemSite = item.getSocialmedia().getSite();
				}
				upsertSubscription(item.getId(), type, item.getTitle(), item.getBrief(), item.getImage(), item.getNews_num(), itemSite);
			}
		}
	}

	/**
	 * Saves the subscription object information
	 * @param itemId item ID
	 * @param itemType item type
	 * @param title item title
	 * @param brief item brief
	 * @param image item image URL
	 * @param newsNum item news Number
	 * @param socialMediaSite item social MediaSite
	 */
	public final void saveSubscription(long itemId, String itemType, String title, String brief, String image, int newsNum, String socialMediaSite) {
		// Unlike the ColumnItem overload, this one makes no id or type checks; upsertSubscription
		// skips the write only when typeToCode gives -1.
		int type = TypeUtils.typeToCode(itemType);
		upsertSubscription(itemId, type, title, brief, image, newsNum, socialMediaSite);
	}


	/**
	 * Every item is stored under the one type code passed in, not its own type. A null or empty
	 * list writes nothing, and there is no id check.
	 */
	public final void saveSubscriptions(ArrayList<ColumnItem> sourceList, int type) {
		if (sourceList != null && sourceList.size() != 0) {
			for (ColumnItem item : sourceList) {
				String itemSite = "";
				if (item.getSocialmedia() != null && item.getSocialmedia().getSite() != null) {
					itemSite = item.getSocialmedia().getSite();
				}
				upsertSubscription(item.getId(), type, item.getTitle(), item.getBrief(), item.getImage(), item.getNews_num(), itemSite);
			}
		}
	}

	/**
	 * Updates the subscription if it exists, otherwise inserts it
	 * @param itemId item ID
	 * @param itemType item type
	 * @param title item title
	 * @param brief item brief
	 * @param image item image URL
	 * @param newsNum item news Number
	 * @param socialMediaSite item social MediaSite
	 */
	private void upsertSubscription(long itemId, int itemType, String title, String brief, String image, int newsNum, String socialMediaSite) {
		// isSubscribed below takes the same lock again; Java monitors are reentrant, so the nested
		// synchronized does not block.
		synchronized (MatchDbHelper.lock) {
			if (itemType != -1) {
				SQLiteDatabase database = null;
				try {
					String userId;
					// Logged-out saves get userId "-1", the marker the load methods filter on.
					if (LoginUtils.isLoggedIn(App.getAppContext())) {
						userId = LoginUtils.getLoginString(App.getAppContext(), "login_user_user_id");
					} else {
						userId = "-1";
					}
					boolean isSubscribed = isSubscribed(itemId, itemType);
					if (isSubscribed) {
						ContentValues values = new ContentValues();
						// Values are put as strings; SQLite's INTEGER affinity stores numeric text
						// such as "42" in id, type and newsNum as integers.
						values.put("id", String.valueOf(itemId));
						values.put("type", String.valueOf(itemType));
						values.put("userId", userId);
						values.put("timeStamp", String.valueOf(System.currentTimeMillis()));
						values.put("titles", title);
						values.put("brife", brief);
						values.put("imageUrl", image);
						values.put("newsNum", String.valueOf(newsNum));
						values.put("iconSite", socialMediaSite);
						// Only the row of this id and type that belongs to the current userId is
						// updated; when another user holds the subscription, a row is added.
						String where = "id = ? and type = ? and userId = ? ";
						String[] args = {String.valueOf(itemId), String.valueOf(itemType), userId};
						database = dbHelper.getWritableDatabase();
						if (database.update("MySubscribe", values, where, args) == 0) {
							database.insert("MySubscribe", null, values);
						}
					} else {
						database = dbHelper.getWritableDatabase();
						// MySubscribe has no unique key on id and type, and _id is left out, so OR
						// REPLACE finds no conflict and this adds a new row.
						String sql = "INSERT OR REPLACE INTO MySubscribe(id,type,userId,timeStamp,titles,brife,imageUrl,newsNum,iconSite) VALUES(?,?,?,?,?,?,?,?,?)";
						database.execSQL(sql, new String[]{
							String.valueOf(itemId),
							String.valueOf(itemType),
							userId,
							String.valueOf(System.currentTimeMillis()),
							title, brief, image, String.valueOf(newsNum), socialMediaSite
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeDatabase(database);
				}
			} else {
				// A type code of -1 writes nothing; closeDatabase is still called, with null.
				closeDatabase((SQLiteDatabase) null);
			}
		}
	}

}
