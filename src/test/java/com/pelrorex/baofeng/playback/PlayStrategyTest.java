package com.pelrorex.baofeng.playback;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.PlayMainActivity;
import com.pelrorex.baofeng.activity.XWalkPlayNewActivity;
import com.pelrorex.baofeng.bean.ConfigSetting;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;

import org.junit.After;
import org.junit.BeforeClass;
import org.xwalk.core.XWalkView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * V7: a tapped video goes where its play strategy says: the app's player, the web player or the
 * browser, by its site and by the rule of its match's event (sensitive period, non-match video);
 * V6: the web player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayStrategyTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    private final Activity list = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void noRules() {
        PlayStrategyDispatcher.getInstance().refreshStrategies(null);
    }

    private static VideoItem partnerVideo(long matchStart) {
        VideoItem video = new VideoItem();
        video.setId(880);
        video.setSite("partner");
        video.setPlayUrl("http://m.sports.example/video/880.html");
        VideoItem.Match match = new VideoItem.Match();
        match.setEventId(1);
        match.setStartTM(matchStart);
        video.setMatch(match);
        return video;
    }

    /** Where a tap on the video leads: the started screen's class, or the url given to the browser. */
    private String open(VideoItem video) {
        MatchJumpUtils.jumpToVideo(list, video, (UmengParaItem) null);
        Intent next = shadowOf(list).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void aVideoGoesWhereItsEventsRuleSays() {
        long now = TimeFormatter.getServerTimeSeconds();
        // no rules yet: a partner video of a match goes to the browser
        assertEquals("http://m.sports.example/video/880.html", open(partnerVideo(now)));

        ConfigSetting.Rule rule = new ConfigSetting.Rule();
        rule.sensitivePlayMode = "2";
        rule.nonSensitivePlayMode = "1";
        rule.nonMatchPlayMode = "3";
        rule.sensitiveDuration = 7200;
        HashMap<String, ConfigSetting.Rule> rules = new HashMap<>();
        rules.put("1", rule);
        PlayStrategyDispatcher.getInstance().refreshStrategies(rules);

        // within the sensitive period: the web player
        assertEquals(XWalkPlayNewActivity.class.getName(), open(partnerVideo(now - 3600)));
        // after it: played directly, with its play code; without one, the browser
        VideoItem later = partnerVideo(now - 7300);
        assertEquals("http://m.sports.example/video/880.html", open(later));
        later.setPlayCode2("880-hd");
        assertEquals(PlayMainActivity.class.getName(), open(later));
        // an event video that is no match video (start 0): the browser
        assertEquals("http://m.sports.example/video/880.html", open(partnerVideo(0)));
        // the app's own videos play in the app whatever the rule
        VideoItem own = partnerVideo(now);
        own.setSite("bfonline");
        own.setPlayCode2("880-hd");
        assertEquals(PlayMainActivity.class.getName(), open(own));
    }

    /** V6: a web video plays in the built-in browser: the web player loads its page. */
    @Test
    public void aWebVideoPlaysInTheBuiltInBrowser() {
        ConfigSetting.Rule rule = new ConfigSetting.Rule();
        rule.sensitivePlayMode = rule.nonSensitivePlayMode = rule.nonMatchPlayMode = "2";
        HashMap<String, ConfigSetting.Rule> rules = new HashMap<>();
        rules.put("1", rule);
        PlayStrategyDispatcher.getInstance().refreshStrategies(rules);
        MatchJumpUtils.jumpToVideo(list, partnerVideo(0), (UmengParaItem) null);
        XWalkPlayNewActivity player = Robolectric.buildActivity(XWalkPlayNewActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        XWalkView browser = (XWalkView) player.findViewById(R.id.xwalkWebView);
        assertEquals("http://m.sports.example/video/880.html", shadowOf((WebView) browser.getChildAt(0)).getLastLoadedUrl());
    }
}
