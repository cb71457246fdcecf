/*
 * Checks two home screens against the test backend: a channel page's news list, and the discover
 * tab. The first opens the Football page and grows its list by pulling up for more. The second
 * checks the discover tab's slides, then taps its first entrance and follows it into the web news
 * screen. Each test starts from HomeScreens.main(), a fresh install launched as the launcher would
 * launch it.
 */
package com.pelrorex.baofeng.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.live.LiveScreens;
import com.pelrorex.baofeng.view.swipetoloadlayout.SwipeToLoadLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** H3 a channel's news list and pulling up for more; H5 the discover tab. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPagesTest {

    @BeforeClass
    public static void backend() {
        // Runs once before either test, so both screens load their data from the same backend.
        TestSupport.backend();
    }

    @Test
    public void channelPageListsItsNewsAndPullingUpBringsMore() {
        MainActivity main = HomeScreens.main();
        View page = HomeScreens.showHomePage(main, "Football").getView();
        final RecyclerView rows = HomeScreens.recyclerRows(page);
        // The row count before loading more; the wait below passes only once the adapter holds
        // more rows than this.
        final int first = rows.getAdapter().getItemCount();
        ((SwipeToLoadLayout) page.findViewById(R.id.single_video_swipeToLoadLayout)).setLoadingMore(true);
        TestSupport.waitFor("more news", () -> rows.getAdapter().getItemCount() > first);
    }

    /** H5 and H7: the discover tab shows its slides, and its entrances open their web pages. */
    @Test
    public void discoverTabEntrancesOpenTheirWebPages() {
        MainActivity main = HomeScreens.main();
        HomeScreens.click(main.findViewById(R.id.tab_found));
        // The discover tab's fragment is looked up by its tag, main_tab_2, and its recycler list
        // is awaited until it has rows.
        RecyclerView rows = HomeScreens.recyclerRows(main.getSupportFragmentManager().findFragmentByTag("main_tab_2").getView());
        // the top carousel and the live stations show their slides
        LiveScreens.waitShown(rows, "Fan poll: player of the month");
        LiveScreens.waitShown(rows, "Harbor City TV");
        GridView entrances = (GridView) HomeScreens.row(rows, ViewItem.TYPE_FOUND_ENTRANCE).itemView.findViewById(R.id.entrance_gv);
        // The entrance grid of the first found-entrance row, made and bound by HomeScreens.row,
        // holds exactly two entrances.
        assertEquals(2, entrances.getAdapter().getCount());
        // Clicks the first entrance through the grid's item-click path, using a view the adapter
        // makes for position 0, as a tap would.
        entrances.performItemClick(entrances.getAdapter().getView(0, null, entrances), 0, 0);
        WebNewsViewActivity page = HomeScreens.opened(main, WebNewsViewActivity.class);
        final WebView web = (WebView) page.findViewById(R.id.webview);
        // The web view's last loaded URL and the bar title show which entrance the screen was
        // opened for.
        assertEquals("http://m.sports.example/app/lottery.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Lottery", ((TextView) page.findViewById(R.id.tv_bar_title)).getText().toString());
    }
}
