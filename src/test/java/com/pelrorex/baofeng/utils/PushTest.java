/*
 * Covers two push paths against the test backend. EventsTask, run synchronously, reports the Umeng
 * token stored in PreferenceStore together with the signed-in user's token; with no token stored
 * it reports nothing. TopPushNotifier is given one news item and starts TopPushService, which
 * posts a notification whose tap opens LogoActivity and reports the item as shown in the backend's
 * statistics list. cleanUp clears the token, signs out, stops the service and restores
 * Build.CPU_ABI, so no test leaves them changed for the next.
 */
package com.pelrorex.baofeng.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.LogoActivity;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import org.robolectric.Robolectric;
import com.pelrorex.baofeng.backend.TestHooks;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.service.TopPushService;
import com.pelrorex.baofeng.thread.EventsTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** X6: the push tokens are reported at start; the top-bar carousel shows items and reports each shown. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The ABI in place when the test instance is built, so cleanUp can put it back after the
     * carousel test overrides it.
     */
    private final String cpu = Build.CPU_ABI;

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @After
    public void cleanUp() {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setUmengToken("");
        LoginUtils.logout(RuntimeEnvironment.getApplication());
        TopPushNotifier.getInstance().stopPushService(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", cpu);
    }

    @Test
    public void theStartReportsTheStoredPushTokensWithTheUsersToken() throws Exception {
        Context context = SignIn.withQQ();
        // Counts all push-token records first; the first run of EventsTask must leave that count
        // unchanged.
        int reports = new JSONArray(TestHooks.records("push_tokens")).length();
        new EventsTask(context).run();
        assertEquals("no token, no report", reports, new JSONArray(TestHooks.records("push_tokens")).length());

        // A fresh token for each run, so records left by earlier tests cannot match the query
        // below.
        String token = "umeng-" + System.nanoTime();
        PreferenceStore.getInstance(context).setUmengToken(token);
        new EventsTask(context).run();

        List<JSONObject> sent = SignIn.records("push_tokens", "token_umeng", token);
        assertEquals(1, sent.size());
        assertEquals(LoginUtils.getLoginString(context, LoginUtils.KEY_TOKEN), sent.get(0).getString("usertoken"));
        assertEquals("android", sent.get(0).getString("os_type"));
        assertNotEquals("", sent.get(0).getString("device_uuid"));
    }

    @Test
    public void theCarouselShowsAnItemThatOpensTheAppAndReportsItShown() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "armeabi-v7a");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // An id that varies from run to run, so shownReports counts only this run's reports; for
        // example, nanoTime 123456789 gives 56789 and id 56889.
        long id = 100 + System.nanoTime() % 100000;
        ViewItem<NewsItem> item = new ViewItem<>(ViewItem.TYPE_NEWS);
        item.setTypeObj("news");
        item.setObject(new NewsItem(id, "news", "Harbor City stay top", "", ""));

        TopPushNotifier.getInstance().setPushItems(app, Collections.<ViewItem>singletonList(item));
        TopPushNotifier.getInstance().startPushService(app);

        // Other services may have been started too; the loop skips them until it reaches
        // TopPushService's start intent.
        Intent service = shadowOf(app).getNextStartedService();
        while (!TopPushService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.waitFor("the top-bar notification", () -> shadowOf(manager).getNotification(100001) != null);
        Notification shown = shadowOf(manager).getNotification(100001);
        // The saved intent is the one the notification's PendingIntent would fire on a tap.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LogoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.pelrorex.baofeng.PUSH", open.getAction());
        assertEquals("news", open.getStringExtra("type"));
        // The item travels as a serialised NewsItem under pushData, so its id survives the round
        // trip.
        assertEquals(id, ((NewsItem) open.getSerializableExtra("pushData")).getId());
        TestSupport.waitFor("the show report", () -> shownReports(id) > 0);

        // a tap opens the app on its main screen with the article over it
        PreferenceStore.getInstance(app).saveInt("isFirstRun", 60);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, open).setup().get();
        TestSupport.waitFor("the logo's time", logo::isFinishing);
        Intent article = shadowOf(logo).getNextStartedActivity();
        assertEquals(WebNewsViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());

        // Stopping the service must also remove the notification it posted.
        TopPushNotifier.getInstance().stopPushService(app);
        assertNull(shadowOf(manager).getNotification(100001));
    }

    /**
     * Counts statistics records of type androidpush whose log, itself a JSON string, holds a value
     * object with this contentid and the content type news.
     */
    private static int shownReports(long id) throws Exception {
        int n = 0;
        for (JSONObject r : SignIn.records("statistics", "ltype", "androidpush")) {
            JSONObject value = new JSONObject(r.getString("log")).getJSONObject("value");
            n += String.valueOf(id).equals(value.optString("contentid")) && "news".equals(value.optString("contenttype")) ? 1 : 0;
        }
        return n;
    }
}
