/*
 * Robolectric tests that drive the app's video screens against the test backend, which starts once
 * for the whole class: a finished match's video tab, pages reached through links, a timeline
 * album, a feed tweet and a single video page. Each playback test first takes a recorder from
 * PlayerMedia.playable(), then acts, then waits until the recorder holds the URL that video(id)
 * builds for the expected video. Links enter through LogoActivity in openLink, and the activity it
 * starts is fetched with LiveScreens.next(), so every test follows the app's own navigation rather
 * than building pages directly.
 */
package com.pelrorex.baofeng.player.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.DynamicHomePageActivity;
import com.pelrorex.baofeng.activity.LogoActivity;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.SingleVideoPlayActivity;
import com.pelrorex.baofeng.bean.VideoAlbumSkipItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.HomeScreens;
import com.pelrorex.baofeng.fragment.MatchDetailFragment;
import com.pelrorex.baofeng.fragment.TabMatchVideoFragment;
import com.pelrorex.baofeng.live.LiveScreens;
import com.pelrorex.baofeng.live.MatchPageTest;
import com.pelrorex.baofeng.live.MatchTabsTest;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.json.JsonItemParser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** V3: a match's video tab; V4: program and collection pages, a tweet; V5: one video with its related list. */
@RunWith(RobolectricTestRunner.class)
public class VideoPagesTest {

    /**
     * Runs once before any test in the class, so all tests share one backend and its data.
     */
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /**
     * The backend serves each video at a fixed static URL: id 203 gives .../video/v203.mp4, and
     * that exact string is what PlayerMedia records when the video plays.
     */
    private static String video(long id) {
        return "http://static.sports.example/video/v" + id + ".mp4";
    }

