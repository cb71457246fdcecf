/*
 * Tests that a match opens on the page that fits its state. open starts a match from its id
 * through PlayMainActivity.startMatch from a bare activity, then follows with LiveScreens.next and
 * polls until the fragment container holds the expected page. The first test opens several
 * matches, then picks an event in the live tab's filter, opens a partner-only match, taps one of
 * its routes and waits for the player. The second test opens a match before it starts and waits
 * for its teams, start text and news rows.
 */
package com.pelrorex.baofeng.live;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.PlayMainActivity;
import com.pelrorex.baofeng.fragment.MatchBeforeFragment;
import com.pelrorex.baofeng.fragment.MatchDetailFragment;
import com.pelrorex.baofeng.fragment.MatchLiveMainFragment;
import com.pelrorex.baofeng.fragment.PlayMatchEndFragment;
import com.pelrorex.baofeng.fragment.PlayVideoFragment;
import com.pelrorex.baofeng.fragment.matchdetail.MatchLiveSourceFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.pelrorex.baofeng.live.LiveScreens.waitShown;
import static org.robolectric.Shadows.shadowOf;

/** L5: the match page before, during and after the match. */
@RunWith(RobolectricTestRunner.class)
public class MatchPageTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /** Opens a match known by its id, as a reminder or a link does, and waits for its page. */
    public static FragmentActivity open(long matchId, final Class<? extends Fragment> page) {
        // A bare activity is enough to start from, as startMatch only needs a context to ask for
        // the match screen.
        PlayMainActivity.startMatch(Robolectric.buildActivity(Activity.class).setup().get(), matchId);
        final FragmentActivity screen = LiveScreens.next();
        // The page is chosen after the match has loaded, so the wait polls the fragment container
        // rather than checking it once.
        TestSupport.waitFor(page.getSimpleName(), () -> page.isInstance(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
        return screen;
    }

    @Test
    public void aMatchOpensOnThePageOfItsState() {
        // Each id stands for a match in a different state: 9002 before it starts, 9001 live, 9003
        // ended and 9008 on the detail page.
        open(9002, MatchBeforeFragment.class);
        waitShown(open(9001, MatchLiveMainFragment.class), "Riverside United");
        open(9003, PlayMatchEndFragment.class);
        waitShown(open(9008, MatchDetailFragment.class), "Hilltop Athletic");
        // the tennis event's match going on since yesterday, on partners' streams only: the detail
        // page on its routes, the second played in the app
        View live = LiveScreens.liveTab(LiveScreens.launch());
        // the schedule's first page in first, as a user sees it
        waitShown(live, "Hilltop Athletic");
        // The bar title opens the event filter as a popup, reached through the application's
        // shadow as the latest popup window.
        live.findViewById(R.id.tv_bar_title).performClick();
        ListView events = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_live_tag_filter);
        View tennis = LiveScreens.rowOf(waitShown(events, "Open Tennis Series"));
        events.performItemClick(tennis, events.getPositionForView(tennis), 0);
        // The tennis event's match is found by the words "legends match" in its row and must open
        // on the detail page.
        FragmentActivity partners = LiveScreens.openMatch(live, "legends match", MatchDetailFragment.class);
        View routes = MatchTabsTest.tab(partners, MatchLiveSourceFragment.class).getView().findViewById(R.id.swipe_target);
        ((View) waitShown(routes, "Partner TV").getParent()).performClick();
        // next builds the screen that the route tap asked for.
        final FragmentActivity player = LiveScreens.next();
        TestSupport.waitFor("the route's player", () -> player.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PlayVideoFragment);
    }

    @Test
    public void thePreviewShowsTheTeamsTheStartAndTheMatchsNews() {
        FragmentActivity screen = open(9002, MatchBeforeFragment.class);
        waitShown(screen, "Lakeside Rovers");
        // The start text is matched exactly as the page writes it.
        waitShown(screen, "开赛");
        // waitListed draws every row of the list, so a news item below the visible area is still
        // found.
        LiveScreens.waitListed(screen.findViewById(R.id._xlist), "Preview: Hilltop host Lakeside tonight");
    }
}
