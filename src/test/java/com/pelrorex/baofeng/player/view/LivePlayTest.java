/*
 * Robolectric tests of live playback through the app's own player. openLivePage fetches match 9001
 * from the backend, lets the app's jump build the intent a list tap would, and creates the play
 * page from it. PlayerMedia records every media URL opened, in order. playing() reads the player's
 * state by reflection. On wifi the ad clip must open before the stream plays. On mobile data the
 * stream must wait for the user's go-on tap.
 */
package com.pelrorex.baofeng.player.view;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.lorririx.durian.common.domain.BaseMatch;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.PlayMainActivity;
import com.pelrorex.baofeng.cloud.player.PlaybackUtils;
import com.pelrorex.baofeng.player.Player2;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.json.JsonItemParser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import bf.cloud.android.playutils.BFCloudPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** V1: an ongoing match opens on its live page, which plays the pre-roll ad and then the stream. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayTest {
    /**
     * The live stream URL the tests look for among the URLs the media player opened.
     */
    private static final String STREAM = "http://static.sports.example/video/live9001-hd.m3u8";

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /** The live page of match 9001, opened the way a tap on the match in a list opens it. */
    static BfPlayerView openLivePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The backend's JSON answer is parsed the way the app parses a list item, from data.match.
        BaseMatch match = JsonItemParser.parseMatch(new JSONObject(PlayerMedia.get(
                "http://api.example/api/v1/android/event/match?id=9001")).getJSONObject("data").getString("match"));
        MatchJumpUtils.jumpToMatch(app, match, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        PlayMainActivity page = Robolectric.buildActivity(PlayMainActivity.class, intent).setup().get();
        // The player view is taken from inside the live view that wraps it with the ad.
        return ((BfAdLivePlayerView) page.findViewById(R.id.view_live_player)).getPlayerView();
    }

    static boolean playing(BfPlayerView view) {
        // The presenter's private player field is read by reflection, and a null player counts as
        // not playing.
        Player2 player = ReflectionHelpers.getField(view.presenter, "player");
        return player != null && player.getState() == BFCloudPlayer.STATE.PLAYING;
    }

    @Test
    public void liveMatchPlaysThePreRollAdThenItsStream() throws Exception {
        PlayerMedia opened = PlayerMedia.playable();
        BfPlayerView live = openLivePage();
        // This waits until a cached clip, the ad, has opened and the player reports PLAYING.
        TestSupport.waitFor("the stream after the ad", () -> opened.cachedClip() >= 0 && playing(live));
        // The ad has to have opened before the last opening of the stream. If the stream never
        // opened, lastIndexOf gives -1 and this fails.
        assertTrue(opened.cachedClip() < opened.urls.lastIndexOf(STREAM));
        assertEquals(View.VISIBLE, live.getVisibility());
    }

    @Test
    public void onMobileDataTheStreamWaitsUntilTheUserGoesOn() throws Exception {
        PlayerMedia opened = PlayerMedia.playable();
        // This comes after playable(), so mobile data replaces the wifi that playable() set.
        PlayerMedia.onNetwork(ConnectivityManager.TYPE_MOBILE);
        BfPlayerView live = openLivePage();
        // Five seconds of main-looper time pass, and the stream still must not have opened.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(opened.urls.contains(STREAM));
        View goOn = live.findViewById(R.id.play_ctrl_3g_continue_play_btn);
        assertTrue(goOn.isShown());
        // "always play on mobile data", then go on
        live.findViewById(R.id.play_ctrl_3g_play_checkbox).performClick();
        goOn.performClick();
        try {
            TestSupport.waitFor("the stream", () -> playing(live));
        } finally {
            // The stored mobile-play allowance is reset even when the wait fails, so later tests
            // start without it.
            PlaybackUtils.setMobilePlayAllowed(false);
        }
    }
}
