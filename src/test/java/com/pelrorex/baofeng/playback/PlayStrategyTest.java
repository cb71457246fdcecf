/*
 * Robolectric tests of where a tapped video is sent. open() calls the app's jump on a built video
 * and reports the started screen's class, or the URL handed to the browser. Start times are server
 * seconds relative to now, so a case lands inside or outside a rule's window. Every test launches
 * the main screen fresh first. The second test reaches a video from the headlines instead and
 * checks the page the web player loads.
 */
package com.pelrorex.baofeng.playback;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.PlayMainActivity;
import com.pelrorex.baofeng.activity.XWalkPlayNewActivity;
import com.pelrorex.baofeng.player.view.PlayerMedia;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.xwalk.core.XWalkView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * V7: a tapped video goes where its play strategy says: the app's player, the web player or the
 * browser, by its site and by the rule of its match's event (sensitive period, non-match video)
 * that the app's configuration gives at start;
 * V6: the web player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayStrategyTest {
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    private MainActivity main;

    @Before
    public void started() {
        // The main screen is launched anew before every test, with the current time passed in.
        main = TestSupport.launch(System.currentTimeMillis());
    }

    /**
     * A partner-site video of a match of event 1 starting at the given server time in seconds. The
     * test changes the event, start, site and play code from here.
     */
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
        // The cast on null picks the overload taking an UmengParaItem.
        MatchJumpUtils.jumpToVideo(main, video, (UmengParaItem) null);
        // Each call consumes the next started intent, so consecutive calls see only their own tap.
        Intent next = shadowOf(main).getNextStartedActivity();
        // An intent with a component is a screen of the app. One without is a browser view of its
        // data URL.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void aVideoGoesWhereItsEventsRuleSays() {
        // Start times are built from server time, the clock the rule's window is measured against.
        long now = TimeFormatter.getServerTimeSeconds();
        // an event with no rule: a partner video of its match goes to the browser
        VideoItem noRule = partnerVideo(now);
        noRule.getMatch().setEventId(2);
        assertEquals("http://m.sports.example/video/880.html", open(noRule));

        // event 1's rule: within the sensitive period (two hours from the start) the web player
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

    /**
     * From the launcher: a partner's video of event 1's match, tapped in the headlines within the
     * match's sensitive period, plays in the built-in browser (V6), which loads its page.
     */
    @Test
    public void aTappedVideoOfAnEventWithARulePlaysWhereTheRuleSays() {
        // The headlines are scrolled to video 207, which is then tapped, and the intent it started
        // is returned.
        Intent tapped = PlayerMedia.tapHeadlineVideo(main, 207);
        assertEquals(XWalkPlayNewActivity.class.getName(), tapped.getComponent().getClassName());
        XWalkPlayNewActivity player = Robolectric.buildActivity(XWalkPlayNewActivity.class, tapped).setup().get();
        // Idling the main looper runs pending work, so the page has been loaded before the URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        XWalkView browser = (XWalkView) player.findViewById(R.id.xwalkWebView);
        // Under Robolectric the XWalkView's first child is a WebView, whose last loaded URL is
        // read.
        assertEquals("http://m.sports.example/video/207.html", shadowOf((WebView) browser.getChildAt(0)).getLastLoadedUrl());
    }
}
