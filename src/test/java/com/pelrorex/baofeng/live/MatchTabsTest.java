/*
 * Robolectric tests that open a finished match's page, click one of its title tabs by label, and
 * check what that tab's page loads. The static tab helper finds a pager page by class among the
 * child fragments of the fragment in the activity's container, and MatchTopicTest reuses it. One
 * test reads the URLs loaded into the data and odds pages' WebViews. The other waits for entries
 * in the content page's list. The backend is set up once for the class before any test runs.
 */
package com.pelrorex.baofeng.live;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.fragment.MatchDetailFragment;
import com.pelrorex.baofeng.fragment.matchdetail.MatchDataFragment;
import com.pelrorex.baofeng.fragment.matchdetail.MatchOddsFragment;
import com.pelrorex.baofeng.live.matchdetail.MatchNewsFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pelrorex.baofeng.live.LiveScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** L10 and L11: a finished match's data, odds and content tabs. */
@RunWith(RobolectricTestRunner.class)
public class MatchTabsTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /** The page of the match page's pager of the given kind. */
    public static <T extends Fragment> T tab(FragmentActivity screen, Class<T> kind) {
        // The match page is the fragment in the container, and its tabs are searched among that
        // fragment's child fragments. The first page that is an instance of the class is returned.
        // If none matches, the AssertionError names the class, e.g. "no MatchOddsFragment page".
        Fragment detail = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment page : detail.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(page)) {
                return kind.cast(page);
            }
        }
        throw new AssertionError("no " + kind.getSimpleName() + " page");
    }

    @Test
    public void theDataAndOddsTabsLoadTheMatchsWebPages() {
        FragmentActivity screen = MatchPageTest.open(9009, MatchDetailFragment.class);
        waitShown(screen.findViewById(R.id.title_tablayout), "数据").performClick();
        // The WebView is found by type inside the page's view rather than by id.
        final WebView data = (WebView) LiveScreens.viewOfType(tab(screen, MatchDataFragment.class).getView(), WebView.class);
        // The stats URL carries the same id, 9009, that opened the match. It loads after the tab
        // click, so it is polled for.
        TestSupport.waitFor("the stats page", () -> "http://m.sports.example/app/stats.html?id=9009".equals(shadowOf(data).getLastLoadedUrl()));
        WebView odds = (WebView) LiveScreens.viewOfType(tab(screen, MatchOddsFragment.class).getView(), WebView.class);
        // The odds page is read without waiting, so this assertion needs its URL to be loaded by
        // the time the stats page's is.
        assertEquals("http://api.sportsapp.example/api/v3/android/lottery/odds/h5?match_id=9009", shadowOf(odds).getLastLoadedUrl());
    }

    @Test
    public void theContentTabShowsTheMatchsStoriesAndTheEventsNews() {
        FragmentActivity screen = MatchPageTest.open(9009, MatchDetailFragment.class);
        waitShown(screen.findViewById(R.id.title_tablayout), "赛况").performClick();
        MatchNewsFragment content = tab(screen, MatchNewsFragment.class);
        View list = content.getView().findViewById(R.id.swipe_target);
        // A story of the match and a news item of its event must both turn up in the same list.
        LiveScreens.waitListed(list, "Metro Lions extend winning run to three");
        LiveScreens.waitListed(list, "Basketball: five numbers from week four");
    }
}
