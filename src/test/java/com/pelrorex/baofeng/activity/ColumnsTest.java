/*
 * Tests of the home pager's Columns and Lottery tabs, opened by title through
 * HomeScreens.showHomePage, with rows found in the page's recycler view by view type. The class
 * runs with native graphics for the share card, which must be laid out to a real size before it is
 * confirmed. The three tests follow a column shortcut to its home, a lottery game to its web page,
 * and a big column row's comment and share bar through two dialogs.
 */
package com.pelrorex.baofeng.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.lorririx.durian.common.domain.ColumnBlockItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.HomeScreens;
import com.pelrorex.baofeng.live.LiveScreens;
import com.pelrorex.baofeng.ui.ShareNewsDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * H4: the home's columns and lottery tabs, a column's home, and the comment and share bar of a column row;
 * H16's picture card (drawn, hence real graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColumnsTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void columnsTabLeadsToAColumnsHomeWithItsItems() {
        MainActivity main = HomeScreens.main();
        RecyclerView rows = HomeScreens.recyclerRows(HomeScreens.showHomePage(main, "Columns").getView());
        ViewPager columns = (ViewPager) HomeScreens.row(rows, ViewItem.TYPE_COLUMN_SHORTCOUNT).itemView.findViewById(R.id.vp_column_header);
        // instantiateItem builds page 0 of the header pager directly, so its children exist
        // without waiting for the pager to lay out.
        ViewGroup firstPage = (ViewGroup) columns.getAdapter().instantiateItem(columns, 0);
        assertEquals("Match Day", ((TextView) firstPage.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        HomeScreens.click(firstPage.getChildAt(0));
        ColumnHomeActivity home = HomeScreens.opened(main, ColumnHomeActivity.class);
        // The id comes from the extra the column home was started with, which ties the tapped
        // shortcut to the screen it opened.
        assertEquals(801, ((ColumnBlockItem) home.getIntent().getSerializableExtra("block")).getId());
        final RecyclerView items = (RecyclerView) home.findViewById(R.id.recycler_view);
        // The adapter is checked for null first, because the list may have none until the column's
        // answer arrives.
        TestSupport.waitFor("the column's items", () -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0);
    }

    /** The lottery tab: its slides show, and its game shortcuts open the game's web page (H7). */
    @Test
    public void lotteryTabGamesOpenTheirPages() {
        MainActivity main = HomeScreens.main();
        RecyclerView rows = HomeScreens.recyclerRows(HomeScreens.showHomePage(main, "Lottery").getView());
        // Waiting for the guide text makes sure the lottery rows have loaded before the hot row is
        // looked up.
        LiveScreens.waitShown(rows, "Stand-in lottery guide");
        HomeScreens.click(HomeScreens.row(rows, ViewItem.TYPE_LOTTERY_HOT).itemView.findViewById(R.id.lottery_guess_football));
        WebNewsViewActivity page = HomeScreens.opened(main, WebNewsViewActivity.class);
        assertEquals("http://api.appserver.example/api/v3/android/lottery/h5?type=jz",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void columnRowBarOpensTheCommentsAndSharesThePictureCard() {
        MainActivity main = HomeScreens.main();
        RecyclerView rows = HomeScreens.recyclerRows(HomeScreens.showHomePage(main, "Columns").getView());
        RecyclerView.ViewHolder row = HomeScreens.row(rows, ViewItem.TYPE_COLUMN_BIG_NEWS);
        HomeScreens.click(row.itemView.findViewById(R.id.column_comment_layout));
        // The comment button only starts the article. Its intent is checked without building that
        // screen, and its news item is used below to check the card's title.
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(WebNewsViewActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getBooleanExtra("isShowComment", false));

        HomeScreens.click(row.itemView.findViewById(R.id.column_share_layout));
        ShareNewsDialog card = (ShareNewsDialog) ShadowDialog.getLatestDialog();
        NewsItem news = (NewsItem) article.getSerializableExtra("news_item");
        assertEquals(news.getTitle(), ((TextView) card.findViewById(R.id.column_share_news_title_tv)).getText().toString());
        // A height above zero means the card has been laid out. Confirming is only tried after
        // that.
        TestSupport.waitFor("the card drawn", () -> card.findViewById(R.id.share_bitmap_rl).getHeight() > 0);
        HomeScreens.click(card.findViewById(R.id.share_confirm_btn));
        // Confirming must both close the card and show a new dialog, the network picker whose
        // friend button is tapped next.
        TestSupport.waitFor("the networks", () -> !card.isShowing() && ShadowDialog.getLatestDialog() != card);
        HomeScreens.click(ShadowDialog.getLatestDialog().findViewById(R.id.wechat_friend_btn));
        // No messaging app is installed in this test, so the pick ends in the not-installed toast.
        assertEquals(main.getString(R.string.wechat_not_installed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
