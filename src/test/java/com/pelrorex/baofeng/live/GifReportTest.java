/*
 * Tests that the GIF detail screen opens from two kinds of rows in the Football channel's home
 * feed. football opens that feed through HomeScreens and polls until its adapter holds a row of
 * the wanted view type. Each test then clicks inside such a row, follows the start to
 * GifReportDetailActivity with HomeScreens.opened, and polls titles until the GIF titles match the
 * expected list in order. titles reads the detail page's list adapter each time it is called, so a
 * waitFor can repeat it until the data has loaded.
 */
package com.pelrorex.baofeng.live;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.GifReportDetailActivity;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.bean.GifItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.HomeScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** L13: the GIF highlights of a match, opened from the Football channel's feed. */
@RunWith(RobolectricTestRunner.class)
public class GifReportTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    private static List<String> titles(Activity page) {
        // Titles keep the adapter's order and skip every item that is not a GifItem; before
        // loading, the result is an empty list, which the callers' waits keep polling past.
        List<String> titles = new ArrayList<>();
        Adapter adapter = ((AdapterView<?>) page.findViewById(R.id.gif_report_list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof GifItem) {
                titles.add(((GifItem) adapter.getItem(i)).getTitle());
            }
        }
        return titles;
    }

    /** The Football channel's feed, once a row of this type has come. */
    private static RecyclerView football(MainActivity main, final int type) {
        final RecyclerView rows = HomeScreens.recyclerRows(HomeScreens.showHomePage(main, "Football").getView());
        TestSupport.waitFor("a row of type " + type, () -> {
            // Every position is checked because rows of different types come in any order; the
            // predicate answers false until one row of the type is found.
            for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
                if (rows.getAdapter().getItemViewType(i) == type) {
                    return true;
                }
            }
            return false;
        });
        return rows;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMomentOfALiveMatchsTimelineOpensTheMatchsGifsNewestFirst() {
        MainActivity main = HomeScreens.main();
        final RecyclerView rows = football(main, ViewItem.TYPE_MATCH_GOING);
        // a row shows the timeline its match has been given by the row that asked for it
        final RecyclerView[] timeline = new RecyclerView[1];
        // The row and its nested list are looked up again on every poll, because the timeline's
        // adapter may only get its items after the match's data arrives.
        TestSupport.waitFor("the match's timeline", () -> (timeline[0] = (RecyclerView) HomeScreens.row(rows, ViewItem.TYPE_MATCH_GOING)
                .itemView.findViewById(R.id.rl_list)).getAdapter().getItemCount() > 0);
        // newest first: two GIFs, then a clip
        RecyclerView.Adapter<RecyclerView.ViewHolder> cells = timeline[0].getAdapter();
        // A holder is created and bound by hand so the cell exists even if the nested list has not
        // laid it out; position 1 is the second GIF of the timeline.
        RecyclerView.ViewHolder moment = cells.createViewHolder(timeline[0], cells.getItemViewType(1));
        cells.bindViewHolder(moment, 1);
        assertEquals("Opening goal header", ((TextView) moment.itemView.findViewById(R.id.tv_title)).getText().toString());
        // HomeScreens.click is used rather than performClick directly on the cell view.
        HomeScreens.click(moment.itemView);
        final GifReportDetailActivity page = HomeScreens.opened(main, GifReportDetailActivity.class);
        // The tapped moment is second on the timeline and second among the match's GIFs, as both
        // lists keep the same newest-first order.
        TestSupport.waitFor("the match's GIFs", () -> titles(page).equals(Arrays.asList("Keeper's double save", "Opening goal header")));
    }

    @Test
    public void aGifOfAVideoBlockOpensTheBlocksGifs() {
        MainActivity main = HomeScreens.main();
        // in_left is the left item of the two-video block; the click goes to it, not to the whole
        // row.
        HomeScreens.click(HomeScreens.row(football(main, ViewItem.TYPE_Video_TWO), ViewItem.TYPE_Video_TWO).itemView.findViewById(R.id.in_left));
        final GifReportDetailActivity page = HomeScreens.opened(main, GifReportDetailActivity.class);
        // The title bar shows "Moments" for a block's GIFs, and this is checked before the list
        // has been waited for.
        assertEquals("Moments", ((TextView) page.findViewById(R.id.tv_bar_title)).getText().toString());
        TestSupport.waitFor("the block's GIFs", () -> titles(page).equals(Arrays.asList("Late winner in slow motion", "Equaliser from the edge")));
    }
}
