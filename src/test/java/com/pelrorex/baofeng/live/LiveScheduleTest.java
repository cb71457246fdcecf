/*
 * Robolectric tests of the live tab's schedule lists. Some go through the main screen, either
 * built directly or through LiveScreens.launch; the others host one schedule fragment in a plain
 * activity with LiveScreens.host. Match lists are read with matchIds, which gives match ids in
 * list order and skips header rows, and the waits poll until the backend's answers have filled the
 * list. Taps on rows, tabs and checkboxes are followed either by reading the next started intent
 * or by a further wait on the list.
 */
package com.pelrorex.baofeng.live;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.EventScoreActivity;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.MatchFollowListActivity;
import com.pelrorex.baofeng.activity.PlayMainActivity;
import com.pelrorex.baofeng.bean.ChannelLiveItem;
import com.pelrorex.baofeng.fragment.live.AttendTeamLiveFragment;
import com.pelrorex.baofeng.fragment.live.SubHotLiveNewFragment;
import com.pelrorex.baofeng.fragment.live.SubLiveSportFragment;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.utils.FileUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import static com.pelrorex.baofeng.live.LiveScreens.find;
import static com.pelrorex.baofeng.live.LiveScreens.host;
import static com.pelrorex.baofeng.live.LiveScreens.matchIds;
import static com.pelrorex.baofeng.live.LiveScreens.rowOf;
import static com.pelrorex.baofeng.live.LiveScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L1: the live tab's schedules: all matches, a sport by day, the hot schedule, followed teams. */
@RunWith(RobolectricTestRunner.class)
public class LiveScheduleTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void liveTabListsTheMatchesAndATapOpensOne() {
        // The main screen is built directly here, so the logo and guide screens that launch goes
        // through are skipped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_live).performClick();
        View tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_1").getView();
        // The first match's team is awaited before a later row is tapped, so the click lands on a
        // list that has finished loading.
        waitShown(tab, "Riverside United");
        rowOf(waitShown(tab, "Hilltop Athletic")).performClick();
        Intent match = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayMainActivity.class.getName(), match.getComponent().getClassName());
        // A missing extra reads as 0 and fails, so the assertion also proves the match id was
        // sent.
        assertEquals(9002, match.getLongExtra("match_id", 0));
    }

    @Test
    public void anEventChosenWhileARefreshLoadsListsOnlyItsMatches() {
        View live = LiveScreens.liveTab(LiveScreens.launch());
        waitShown(live, "Hilltop Athletic");
        final XListView list = (XListView) live.findViewById(R.id.xlv_live);
        // Tapping the bar title opens the event filter as a popup window, which is reached through
        // the application's shadow as the latest popup.
        live.findViewById(R.id.tv_bar_title).performClick();
        ListView events = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_live_tag_filter);
        View basketball = rowOf(waitShown(events, "Metro Basketball League"));
        // The refresh starts before the event is chosen, so its answer arrives after the choice;
        // the final list must still be exactly 9004 and 9005 and nothing from the unfiltered
        // refresh.
        list.autoRefresh();
        events.performItemClick(basketball, events.getPositionForView(basketball), 0);
        TestSupport.waitFor("the event's matches", () -> matchIds(list).equals(Arrays.asList(9004L, 9005L)));
    }

    @Test
    public void aSportsScheduleGoesByDayAndCanShowOnlyTheMatchesGoingOn() {
        // The tags value is passed on exactly as written; only id and tags are filled.
        ChannelLiveItem football = new Gson().fromJson("{\"id\":2,\"tags\":\"MTAwMDAwMg==\"}", ChannelLiveItem.class);
        FragmentActivity page = host(SubLiveSportFragment.newInstance(football, "live"));
        final AdapterView<?> list = (AdapterView<?>) page.findViewById(R.id.swipe_target);
        TestSupport.waitFor("today's matches", () -> matchIds(list).contains(9001L));
        // This is checked once the wait above has passed, so the list has loaded and 9004 is
        // absent because it belongs to another sport.
        assertFalse("another sport's match", matchIds(list).contains(9004L));

        ((CheckBox) page.findViewById(R.id.ongoing_checkbox)).performClick();
        // No wait follows the click: the going-on filter must act on the list already loaded,
        // leaving only 9001 of today's matches.
        assertEquals(Arrays.asList(9001L), matchIds(list));

        // The back control moves the schedule to the previous day, whose list is expected to hold
        // 9003 alone.
        page.findViewById(R.id.ongoing_select_back).performClick();
        TestSupport.waitFor("yesterday's matches", () -> matchIds(list).equals(Arrays.asList(9003L)));
    }

    @Test
    public void theHotScheduleHoldsTheMatchesGoingOnAndItsEventStripOpensAnEvent() {
        // The hot fragment is hosted only once the application's cache directory exists.
        TestSupport.waitFor("the events the app keeps at start", () -> new File(FileUtils.getCachePath(RuntimeEnvironment.getApplication())).exists());
        FragmentActivity page = host(SubHotLiveNewFragment.newInstance("0", "live"));
        final AdapterView<?> list = (AdapterView<?>) page.findViewById(R.id.swipe_target);
        // containsAll, not equals, so further matches in the hot schedule do not fail the test;
        // only these three must be there.
        TestSupport.waitFor("the hot schedule", () -> matchIds(list).containsAll(Arrays.asList(9001L, 9002L, 9004L)));

        // The event name is searched for only inside the event strip, so a match row showing the
        // same name is never tapped.
        rowOf(waitShown(page.findViewById(R.id.rlv_events), "Northern League")).performClick();
        Intent event = shadowOf(page).getNextStartedActivity();
        assertEquals(EventScoreActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(1, event.getLongExtra("event_id", 0));
    }

    @Test
    public void followingATeamFillsTheFollowedTeamsSchedule() {
        FragmentActivity page = host(AttendTeamLiveFragment.newInstance("live"));
        final AdapterView<?> list = (AdapterView<?>) page.findViewById(R.id.swipe_target);
        // Checked at once, before any wait: with no team followed the list is empty, and matchIds
        // gives an empty list for a null adapter too.
        assertTrue(matchIds(list).isEmpty());

        page.findViewById(R.id.iv_enter_attend_team).performClick();
        // next builds the activity that the enter-teams tap asked for, as Android would.
        MatchFollowListActivity teams = LiveScreens.next();
        View lakeside = rowOf(waitShown(teams, "Lakeside Rovers"));
        lakeside.findViewById(R.id.tv_subscribe).performClick();
        // The subscribe view must read as selected straight after the click, without waiting for
        // the backend.
        assertTrue(lakeside.findViewById(R.id.tv_subscribe).isSelected());
        teams.finish();

        // After the teams screen finishes, the page is polled until the followed team's match 9002
        // appears.
        TestSupport.waitFor("the followed team's matches", () -> matchIds(list).contains(9002L));
        assertFalse("a match without a followed team", matchIds(list).contains(9001L));
        // The followed team's name must also be shown somewhere on the page, not only be held in
        // the list's data.
        assertTrue(find(page.getWindow().getDecorView(), "Lakeside Rovers") != null);
    }
}
