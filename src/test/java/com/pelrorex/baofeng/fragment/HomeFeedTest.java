/*
 * Covers the home tab: one pager page for each shown channel, what it shows with no network, and
 * the headline feed. In the feed test, paging to the list's end loads more rows and ads, a second
 * tap on the tab refreshes, and every step is checked for duplicate rows. Every test starts from a
 * fresh install through HomeScreens. The offline test depends on its order of steps: a launch with
 * nothing stored, one online launch that stores the channels, then another offline launch.
 */
package com.pelrorex.baofeng.fragment;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.bean.TweetItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.ChannelDao;
import com.pelrorex.baofeng.fragment.newslist.NewsListFragment;
import com.pelrorex.baofeng.live.LiveScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H1 the home tab's channel pages (also offline), H2 the headline feed: refresh, load more and its ads. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void homeShowsATabForEachShownChannelOfTheServersList() {
        MainActivity main = HomeScreens.main();
        // Waits until the pager's adapter has pages, which happens only once the channel list has
        // arrived.
        ViewPager pager = HomeScreens.homePages(main);
        // fixed and default channels get a page by their type; hidden ones (Tennis, Shorts) wait in the database
        StringBuilder titles = new StringBuilder();
        // Every title is followed by a space, so the expected string below ends in one.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.append(pager.getAdapter().getPageTitle(i)).append(' ');
        }
        assertEquals("Headlines Football Basketball Columns Lottery ", titles.toString());
        // Page classes follow each channel's type: the headline page, news lists, a column tab and
        // a news list tab. Page 2 is not checked.
        assertTrue(HomeScreens.page(pager, 0) instanceof HeadLineFragment);
        assertTrue(HomeScreens.page(pager, 1) instanceof NewsListFragment);
        assertTrue(HomeScreens.page(pager, 3) instanceof ColumnTabFragment);
        assertTrue(HomeScreens.page(pager, 4) instanceof NewsListTabFragment);
        // Hidden channels get no page but are still stored; here there are two of them.
        assertEquals(2, ChannelDao.getInstance(main).getChannelsByVisibility("hidden").size());
    }

    /** Offline the tabs come from the stored channels; with none stored the page says there is no network. */
    @Test
    public void offlineHomeShowsTheStoredChannelsOrSaysSo() {
        HomeScreens.freshInstall();
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the device read as offline for the launch below.
        shadowOf(network).setActiveNetworkInfo(null);
        // MainActivity.launch only sends the intent; the screen is then built and set up from the
        // started intent the shadow application recorded.
        MainActivity.launch(RuntimeEnvironment.getApplication());
        final MainActivity offline = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // A fresh install has no stored channels, so offline the screen shows its error view, with
        // the no-network text.
        TestSupport.waitFor("the error page", () -> offline.findViewById(R.id.error_saying_bg_textview) != null);
        assertEquals(offline.getString(R.string.no_net_error),
                ((TextView) offline.findViewById(R.id.error_saying_bg_textview)).getText().toString());

        // Back on Wi-Fi, one full launch loads the server's channels and, through that, stores
        // them.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        HomeScreens.homePages(HomeScreens.main());
        // Offline again, and without freshInstall, the next launch builds its five tabs from the
        // channels stored above.
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity.launch(RuntimeEnvironment.getApplication());
        MainActivity again = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals(5, HomeScreens.homePages(again).getAdapter().getCount());
    }

    @Test
    public void headlinesShowMatchesOnTopThenRefreshAndLoadMoreWithAds() {
        MainActivity main = HomeScreens.main();
        HeadLineFragment head = (HeadLineFragment) HomeScreens.page(HomeScreens.homePages(main), 0);
        final ListView list = (ListView) head.getView().findViewById(R.id.lv_list);
        final ListAdapter rows = HomeScreens.rows(list);
        // The headline page loads its rows after it is created, so this waits for the first ones.
        TestSupport.waitFor("headlines", () -> rows.getCount() > 0);
        // resident matches lead the list, the feed follows
        assertEquals(ViewItem.TYPE_HEADLINE_RESIDENT_MATCH, ((ViewItem) rows.getItem(0)).getType());
        // and the focus slides show, from the first
        LiveScreens.waitShown(list, "Harbor City stay top after late winner");
        // The row count of the first page, used below to spot that the next page has arrived.
        final int firstPage = rows.getCount();

        // scrolling to the end loads the next page, with the feed's ads in it
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        TestSupport.waitFor("the next page", () -> rows.getCount() > firstPage);
        // and again at the new end (the first load's end lets the list load again)
        final int secondPage = rows.getCount();
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        TestSupport.waitFor("the page after", () -> rows.getCount() > secondPage);
        // keys fails the test if any key appears twice across the loaded pages.
        Set<String> shown = keys(rows);
        boolean ad = false;
        for (int i = 0; i < rows.getCount(); i++) {
            int type = ((ViewItem) rows.getItem(i)).getType();
            // Counts either ad row type, for the news ads and the big gallery ads.
            ad |= type == ViewItem.TYPE_AD_NEWS || type == ViewItem.TYPE_AD_GALLERY_BIG;
        }
        assertTrue(ad);

        // tapping the shown tab again refreshes; once all is shown nothing comes twice
        HomeScreens.click(HomeScreens.homeTab(main, "Headlines"));
        // this screen's tip: a screen of the last test, answered late, may show its own tip first
        final PopupWindow[] tip = new PopupWindow[1];
        // The one-slot array carries the popup out of the lambda. The wait passes only for a popup
        // created from this screen's context, because a screen left from a previous test may show
        // its own tip later.
        TestSupport.waitFor("the refresh tip", () -> (tip[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && tip[0].getContentView().getContext() == main);
        assertEquals(main.getString(R.string.tips_update_empty), ((TextView) tip[0].getContentView().findViewById(R.id.tv_tips)).getText().toString());
        // The refresh brought nothing new, so the set of keys is unchanged and holds no
        // duplicates.
        assertEquals(shown, keys(rows));
        // and the refresh header above the rows has folded away
        list.scrollListBy(-list.getHeight() * rows.getCount());
        TestSupport.waitFor("the list laid out", () -> !list.isLayoutRequested());
        assertEquals(0, list.getFirstVisiblePosition());
        // The first child, at position 0, is the refresh header; a height of 0 means it has folded
        // back.
        assertEquals(0, list.getChildAt(0).getHeight());
    }

    /** A headline tweet is cut to seven lines: one whose first lines are blank keeps only the full-text link. */
    @Test
    public void aTweetOfBlankLinesIsCutToTheFullTextLink() {
        MainActivity main = HomeScreens.main();
        ListView list = HomeScreens.headlines(main);
        ListAdapter rows = HomeScreens.rows(list);
        int tweet = 0;
        // Walks the rows until it reaches the tweet with id 712, the one whose first lines are
        // blank.
        while (!(((ViewItem) rows.getItem(tweet)).getObject() instanceof TweetItem)
                || ((TweetItem) ((ViewItem) rows.getItem(tweet)).getObject()).getId() != 712) {
            tweet++;
        }
        // setSelection counts header views, so they are added to the row index.
        list.setSelection(tweet + list.getHeaderViewsCount());
        String link = main.getString(R.string.full_text);
        // With only blank lines to show, the cut text is just the ellipsis followed by the
        // full-text link.
        assertEquals("..." + link, LiveScreens.waitShown(list, link).getText().toString());
    }

    /** The keys of the feed rows; a key shown twice fails. */
    private static Set<String> keys(ListAdapter rows) {
        // Null keys are allowed any number of times; a non-null key that add refuses means a
        // duplicate, and the assertion fails.
        Set<String> keys = new HashSet<>();
        for (int i = 0; i < rows.getCount(); i++) {
            String key = ((ViewItem) rows.getItem(i)).getKey();
            assertTrue("shown twice: " + key, key == null || keys.add(key));
        }
        return keys;
    }
}
