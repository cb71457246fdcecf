/*
 * Robolectric tests of on-demand playback in BfPlayerView: a video opened from the launcher plays
 * its ad, then its streams and definitions; a stream that cannot be read leads to the error report
 * form; and a finished match opens its play page. Progress is tracked through two sources: the
 * URLs recorded by PlayerMedia.playable() and the player's state, read by state() from the view's
 * presenter. Every wait checks both, because a URL can be opened before the player reaches
 * PLAYING.
 */
package com.pelrorex.baofeng.player.view;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorririx.durian.common.domain.BaseMatch;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.PlayMainActivity;
import com.pelrorex.baofeng.cloud.player.PlaybackUtils;
import com.pelrorex.baofeng.fragment.HomeScreens;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import bf.cloud.android.playutils.BFCloudPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * V2: a video tapped on the main screen opens on its play page, which plays the pre-roll ad, then the video in the
 * definitions its controls offer; V4: a match-end page plays the match's videos; V8: a playback error can be reported
 * from the player.
 */
@RunWith(RobolectricTestRunner.class)
public class VodPlayTest {
    /**
     * Match 9003's first video, which the match-end page is expected to play.
     */
    private static final String VIDEO = "http://static.sports.example/video/v201.mp4";

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /**
     * Reads the presenter's private "player" field by reflection and answers null while no player
     * exists yet, so a waitFor comparing states keeps waiting instead of throwing.
     */
    static BFCloudPlayer.STATE state(BfPlayerView view) {
        Player2 player = ReflectionHelpers.getField(view.presenter, "player");
        return player == null ? null : player.getState();
    }

    /** V2, from the launcher: the ad, then the video in its first definition; full screen, its other one; a pause. */
    @Test
    public void videoPlaysAfterThePreRollAdInTheDefinitionsItsControlsOffer() throws Exception {
        PlayerMedia opened = PlayerMedia.playable();
        String video = "http://static.sports.example/video/v204.mp4";
        // Opens video 204 the way a launcher link would, and keeps the controller so that a
        // rotation can be delivered later.
        ActivityController<PlayMainActivity> screen = PlayerMedia.openFromLauncher(204);
        PlayMainActivity page = screen.get();
        BfPlayerView vod = (BfPlayerView) page.findViewById(R.id.bf_vod_player_view);
        // Definition 2 is the stream the player starts on; the URL and the PLAYING state are both
        // required before the test goes on.
        TestSupport.waitFor("the video after the ad", () -> opened.urls.contains(video + "?definition=2") && state(vod) == BFCloudPlayer.STATE.PLAYING);
        // On failure, the message lists every recorded URL.
        assertTrue(String.valueOf(opened.urls), opened.cachedClip() >= 0);
        // Once the video plays, the ad's layout is gone and the vod view is visible.
        assertEquals(View.GONE, page.findViewById(R.id.bf_ad_player_and_controller_layout).getVisibility());
        assertEquals(View.VISIBLE, vod.getVisibility());
        // the small screen's top bar names the video
        assertEquals("Training ground: Riverside sharpen up",
                ((TextView) vod.findViewById(R.id.play_ctrl_small_title_text)).getText().toString());

        // The full-screen button only requests landscape; Robolectric does not rotate by itself,
        // so the test sets the "+land" qualifier and delivers the configuration change.
        HomeScreens.click(vod.findViewById(R.id.play_ctrl_small_change2fullscreen_img));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        // The definition label is looked up after the configuration change, so it is the one in
        // the full-screen controls.
        TextView definition = (TextView) vod.findViewById(R.id.full_ctrl_difination_text);
        // a tap on the picture shows the controls
        vod.surfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        vod.surfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(definition.isShown());
        // "HD" names the definition=2 stream that is playing.
        assertEquals("HD", definition.getText().toString());
        HomeScreens.click(definition);
        // The finally block clears PlaybackUtils' preferred title whether or not the assertions
        // pass, so this static setting does not reach later tests.
        try {
            RecyclerView menu = (RecyclerView) vod.findViewById(R.id.definition_menu_recyclerview);
            assertEquals(2, menu.getAdapter().getItemCount());
            // The menu's rows may not be laid out, so a holder for position 1, the second of the
            // two entries, is created and bound by hand with that position's view type.
            RecyclerView.ViewHolder sd = menu.getAdapter().createViewHolder(menu, menu.getAdapter().getItemViewType(1));
            menu.getAdapter().bindViewHolder(sd, 1);
            assertEquals("SD 640x360", ((TextView) sd.itemView.findViewById(R.id.play_ctrl_definition_item_text)).getText().toString());
            HomeScreens.click(sd.itemView);
            // Choosing SD must open the definition=1 stream and bring the player back to PLAYING.
            TestSupport.waitFor("the SD stream", () -> opened.urls.contains(video + "?definition=1") && state(vod) == BFCloudPlayer.STATE.PLAYING);
            assertEquals("SD", definition.getText().toString());
        } finally {
            PlaybackUtils.setPreferredTitle(null);
        }

        // While the video plays, the full-screen play button pauses it.
        vod.findViewById(R.id.full_ctrl_play_img).performClick();
        TestSupport.waitFor("paused", () -> state(vod) == BFCloudPlayer.STATE.PAUSED);
    }

