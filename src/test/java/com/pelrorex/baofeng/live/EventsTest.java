/*
 * Robolectric tests of the live tab's event screens, with TestSupport.backend called before the
 * class and again after each test. One test hosts SubLiveEventFragment for a channel item parsed
 * from JSON. It turns each EventGroupBean row of the adapter into a "group:event,event," string
 * and checks their order, then taps an event and reads the intent it started. The other test
 * builds MatchFollowListActivity, waits for a team of the first tab, switches tabs and waits for a
 * team of the new tab.
 */
package com.pelrorex.baofeng.live;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.EventScoreActivity;
import com.pelrorex.baofeng.activity.MatchFollowListActivity;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.ChannelLiveItem;
import com.pelrorex.baofeng.bean.EventGroupBean;
import com.pelrorex.baofeng.fragment.live.SubLiveEventFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.pelrorex.baofeng.live.LiveScreens.host;
import static com.pelrorex.baofeng.live.LiveScreens.rowOf;
import static com.pelrorex.baofeng.live.LiveScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** L3: the events by category, and the teams of each event. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /**
     * The teams screen loads every event's page at once, and some may still be loading when a test
     * ends: they answer here, not in the next test's start (where no activity thread exists yet).
     */
    @After
    public void lateAnswers() {
        TestSupport.backend();
    }

    @Test
    public void visibleEventsAreGroupedHotFirstThenByGroupThenTheRestAndOneOpensItsHome() {
        // Only the id field is filled; every other field of the item keeps Gson's default.
        ChannelLiveItem events = new Gson().fromJson("{\"id\":8}", ChannelLiveItem.class);
        FragmentActivity page = host(SubLiveEventFragment.newInstance(events, "live"));
        final AdapterView<?> list = (AdapterView<?>) page.findViewById(R.id.swipe_target);
        // Waits for more than three rows rather than just a non-null adapter, so the groups are
        // not read from a list that is still empty or partly filled.
        TestSupport.waitFor("the event groups", () -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only group header items are read; any other row is skipped, and each group's events
            // come from its getData list instead.
            if (list.getAdapter().getItem(i) instanceof EventGroupBean) {
                EventGroupBean group = (EventGroupBean) list.getAdapter().getItem(i);
                // Every name ends with a comma, so a group of one event reads e.g.
                // "Basketball:Metro Basketball League,".
                StringBuilder names = new StringBuilder(group.getName()).append(':');
                for (ChannelItem event : group.getData()) {
                    names.append(event.getName()).append(',');
                }
                groups.add(names.toString());
            }
        }
        // The hot group comes first under its string resource name, then one group per sport, then
        // the other group; an event may sit both in the hot group and in its sport's group, as
        // Northern League does.
        assertEquals(Arrays.asList(page.getString(R.string.tab_live_hot_event) + ":Northern League,Metro Basketball League,",
                "Football:Northern League,Coastal Cup,", "Basketball:Metro Basketball League,",
                page.getString(R.string.tab_live_other_event) + ":Open Tennis Series,Winter Games,"), groups);

        // rowOf climbs from the matched text view to the list row, so the click reaches the row
        // rather than the label.
        rowOf(waitShown(page, "Coastal Cup")).performClick();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(EventScoreActivity.class.getName(), home.getComponent().getClassName());
        // With 0 as the default, an intent without the extra fails this assertion instead of
        // passing by chance.
        assertEquals(2, home.getLongExtra("event_id", 0));
    }

    @Test
    public void eachEventsTabListsItsTeams() {
        // setup drives the activity through create, start and resume, so its first tab begins
        // loading at once.
        MatchFollowListActivity teams = Robolectric.buildActivity(MatchFollowListActivity.class).setup().get();
        waitShown(teams, "Harbor City FC");
        // The tab label is searched for only inside the vertical tab layout, so a team row showing
        // the same event name is never the one clicked.
        waitShown(teams.findViewById(R.id.verticaltablayout), "Metro Basketball League").performClick();
        waitShown(teams, "Metro Lions");
    }
}
