package com.pelrorex.baofeng.topic;

import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.DensityUtils;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.database.ReplyTopicDao;
import com.pelrorex.baofeng.database.TopicDao;
import com.pelrorex.baofeng.database.TopicDetailIdDao;
import com.pelrorex.baofeng.prefs.PreferenceStore;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The community tests' start: the stand-in backend, a tall screen (lists show more rows), and an
 * app as on a fresh install. The app keeps its preferences, databases, event bus and last tap in
 * statics made with the first application a JVM sees; each test has its own application (and
 * clock), so they are let go before it starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public abstract class CommunityTestBase {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Before
    public void freshInstall() {
        for (Class<?> singleton : new Class<?>[]{PrefsHelper.class, PreferenceStore.class, TopicDao.class,
                TopicDetailIdDao.class, ReplyTopicDao.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // the last tap, on the clock of an earlier test, would make the next tap look like a double one
        ReflectionHelpers.setStaticField(DensityUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
        TestSupport.installedToday();
    }
}
