/*
 * Opens the first big gallery row of the Football tab and reads the gallery screen's picture
 * counter. It then moves the pager on to the related galleries grid and opens the first one. Each
 * step waits for its view to fill, because pictures and related galleries arrive from the backend.
 */
package com.pelrorex.baofeng.activity;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.HomeScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** H8: a gallery from a channel's list, its pictures, and the related galleries after them. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void galleryShowsItsPicturesThenRelatedGalleriesThatOpenInTurn() {
        MainActivity main = HomeScreens.main();
        HomeScreens.tapRow(HomeScreens.recyclerRows(HomeScreens.showHomePage(main, "Football").getView()), ViewItem.TYPE_GALLERY_BIG);
        GalleryActivity gallery = HomeScreens.opened(main, GalleryActivity.class);
        GalleryItem shown = (GalleryItem) gallery.getIntent().getSerializableExtra("gallery");
        final TextView number = (TextView) gallery.findViewById(R.id.tv_desc_number);
        TestSupport.waitFor("the first picture", () -> number.getText().length() > 0);
        // The counter starts at the first picture over the gallery's picture count; four pictures
        // read "1/4".
        assertEquals("1/" + shown.getImages().size(), number.getText().toString());

        // past the pictures: the related galleries, not this one, at most six
        ((ViewPager) gallery.findViewById(R.id.viewpager_photos)).setCurrentItem(1, false);
        final GridView related = (GridView) gallery.findViewById(R.id.gridview_category);
        TestSupport.waitFor("related galleries", () -> related.getAdapter() != null && related.getAdapter().getCount() > 0);
        // The grid holds at most six galleries and must not include the one being shown.
        assertTrue(related.getAdapter().getCount() <= 6);
        GalleryItem first = (GalleryItem) related.getAdapter().getItem(0);
        assertNotEquals(shown.getId(), first.getId());
        // getView builds a fresh cell for position 0, which is clicked directly. The gallery it
        // opens must carry the id of that cell's item.
        HomeScreens.click(related.getAdapter().getView(0, null, related));
        GalleryActivity next = HomeScreens.opened(gallery, GalleryActivity.class);
        assertEquals(first.getId(), ((GalleryItem) next.getIntent().getSerializableExtra("gallery")).getId());
    }
}
