/*
 * Robolectric tests of the app's local databases: match follows through AppointTask and FollowDao,
 * guest and signed-in subscriptions in SubscribeDao, read marks in ReadHistoryDao, and the upgrade
 * of an older match.db by MatchDbHelper. Ids are built from System.nanoTime so that rows left in
 * the same databases by other runs do not clash. Each test signs out afterwards, so the next one
 * starts as a guest.
 */
package com.pelrorex.baofeng.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.lorririx.durian.common.domain.MatchTeam;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.thread.AppointTask;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.SignIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** X10: follows, subscriptions and read marks kept on the device, and older database files migrated. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @After
    public void signOut() {
        LoginUtils.logout(context);
    }

    @Test
    public void aFollowedMatchIsKeptUntilTheFollowIsCancelled() {
        // For example, a nanoTime remainder of 12345 gives id 712345.
        long id = 700000 + System.nanoTime() % 100000;
        MatchTeam match = new MatchTeam();
        match.setId(id);
        match.setType("matchteam");
        List<Long> dropped = new ArrayList<>();
        // Records each match id that the follow-cancel broadcast carries, or 0 when the extra is
        // missing.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                dropped.add(intent.getLongExtra("matchId", 0));
            }
        }, new IntentFilter("com.pelrorex.baofeng.DEL_FOLLOW"));

        // The tasks run directly on this thread; following the same match twice must still leave
        // one followed match whose stored message decodes back to this id.
        new AppointTask(context, match, 1, true).run();
        new AppointTask(context, match, 1, true).run();
        FollowDao follows = FollowDao.getInstance(context);
        assertTrue(follows.isFollowing(id));
        assertEquals(id, new com.google.gson.Gson().fromJson(follows.getMessage(id), MatchTeam.class).getId());

        new AppointTask(context, match, 1, false).run();
        // LocalBroadcastManager delivers through the main looper, so the looper is idled before
        // the receiver's list is read.
        ShadowLooper.idleMainLooper();
        assertFalse(follows.isFollowing(id));
        assertNull(follows.getMessage(id));
        assertEquals(id, (long) dropped.get(0));
    }

    @Test
    public void guestSubscriptionsGoUpWithTheFirstSignInAndEachUserKeepsItsOwn() throws Exception {
        SubscribeDao subscriptions = SubscribeDao.getInstance(context);
        long team = 800000 + System.nanoTime() % 100000;
        // Saved while signed out, so the row belongs to the guest.
        subscriptions.saveSubscription(team, "team", "Harbor City FC", "", "", 0, "");
        assertTrue(subscriptions.loadSubscriptionsByType(3).stream().anyMatch(c -> c.getId() == team));

        SignIn.withQQ();
        String uid = LoginUtils.getLoginString(context, LoginUtils.KEY_USER_ID);
        // Signing in uploads the guest's subscriptions; the wait holds until the server has a
        // record for this uid whose ref_id is the team id and whose content_type is team.
        TestSupport.waitFor("the guest's subscription on the server", () -> SignIn.records("subscriptions", "uid", uid)
                .stream().anyMatch(s -> String.valueOf(team).equals(s.optString("ref_id")) && "team".equals(s.optString("content_type"))));

        // the same team subscribed by the signed-in user gets its own row beside the guest's
        subscriptions.saveSubscription(team, "team", "Harbor City FC", "", "", 0, "");
        // Two rows for one id: the guest's and the signed-in user's.
        assertEquals(2, rows("select * from MySubscribe where id = " + team));
        subscriptions.clearSubscriptions();
        // clearSubscriptions while signed in removes the user's row and leaves the guest's row,
        // whose userId is '-1'.
        assertEquals(1, rows("select * from MySubscribe where id = " + team + " and userId = '-1'"));
        assertEquals(0, rows("select * from MySubscribe where id = " + team + " and userId = '" + uid + "'"));
    }

    /**
     * Counts the rows of a raw query on the subscription DAO's helper. The cursor is closed by
     * try-with-resources, and the database in finally.
     */
    private int rows(String sql) {
        SQLiteDatabase db = SubscribeDao.getInstance(context).dbHelper.getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.getCount();
        } finally {
            db.close();
        }
    }

    @Test
    public void readArticlesAreMarkedInCacheDb() {
        NewsItem read = new NewsItem(900001, "news", "read", "", "");
        NewsItem unread = new NewsItem(900002, "news", "unread", "", "");
        // Saving the same item twice must still leave it marked read.
        ReadHistoryDao.saveReadHistory(read);
        ReadHistoryDao.saveReadHistory(read);

        // isRead matches on id and type, not on title: a new item with the same id and type but an
        // empty title counts as read.
        assertTrue(ReadHistoryDao.isRead(new NewsItem(900001, "news", "", "", "")));
        assertFalse(ReadHistoryDao.isRead(unread));
        assertFalse("a video with the same id is another item", ReadHistoryDao.isRead(new NewsItem(900001, "video", "", "", "")));
    }

    @Test
    public void anOlderMatchDbIsMigrated() throws Exception {
        context.deleteDatabase("match.db");
        // Builds a version-12 match.db by hand, with the older channel and Collection tables and
        // one row in each.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("match.db"), null);
        old.execSQL("CREATE TABLE channel(id INTEGER PRIMARY KEY AUTOINCREMENT, channel_name INTEGER, channel_visibility VARCHAR,"
                + "channel_ctype VARCHAR,channel_id INTEGER,channel_hot INTEGER,channel_facets VARCHAR,channel_isnew INTEGER,sort INTEGER,feed VARCHAR)");
        old.execSQL("CREATE TABLE Collection(key VARCHAR PRIMARY KEY, type VARCHAR, data VARCHAR, time INTEGER)");
        old.execSQL("INSERT INTO channel(channel_name,channel_visibility,channel_ctype,channel_id,channel_hot,channel_facets,channel_isnew,sort,feed)"
                + " VALUES('Headlines','true','headline',1,1,'',0,5,'f')");
        old.execSQL("INSERT INTO Collection VALUES('news_101','news','{}',1)");
        old.setVersion(12);
        old.close();

        // Opening through MatchDbHelper upgrades from version 12. The channel row keeps its name,
        // type and channel id, sort comes out null, and the Collection row survives.
        SQLiteDatabase db = new MatchDbHelper(context).getWritableDatabase();
        try (Cursor c = db.rawQuery("select channel_name, channel_ctype, channel_id, sort from channel", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Headlines", c.getString(0));
            assertEquals("headline", c.getString(1));
            assertEquals(1, c.getInt(2));
            assertTrue("the order is not carried over", c.isNull(3));
        }
        assertEquals(1, count(db, "Collection"));

        // a version no step knows is rebuilt empty
        db.setVersion(3);
        db.close();
        db = new MatchDbHelper(context).getWritableDatabase();
        assertEquals(0, count(db, "Collection"));
        assertEquals(0, count(db, "channel"));
        db.close();
    }

    /**
     * count(*) always yields one row, so reading column 0 after moveToFirst holds even on an empty
     * table.
     */
    private static int count(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("select count(*) from " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
