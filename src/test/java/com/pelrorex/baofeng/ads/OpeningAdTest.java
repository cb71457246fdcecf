/*
 * Robolectric test that the logo screen shows the opening ad and that a tap on it starts the ad's
 * web page and the main screen. It writes the stored isFirstRun value before launch and waits
 * until the ad picture is on screen. It then reads the two started activities one after the other.
 */
package com.pelrorex.baofeng.ads;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.LogoActivity;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.WebViewItem;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.lorririx.durian.common.utils.DensityUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** X1: the opening ad takes the launcher's screen, and a tap opens its page over the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OpeningAdTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void theOpeningAdShowsAtStartAndATapOpensItsPageOverTheMainScreen() {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).saveInt("isFirstRun", 60);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        final View picture = logo.findViewById(R.id.iv_opening_ad);
        // The picture shows only once the ad is ready, so the test polls isShown rather than
        // checking right after setup.
        TestSupport.waitFor("the opening ad", picture::isShown);
        // the app takes a tap soon after another for a double tap: no tap came in the last minute
        ReflectionHelpers.setStaticField(DensityUtils.class, "lastClickTime", SystemClock.elapsedRealtime() - 60000L);
        picture.performClick();
        // Each getNextStartedActivity call takes one started intent, so these two reads must find
        // exactly the ad's page and the main screen.
        Intent page = shadowOf(logo).getNextStartedActivity();
        assertEquals(WebNewsViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.sports.example/app/ad-tickets.html", ((WebViewItem) page.getSerializableExtra("webview_item")).getUrl());
        // started first, under the ad's page
        assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
    }
}
