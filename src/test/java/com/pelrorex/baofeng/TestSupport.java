/*
 * Shared helpers for the Robolectric tests. backend starts the test server and sets the device
 * clock once per class. launch drives a cold start through the logo screen to the main screen.
 * waitFor runs the main looper until a condition holds, and shownText searches a view tree.
 * Everything runs on the test thread, so work done on other threads only shows up once waitFor, or
 * an idle pass, runs the messages it posted to the main looper.
 */
package com.pelrorex.baofeng;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorririx.durian.common.prefs.PrefsHelper;
import com.pelrorex.baofeng.activity.LogoActivity;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.backend.StandInServer;
import com.pelrorex.baofeng.fragment.HomeScreens;
import com.pelrorex.baofeng.prefs.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in backend, and waiting for work that answers on other threads
 * and comes back to the main thread.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void backend() {
        StandInServer.start();
        // The device's clock reads about midday, whatever the hour of the run: the stand-in's
        // matches of today (begun an hour ago, due in two hours) then fall on one day.
        int offset = 12 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
        // The screens of the last test class may still have answers on the way; they land (and are
        // dropped, their screens being gone) here rather than in this class's first test.
        try {
            // The sleep gives replies still in flight time to post. The idle pass then runs them,
            // and any Throwable they raise is swallowed so it cannot fail this class.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable lateAnswer) {
            // a late answer to a screen of the last class
        }
    }

    /**
     * Records the install as the launcher's first run does, for tests that open the main screen
     * without it: a week must pass before the update prompt shows.
     */
    public static void installedToday() {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).saveLong("firstRunTime", System.currentTimeMillis());
    }

    /**
     * A plain start of the app, installed at the given time and its guide seen: a fresh process
     * (the app's stores empty, its start-up steps run), the logo, then the main screen once the
     * start-up has stored the app's configuration (on a device the logo's time covers that).
     */
    public static MainActivity launch(long installedAt) {
        Application app = RuntimeEnvironment.getApplication();
        HomeScreens.freshInstall();
        // Both values are written before app.onCreate runs below, so they are already in the store
        // when the start-up steps run.
        PreferenceStore.getInstance(app).saveInt("isFirstRun", 60);
        PreferenceStore.getInstance(app).saveLong("firstRunTime", installedAt);
        app.onCreate();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The main screen is built from the intent the logo started, so the logo must finish
        // first. The second wait then holds until a non-empty app_check_url shows the
        // configuration has been stored.
        waitFor("the logo's time", logo::isFinishing);
        waitFor("the app's configuration", () -> !PrefsHelper.getInstance(app).getString("app_check_url", "").isEmpty());
        return Robolectric.buildActivity(MainActivity.class, shadowOf(logo).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper (and the app's own delayed messages) until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                // Boolean.TRUE.equals counts a null answer as false. The condition is checked
                // right after an idle pass and before the clock moves, so one that is already true
                // returns at once; callers pass () -> true to get just that single drain.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                // The real sleep lets other threads post their results. Advancing the looper clock
                // by 100 ms then runs delayed messages that have come due; for example, a message
                // posted 250 ms ahead runs in the third round.
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            // Only Exceptions are wrapped with the label. An AssertionError from the condition
            // passes through unchanged, and so does the timeout from fail, which sits outside the
            // try.
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** The first shown text view of the tree (the view itself included) whose text matches, or null. */
    public static TextView shownText(View view, Predicate<CharSequence> matches) {
        // Depth-first, parent before children, in child order. A view that is not shown ends the
        // search of its whole subtree, because none of its descendants can be shown either.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && matches.test(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) view).getChildAt(i), matches);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
