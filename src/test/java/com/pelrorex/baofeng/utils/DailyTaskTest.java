/*
 * Exercises TaskReporter.commitTask against the test backend and checks two counts side by side:
 * the backend's task records for the signed-in user, read through tasksOf, and the per-task
 * counter the app keeps in PreferenceStore. Each test signs in with QQ on a freshly launched main
 * screen and signs out in @After, so the next test signs in again. The backend is started once per
 * class and keeps earlier records, so the tests compare counts before and after rather than
 * absolute numbers.
 */
package com.pelrorex.baofeng.utils;

import android.content.Context;

import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.backend.TestHooks;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.HomeScreens;
import com.pelrorex.baofeng.prefs.PreferenceStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** X8: daily tasks earn points once a day each, signed with the user's token. */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @After
    public void signOut() {
        LoginUtils.logout(RuntimeEnvironment.getApplication());
    }

    /**
     * Started from the launcher (the app's configuration turns the points system on) and signed in.
     * No task done yet: the next task starts a new day's counts.
     */
    private static MainActivity signedInWithPoints() {
        MainActivity main = TestSupport.launch(System.currentTimeMillis());
        SignIn.withQQ();
        return main;
    }

    /**
     * Counts the backend's task records whose uid is the stored user id and whose task field
     * equals the given name.
     */
    private static int tasksOf(Context context, String task) throws Exception {
        int n = 0;
        for (org.json.JSONObject t : SignIn.records("tasks", "uid", LoginUtils.getLoginString(context, LoginUtils.KEY_USER_ID))) {
            n += task.equals(t.optString("task")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void readingANewsArticleEarnsItsPoints() throws Exception {
        MainActivity context = signedInWithPoints();
        int before = tasksOf(context, "view_news");

        HomeScreens.tapRow(HomeScreens.headlines(context), ViewItem.TYPE_NEWS);
        HomeScreens.opened(context, WebNewsViewActivity.class);

        // The reward toast is the sign that the report was answered; only then are the two counts
        // checked.
        TestSupport.waitFor("the reward", () -> "+1 阅读新闻".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, tasksOf(context, "view_news"));
        assertEquals(1, PreferenceStore.getInstance(context).getIntOrDefault("view_news", 0));
    }

    @Test
    public void aTaskCountsUpToItsDailyLimitButLikesAreAlwaysSent() throws Exception {
        Context context = signedInWithPoints();
        int news = tasksOf(context, "view_news");
        int likes = tasksOf(context, "like");
        // All commits share one server time, so they are counted against the same day.
        long now = TimeFormatter.getServerTimeSeconds();
        TaskReporter.commitTask(context, "view_news", "", 1, 1, now);
        // Waiting until the local counter reads 1 makes sure the second view_news below is sent
        // after the first is counted; the later assertion shows that the backend records only the
        // first.
        TestSupport.waitFor("the first article", () -> PreferenceStore.getInstance(context).getIntOrDefault("view_news", 0) == 1);
        TaskReporter.commitTask(context, "view_news", "", 1, 1, now);
        TaskReporter.commitTask(context, "like", "7", 1, 1, now);
        TestSupport.waitFor("the first like", () -> PreferenceStore.getInstance(context).getIntOrDefault("like", 0) == 1);
        // Toasts shown so far, including the first like's notice; the second like must add none.
        int notices = ShadowToast.shownToastCount();

        TaskReporter.commitTask(context, "like", "8", 1, 1, now);
        TestSupport.waitFor("the second like", () -> PreferenceStore.getInstance(context).getIntOrDefault("like", 0) == 2);

        // For example, with news at 4 and likes at 2 before, the backend must now hold 5 view_news
        // records and 4 like records.
        assertEquals(news + 1, tasksOf(context, "view_news"));
        assertEquals(likes + 2, tasksOf(context, "like"));
        // over the limit a like still counts, but earns no reward notice
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(notices, ShadowToast.shownToastCount());
    }

    @Test
    public void anInvalidTokenIsRefreshedAndTheNextTaskGoesThrough() throws Exception {
        Context context = signedInWithPoints();
        int before = tasksOf(context, "view_news");
        String old = LoginUtils.getLoginString(context, LoginUtils.KEY_TOKEN);
        // The assertion requires the backend to report that it found and expired the stored token.
        assertTrue(TestHooks.expireToken(old));

        TaskReporter.commitTask(context, "view_news", "", 1, 1, TimeFormatter.getServerTimeSeconds());
        // The rejected commit must leave a new, non-empty token stored and no task record.
        TestSupport.waitFor("a new token", () -> !old.equals(LoginUtils.getLoginString(context, LoginUtils.KEY_TOKEN)));
        assertNotEquals("", LoginUtils.getLoginString(context, LoginUtils.KEY_TOKEN));
        assertEquals(before, tasksOf(context, "view_news"));

        TaskReporter.commitTask(context, "view_news", "", 1, 1, TimeFormatter.getServerTimeSeconds());
        // Sent with the refreshed token, this commit is the one that gets recorded.
        TestSupport.waitFor("the task with the new token", () -> tasksOf(context, "view_news") == before + 1);
    }
}