    /** V3: a finished match opens on its video tab, whose videos play in their rows. */
    @Test
    public void aFinishedMatchOpensOnItsVideoTabAndPlaysAVideoInline() throws Exception {
        // Match 9009 is opened on MatchDetailFragment, and the assertion checks that the pager's
        // current page, not just some page, carries the video tab's title.
        FragmentActivity screen = MatchPageTest.open(9009, MatchDetailFragment.class);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.content_viewpager);
        assertEquals("视频", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        // The tab is found by its fragment class, and its list is the RecyclerView with id
        // swipe_target inside the fragment's view.
        final RecyclerView list = (RecyclerView) MatchTabsTest.tab(screen, TabMatchVideoFragment.class).getView()
                .findViewById(R.id.swipe_target);
        // Waiting until the title is listed means the adapter is filled before the scan below
        // reads its item count.
        LiveScreens.waitListed(list, "Lions v Wolves: best dunks");
        // the video list's rows, under the match's stories, play inline
        View row = null;
        // A RecyclerView only has child views for rows laid out on screen, so the scan scrolls to
        // each position in turn and stops at the first row found or at the adapter's end.
        for (int at = 0; row == null && at < list.getAdapter().getItemCount(); at++) {
            list.scrollToPosition(at);
            // scrollToPosition only requests a layout; until isLayoutRequested turns false,
            // getChildAt would still return the rows of the previous position.
            TestSupport.waitFor("the list laid out", () -> !list.isLayoutRequested());
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                // A row must hold both the play button and the title, because other rows can show
                // the same title without a play button.
                if (child.findViewById(R.id.iv_btn_player) != null && LiveScreens.find(child, "Lions v Wolves: best dunks") != null) {
                    row = child;
                }
            }
        }
        assertNotNull("no playable row", row);
        // The recorder is taken before the click so that the URL opened by the tap is captured.
        PlayerMedia opened = PlayerMedia.playable();
        row.findViewById(R.id.iv_btn_player).performClick();
        // The row titled "best dunks" is expected to play video 203.
        TestSupport.waitFor("the video playing in its row", () -> opened.played(video(203)));
    }

    /** Opens a link into the app from the launcher, as a shared program or collection does; answers its page. */
    private static Activity openLink(String link) {
        // The isFirstRun preference is saved before LogoActivity is built and set up, so its value
        // is already in place for the whole launch.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).saveInt("isFirstRun", 60);
        // The link travels as the data of an ACTION_VIEW intent, and setup() takes LogoActivity
        // through create, start and resume.
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // LogoActivity finishing is the sign that it has passed the link on; only after that is
        // the activity it started fetched.
        TestSupport.waitFor("the link followed", logo::isFinishing);
        return LiveScreens.next();
    }

    /** V4: a program, a collection and a match's timeline album open on their pages, which play a video of theirs. */
    @Test
    public void programCollectionAndAlbumPagesPlayTheirVideos() throws Exception {
        // One recorder serves all three pages, so its URLs are cleared between them.
        PlayerMedia opened = PlayerMedia.playable();
        Activity program = openLink("http://m.sports.example/app/program?id=501&title=The%20Sunday%20Show");
        LiveScreens.waitShown(program.getWindow().getDecorView(), "The Sunday Show");
        TestSupport.waitFor("the program's first episode", () -> opened.played(video(201)));
        // Without clearing, the collection's wait for v201 would pass on the program's earlier
        // playback.
        opened.urls.clear();
        Activity collection = openLink("http://m.sports.example/app/collection?id=601");
        TestSupport.waitFor("the collection's first video", () -> opened.played(video(201)));
        LiveScreens.waitShown(collection.getWindow().getDecorView(), "Highlights: Harbor City 2-2 Lakeside");

        // a video of the timeline of an ongoing match, tapped as its row does
        VideoAlbumSkipItem album = new VideoAlbumSkipItem();
        // The album's base item is parsed from the same news payload, for id 204, that the app
        // would receive; it is then marked as a timeline item of match 9001, as a tapped timeline
        // row would mark it.
        album.setBaseItem(JsonItemParser.parseVideoItem(new JSONObject(PlayerMedia.get(
                "http://api.example/api/v3/android/news?id=204")).getJSONObject("data")));
        album.setMatchId(9001);
        album.setTimeLine(true);
        MatchJumpUtils.openVideoAlbum(RuntimeEnvironment.getApplication(), album, null);
        // Brings up the activity that openVideoAlbum started; the page itself is not needed, only
        // the playback that it begins.
        LiveScreens.next();
        TestSupport.waitFor("the album's video", () -> opened.played(video(204)));
    }

    /** V4: a tweet of a channel's feed opens on its own page. */
    @Test
    public void aTweetOfTheFeedOpensOnItsPage() {
        // Shows the Football channel on the main screen and taps its first tweet row with a
        // picture; the tweet's text must then appear on the DynamicHomePageActivity that the tap
        // opened.
        MainActivity main = HomeScreens.main();
        RecyclerView rows = HomeScreens.recyclerRows(HomeScreens.showHomePage(main, "Football").getView());
        HomeScreens.tapRow(rows, ViewItem.TYPE_TWEET_PIC);
        DynamicHomePageActivity page = HomeScreens.opened(main, DynamicHomePageActivity.class);
        LiveScreens.waitShown(page.getWindow().getDecorView(), "Three points and top of the table");
    }

    /** V5: a video opens with its related videos under it, and plays. */
    @Test
    public void oneVideoPlaysWithItsRelatedList() throws Exception {
        PlayerMedia opened = PlayerMedia.playable();
        // Video 201 is parsed from the backend's news payload, the same way the app builds a
        // VideoItem.
        VideoItem video = JsonItemParser.parseVideoItem(new JSONObject(PlayerMedia.get(
                "http://api.example/api/v3/android/news?id=201")).getJSONObject("data"));
        // start needs an activity to launch from, so a bare Activity is built for it;
        // LiveScreens.next() then brings up the page that was started.
        SingleVideoPlayActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), video, "Videos",
                new UmengParaItem("video", "7", ""));
        Activity page = LiveScreens.next();
        // The related list is the first ListView found in the page's window, and one of its
        // entries must appear before playback is checked.
        ListView list = (ListView) LiveScreens.viewOfType(page.getWindow().getDecorView(), ListView.class);
        LiveScreens.waitListed(list, "All the goals from round three");
        // The video opened is 201 itself, not one of its related videos.
        TestSupport.waitFor("the video", () -> opened.played(video(201)));
    }
}
