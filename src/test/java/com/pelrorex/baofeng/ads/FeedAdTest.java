/*
 * Robolectric test of the headline feed's ads: on wifi it opens the main screen and scrolls the
 * first channel's list until a feed-ad row appears. It then taps a news ad and a big gallery ad.
 * The news ad must start the web page activity with the ad's URL, and the gallery ad must start
 * the download service for an .apk. Rows are read from the adapter wrapped by the list's
 * HeaderViewListAdapter, and a pause comes before each tap to get past the app's tap throttle.
 */
package com.pelrorex.baofeng.ads;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.bean.WebViewItem;
import com.pelrorex.baofeng.dl.domain.DownloadItem;
import com.pelrorex.baofeng.dl.manager.DownloadManager;
import com.pelrorex.baofeng.fragment.HomeScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * X1: the headline feed shows the ad server's feed ads; a tap opens a web ad's page, and an app ad
 * downloads its package (on wifi).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAdTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /**
     * Returns the index of the first row of the given type, or -1 when there is none, which the
     * feed wait reads as "not yet".
     */
    private static int adRow(ListAdapter rows, int type) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (((ViewItem) rows.getItem(i)).getType() == type) {
                return i;
            }
        }
        return -1;
    }

    /** A user's taps come seconds apart: the app drops a tap that follows another within a second. */
    private static void aUsersPause() throws InterruptedException {
        // Sleeps past a second of wall time and also advances Robolectric's system clock by two
        // seconds, so the gap shows whichever clock the app reads.
        Thread.sleep(1100);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    @Test
    public void feedAdsShowAndTheirTapsOpenThePageOrDownloadTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi is set before any screen opens, since the app ad's package is expected to download
        // only on wifi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        HomeScreens.freshInstall();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_list);
        TestSupport.waitFor("the channels", () -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
        // The first channel's fragment is taken through the pager's adapter, and its view holds
        // the feed list.
        ListView list = (ListView) ((Fragment) pages.getAdapter().instantiateItem(pages, 0)).getView().findViewById(R.id.lv_list);
        TestSupport.waitFor("the feed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // scrolled to the end (again, while the first page is still being refreshed): the next page comes with the ads
        TestSupport.waitFor("the feed's ads", () -> {
            list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
            // Ad rows are looked for in the wrapped adapter, so header and footer views are not
            // counted among the items.
            return adRow(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter(), ViewItem.TYPE_AD_NEWS) >= 0;
        });
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        aUsersPause();
        // Builds the news ad's row view fresh and clicks it; the click must start exactly one
        // activity, which is read next.
        rows.getView(adRow(rows, ViewItem.TYPE_AD_NEWS), null, list).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebNewsViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.sports.example/app/ad-boots.html", ((WebViewItem) page.getSerializableExtra("webview_item")).getUrl());

        aUsersPause();
        rows.getView(adRow(rows, ViewItem.TYPE_AD_GALLERY_BIG), null, list).performClick();
        // among the downloads started (the chat's props may be fetching too), the app's package
        String apk = null;
        // Loops until an .apk download is found or no started service is left. apk stays null for
        // a download whose URL does not end in .apk, so the loop goes on past it.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null && apk == null;
                started = shadowOf(app).getNextStartedService()) {
            if (DownloadManager.class.getName().equals(started.getComponent().getClassName())) {
                String url = ((DownloadItem) started.getParcelableExtra(DownloadManager.EXTRA_ITEM)).url;
                apk = url.endsWith(".apk") ? url : null;
            }
        }
        assertEquals("http://dl.sports.example/package/game.apk", apk);
    }
}
