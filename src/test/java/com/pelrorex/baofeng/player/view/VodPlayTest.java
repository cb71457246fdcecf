package com.pelrorex.baofeng.player.view;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.PlayMainActivity;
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
 * V2: a video opens on its play page, which plays the pre-roll ad, then the video, with its controls;
 * V4: a match-end page plays the match's videos; V8: a playback error can be reported from the player.
 */
@RunWith(RobolectricTestRunner.class)
public class VodPlayTest {
    private static final String VIDEO = "http://static.sports.example/video/v201.mp4";
    private static final String AD = "http://static.sports.example/video/ad1603.mp4";

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    static BFCloudPlayer.STATE state(BfPlayerView view) {
        Player2 player = ReflectionHelpers.getField(view.presenter, "player");
        return player == null ? null : player.getState();
    }

    /** The play page of a video, opened the way a tap on the video in a list opens it. */
    static PlayMainActivity openVideo(long id) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoItem video = JsonItemParser.parseVideoItem(new JSONObject(PlayerMedia.get(
                "http://api.example/api/v3/android/news?id=" + id)).getJSONObject("data"));
        MatchJumpUtils.jumpToVideo(app, video, (UmengParaItem) null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(PlayMainActivity.class, intent).setup().get();
    }

    @Test
    public void videoPlaysAfterThePreRollAdAndPausesFromItsControls() throws Exception {
        PlayerMedia opened = PlayerMedia.playable();
        PlayMainActivity page = openVideo(201);
        BfPlayerView vod = (BfPlayerView) page.findViewById(R.id.bf_vod_player_view);
        TestSupport.waitFor("the video after the ad", () -> opened.urls.contains(AD) && state(vod) == BFCloudPlayer.STATE.PLAYING);
        assertTrue(opened.urls.contains(VIDEO));
        assertEquals(View.GONE, page.findViewById(R.id.bf_ad_player_and_controller_layout).getVisibility());
        assertEquals(View.VISIBLE, vod.getVisibility());

        vod.findViewById(R.id.play_ctrl_small_play_pause_img).performClick();
        TestSupport.waitFor("paused", () -> state(vod) == BFCloudPlayer.STATE.PAUSED);
    }

    /** V8: a video that cannot be played offers a report of the error, which needs a contact. */
    @Test
    public void aPlaybackErrorIsReportedWithAContact() throws Exception {
        PlayerMedia.playable();
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://static.sports.example/video/v202.mp4"), new IOException("unreadable"));
        BfPlayerView vod = (BfPlayerView) openVideo(202).findViewById(R.id.bf_vod_player_view);
        TestSupport.waitFor("the error report", () -> {
            View form = vod.findViewById(R.id.play_ctrl_faied_feedback_input_layout);
            return form != null && form.isShown();
        });
        View commit = vod.findViewById(R.id.play_ctrl_failed_commit_button);
        commit.performClick();
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) vod.findViewById(R.id.play_ctrl_failed_mobile_no_text)).setText("13800000000");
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
        PlayMainActivity page = Robolectric.buildActivity(PlayMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        BfPlayerView vod = (BfPlayerView) page.findViewById(R.id.bf_vod_player_view);
        TestSupport.waitFor("the match's video", () -> state(vod) == BFCloudPlayer.STATE.PLAYING);
        assertTrue(String.valueOf(opened.urls), opened.urls.contains("http://static.sports.example/video/v201.mp4"));
    }
}