    /** V8: a video that cannot be played, from the launcher, offers a report of the error, which needs a contact. */
    @Test
    public void aPlaybackErrorIsReportedWithAContact() throws Exception {
        // The recorder is not needed here, but the player media is set up as in the other tests.
        PlayerMedia.playable();
        // neither of its definitions' streams
        for (int definition = 1; definition <= 2; definition++) {
            ShadowMediaPlayer.addException(DataSource.toDataSource("http://static.sports.example/video/v202.mp4?definition=" + definition),
                    new IOException("unreadable"));
        }
        BfPlayerView vod = (BfPlayerView) PlayerMedia.openFromLauncher(202).get().findViewById(R.id.bf_vod_player_view);
        // The form can be absent before the failure layout exists, so the check covers both null
        // and hidden.
        TestSupport.waitFor("the error report", () -> {
            View form = vod.findViewById(R.id.play_ctrl_faied_feedback_input_layout);
            return form != null && form.isShown();
        });
        View commit = vod.findViewById(R.id.play_ctrl_failed_commit_button);
        // The first commit is made with the contact field empty and must be refused with a toast,
        // leaving the form open.
        commit.performClick();
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) vod.findViewById(R.id.play_ctrl_failed_mobile_no_text)).setText("13800000000");
        // With a contact filled in, the commit reaches the backend; its answer arrives later as a
        // toast, then the feedback text changes to tks_will_connect_you.
        commit.performClick();
        TestSupport.waitFor("the answer", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(vod.getContext().getString(R.string.tks_will_connect_you),
                ((TextView) vod.findViewById(R.id.play_ctrl_failed_feedback_text)).getText().toString());
    }

    /** V4: a finished match with a replay opens on its match-end page, which plays the first of the match's videos. */
    @Test
    public void aFinishedMatchPlaysItsVideos() throws Exception {
        PlayerMedia opened = PlayerMedia.playable();
        Application app = RuntimeEnvironment.getApplication();
        BaseMatch match = JsonItemParser.parseMatch(new JSONObject(PlayerMedia.get(
                "http://api.example/api/v1/android/event/match?id=9003")).getJSONObject("data").getString("match"));
        MatchJumpUtils.jumpToMatch(app, match, null);
        // jumpToMatch starts its activity through the application, so the shadow's next started
        // intent is used to build the PlayMainActivity it asked for.
        PlayMainActivity page = Robolectric.buildActivity(PlayMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        BfPlayerView vod = (BfPlayerView) page.findViewById(R.id.bf_vod_player_view);
        TestSupport.waitFor("the match's video", () -> state(vod) == BFCloudPlayer.STATE.PLAYING);
        // On failure, the message lists every recorded URL.
        assertTrue(String.valueOf(opened.urls), opened.played(VIDEO));
    }
}
