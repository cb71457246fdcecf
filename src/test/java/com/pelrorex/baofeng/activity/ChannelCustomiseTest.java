/*
 * Drives the channel editor from the home screen with native graphics. Each wait round draws the
 * editor's window into an off-screen bitmap, and the moved cell's count is read after each frame.
 * After the editor closes, the test starts the main screen again through MainActivity.launch and
 * compares the full tab order, showing that the user's choice outlives a fresh load of the
 * server's channel list.
 */
package com.pelrorex.baofeng.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.fragment.HomeScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * H10: a hidden channel moved into the home's channels becomes a tab, and stays one when the
 * server lists it hidden again on the next start. The move is animated, so frames are drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelCustomiseTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void movedChannelBecomesATabAndStaysOne() {
        MainActivity main = HomeScreens.main();
        HomeScreens.homePages(main);
        HomeScreens.click(main.findViewById(R.id.iv_channel_manage));
        final ChannelActivity channels = HomeScreens.opened(main, ChannelActivity.class);
        final GridView other = (GridView) channels.findViewById(R.id.otherGridView);
        // Two hidden channels at the start. Moving the first should leave one, which is what the
        // wait below checks.
        assertEquals(2, other.getAdapter().getCount());
        other.performItemClick(other.getChildAt(0), 0, 0);
        // the moving cell's animation runs as frames are drawn
        final Bitmap screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        TestSupport.waitFor("the move", () -> {
            // The animation of the moving cell runs as frames are drawn, so the whole decor view
            // is drawn into the 320 by 480 bitmap every round before the count is read.
            channels.getWindow().getDecorView().draw(new Canvas(screen));
            return other.getAdapter().getCount() == 1;
        });
        HomeScreens.click(channels.findViewById(R.id.iv_close));
        // Each title is followed by a space (see titles), so the tab list must end with "Tennis ".
        TestSupport.waitFor("the new tab", () -> titles(HomeScreens.homePages(main)).endsWith("Tennis "));

        // the next start: the server still lists Tennis hidden, the user's choice stays
        MainActivity.launch(RuntimeEnvironment.getApplication());
        MainActivity next = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("Headlines Football Basketball Columns Lottery Tennis ", titles(HomeScreens.homePages(next)));
    }

    /**
     * Joins the page titles, each followed by one space; three pages A, B, C give "A B C ".
     */
    private static String titles(ViewPager pager) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.append(pager.getAdapter().getPageTitle(i)).append(' ');
        }
        return titles.toString();
    }
}
