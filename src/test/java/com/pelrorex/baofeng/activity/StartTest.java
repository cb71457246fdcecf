/*
 * Robolectric tests for the app's start: the logo screen sends a first run to the guide and a
 * later run to the main screen, and the guide's last page signs in and moves on. Each test starts
 * from a fresh install, so the first-run flag begins set. The first test then relies on the logo
 * screen clearing that flag before the second launch in the same test.
 */
package com.pelrorex.baofeng.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.fragment.HomeScreens;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.utils.LoginUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S1, S2: the launcher opens the guide on the first run and the main screen after that. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Before
    public void freshInstall() {
        HomeScreens.freshInstall();
    }

    @Test
    public void firstRunShowsTheGuideThenTheMainScreenWithItsTabs() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The logo screen finishes after its delay, so the test polls isFinishing before reading
        // the activity it started.
        TestSupport.waitFor("the logo's time", logo::isFinishing);
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(false, PreferenceStore.getInstance(logo).isFirstRun());

        // A second launch in the same test sees the flag cleared by the first. The intent this
        // launch starts is then reused to build MainActivity, so the main screen gets the same
        // extras.
        LogoActivity again = Robolectric.buildActivity(LogoActivity.class).setup().get();
        TestSupport.waitFor("the logo's time", again::isFinishing);
        next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.main_container));
        assertNotNull(main.findViewById(R.id.tab_me));
    }

    @Test
    public void guideEndsWithTheLoginPageWhoseSignInKeepsTheServersToken() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Two page-up taps from page 0 reach index 2, the last of the three pages, where the
        // page-up button is gone.
        guide.findViewById(R.id.guide_page_up).performClick();
        guide.findViewById(R.id.guide_page_up).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, guide.findViewById(R.id.guide_page_up).getVisibility());

        guide.findViewById(R.id.btn_login_qq).performClick();
        // The two waits poll in turn: first for the stored token, then for a started intent that
        // names MainActivity. Each call of getNextStartedActivity takes one started intent, so any
        // other starts are consumed while polling.
        TestSupport.waitFor("the token", () -> LoginUtils.isLoggedIn(guide));
        TestSupport.waitFor("the main screen", () -> {
            Intent next = shadowOf(guide).getNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertTrue(guide.isFinishing());
    }
}
