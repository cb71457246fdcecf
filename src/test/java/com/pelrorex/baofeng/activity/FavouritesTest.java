/*
 * Keeps the top big video of the headlines from its play screen, then opens the me tab's
 * favourites list. The play screen is waited on until its collection button exists, and only then
 * is the button tapped. The list must then hold exactly that video, matched by id through the
 * object each row wraps.
 */
package com.pelrorex.baofeng.activity;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorririx.durian.common.domain.VideoItem;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.HomeScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** H11: a video kept from its page shows in "my favourites" of the me tab, stored on the device. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void keptVideoShowsInMyFavourites() {
        MainActivity main = HomeScreens.main();
        VideoItem video = (VideoItem) HomeScreens.tapRow(HomeScreens.headlines(main), ViewItem.TYPE_VIDEO_BIG);
        PlayMainActivity play = HomeScreens.opened(main, PlayMainActivity.class);
        TestSupport.waitFor("the video page", () -> play.findViewById(R.id.iv_collection) != null);
        HomeScreens.click(play.findViewById(R.id.iv_collection));

        HomeScreens.click(main.findViewById(R.id.tab_me));
        HomeScreens.click(main.findViewById(R.id.me_collection));
        MyCollectionActivity favourites = HomeScreens.opened(main, MyCollectionActivity.class);
        ListAdapter rows = HomeScreens.rows((ListView) favourites.findViewById(R.id.lv_list));
        // Exactly one row, and its video carries the tapped item's id.
        assertEquals(1, rows.getCount());
        assertEquals(video.getId(), ((VideoItem) ((ViewItem) rows.getItem(0)).getObject()).getId());
    }
}
