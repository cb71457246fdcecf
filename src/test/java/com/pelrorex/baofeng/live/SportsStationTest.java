/*
 * Robolectric tests of a channel's station list, hosted as a bare fragment. One channel lists
 * stations, and tapping one starts the web player with that station's play URL. Another channel
 * has none and must show the empty page.
 */
package com.pelrorex.baofeng.live;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.XWalkPlayNewActivity;
import com.pelrorex.baofeng.bean.ChannelLiveItem;
import com.pelrorex.baofeng.bean.XwalkSkipItem;
import com.pelrorex.baofeng.fragment.live.SportsStationFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pelrorex.baofeng.live.LiveScreens.host;
import static com.pelrorex.baofeng.live.LiveScreens.rowOf;
import static com.pelrorex.baofeng.live.LiveScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** L2: the stream stations of a channel. */
@RunWith(RobolectricTestRunner.class)
public class SportsStationTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    private static ChannelLiveItem channel(int id) {
        // Only the id is set. Gson builds the bean from JSON such as {"id":2}, so no constructor
        // or setter is needed.
        return new Gson().fromJson("{\"id\":" + id + "}", ChannelLiveItem.class);
    }

    @Test
    public void aChannelsStationsAreListedAndOneOpensItsStream() {
        FragmentActivity page = host(SportsStationFragment.newInstance(channel(2)));
        waitShown(page, "Football 24");
        // The tap goes to the row's root view, found inside the row that holds the station's name.
        rowOf(waitShown(page, "Harbor City TV")).findViewById(R.id.item_sports_station_root).performClick();
        Intent stream = shadowOf(page).getNextStartedActivity();
        assertEquals(XWalkPlayNewActivity.class.getName(), stream.getComponent().getClassName());
        // The play URL reaches the web player as a serializable item in the "data" extra.
        assertEquals("http://m.sports.example/live/hctv.html", ((XwalkSkipItem) stream.getSerializableExtra("data")).getPlayUrl());
    }

    @Test
    public void aChannelWithoutStationsShowsTheEmptyPage() {
        final FragmentActivity page = host(SportsStationFragment.newInstance(channel(9)));
        // The empty view may not exist until the answer arrives, so it is checked for null before
        // its visibility.
        TestSupport.waitFor("the empty page", () -> page.findViewById(R.id.fragment_empty_subTree) != null
                && page.findViewById(R.id.fragment_empty_subTree).isShown());
    }
}
