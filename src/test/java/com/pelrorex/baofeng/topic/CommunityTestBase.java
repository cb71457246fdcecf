/*
 * Readies every community test. The backend starts once per class, and before each test the static
 * singletons are cleared so the app builds them anew on that test's application. The clearing must
 * come before anything touches those stores. After each test, answersHandled holds it until its
 * network work is done.
 */
package com.pelrorex.baofeng.topic;

import android.os.Looper;

import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.DensityUtils;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.database.ReplyTopicDao;
import com.pelrorex.baofeng.database.TopicDao;
import com.pelrorex.baofeng.database.TopicDetailIdDao;
import com.pelrorex.baofeng.prefs.PreferenceStore;

import de.greenrobot.event.EventBus;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The community tests' start: the stand-in backend, a tall screen (lists show more rows), and an
 * app as on a fresh install. The app keeps its preferences, databases, event bus and last tap in
 * statics made with the first application a JVM sees; each test has its own application (and
 * clock), so they are let go before it starts. A test ends once the answers to its requests have
 * come and been handled: its screens stay alive, and a late answer would act on the next test's
 * stores (a refresh sent before the next sign-in, answered "expired", signs that user out).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public abstract class CommunityTestBase {

    @BeforeClass
    public static void backend() {
        // This runs once for the class, before any test's application exists.
        TestSupport.backend();
    }

    @Before
    public void freshInstall() {
        // Each of these singletons keeps its object in a static field named "instance". Setting it
        // to null makes the next use build it on the current application rather than on the first
        // one this JVM saw.
        for (Class<?> singleton : new Class<?>[]{PrefsHelper.class, PreferenceStore.class, TopicDao.class,
                TopicDetailIdDao.class, ReplyTopicDao.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        // The event bus keeps its default object in a field of its own name, so it is cleared
        // apart from the others.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // the last tap, on the clock of an earlier test, would make the next tap look like a double one
        ReflectionHelpers.setStaticField(DensityUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
        TestSupport.installedToday();
    }

    @After
    public void answersHandled() {
        // The app's OkHttpClient is taken from HttpClient3's static method client; its dispatcher
        // counts the calls still running or queued.
        final Dispatcher requests = ((OkHttpClient) ReflectionHelpers.callStaticMethod(HttpClient3.class, "client")).dispatcher();
        TestSupport.waitFor("the answers to the test's requests", () -> {
            // The counts are read before idling the main looper and again after it, because
            // handling an answer can send a new request. The wait ends only when both reads around
            // one idle are zero.
            boolean none = requests.runningCallsCount() + requests.queuedCallsCount() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            return none && requests.runningCallsCount() + requests.queuedCallsCount() == 0;
        });
    }
}
