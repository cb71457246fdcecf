/*
 * Opens an event's screens from a bare activity and checks what each one shows once the backend
 * answers. The event-home tests first wait for the event cache file that the app writes at start.
 * Event 1 is opened on the asked ranking tab, next to its schedule page. An event missing from the
 * cache gets only a schedule page. Other tests cover the news, rounds and schedule-table screens,
 * stepping the rounds to the last one, and a match's fan ranking. LiveScreens.next builds the
 * screen that was started last.
 */
package com.pelrorex.baofeng.live;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.EventScoreActivity;
import com.pelrorex.baofeng.activity.InteractionChartsActivity;
import com.pelrorex.baofeng.activity.ScheduleActivity;
import com.pelrorex.baofeng.activity.ScheduleLiveTableActivity;
import com.pelrorex.baofeng.activity.TodayNewsActivity;
import com.pelrorex.baofeng.adapter.FragmentListStatePagerAdapter;
import com.lorririx.durian.common.utils.FileUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static com.pelrorex.baofeng.live.LiveScreens.matchIds;
import static com.pelrorex.baofeng.live.LiveScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** L4: an event's home (schedule and ranking tabs), its news, rounds and schedule table, and a match's fan ranking. */
@RunWith(RobolectricTestRunner.class)
public class EventHomeTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    private static Activity from() {
        // A bare activity that has been set up, used only as the context that starts each screen.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void anEventsHomeOpensOnTheAskedTabBesideItsScheduleAndRankings() {
        // The event home screens read the events kept at start, so they are opened only after the
        // cache path exists.
        TestSupport.waitFor("the events the app keeps at start", () -> new File(FileUtils.getCachePath(RuntimeEnvironment.getApplication())).exists());
        // Starts event 1 asking for the ranking tab; the pager's current item 1 below is that tab.
        EventScoreActivity.startByEventId(from(), 1, "rankingpoint", "", null);
        EventScoreActivity home = LiveScreens.next();
        for (String tab : new String[]{"Schedule", "Table", "Scorers", "Assists"}) {
            waitShown(home.findViewById(R.id.tl_event_score), tab);
        }
        ViewPager pages = (ViewPager) home.findViewById(R.id.viewpager_event_score);
        assertEquals(1, pages.getCurrentItem());
        FragmentListStatePagerAdapter adapter = (FragmentListStatePagerAdapter) pages.getAdapter();
        WebView table = (WebView) LiveScreens.viewOfType(adapter.getItem(1).getView(), WebView.class);
        // The table page loads its ranking as a web page, and the URL is asserted to carry event
        // id 1.
        assertEquals("http://api.example/api/v3/android/event/ranking/football/team?id=1", shadowOf(table).getLastLoadedUrl());
        final AdapterView<?> schedule = (AdapterView<?>) adapter.getItem(0).getView().findViewById(R.id.swipe_target);
        // The schedule is polled until it holds matches 9001 and 9002 and does not hold 9004.
        TestSupport.waitFor("the event's schedule", () -> matchIds(schedule).containsAll(Arrays.asList(9001L, 9002L)) && !matchIds(schedule).contains(9004L));
    }

    @Test
    public void anEventMissingFromTheKeptEventsShowsItsSchedule() {
        TestSupport.waitFor("the events the app keeps at start", () -> new File(FileUtils.getCachePath(RuntimeEnvironment.getApplication())).exists());
        // Event 77 is not among the kept events, so its home has a single page, the schedule.
        EventScoreActivity.startByEventId(from(), 77, null, "", null);
        final ViewPager pages = (ViewPager) LiveScreens.next().findViewById(R.id.viewpager_event_score);
        TestSupport.waitFor("the schedule page", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);
    }

    @Test
    public void anEventsNewsCurrentRoundAndScheduleTable() {
        TodayNewsActivity.start(from(), "1", "10", "literal");
        waitShown(LiveScreens.next(), "Northern League table after round three");
        ScheduleActivity.start(from(), "1");
        waitShown(LiveScreens.next(), "Hilltop Athletic");
        ScheduleLiveTableActivity.start(from(), "1", "10");
        waitShown(LiveScreens.next(), "Riverside United");
    }

    @Test
    public void goingBackFromPastTheLastRoundShowsTheRoundBeforeIt() {
        ScheduleActivity.start(from(), "1");
        Activity rounds = LiveScreens.next();
        final TextView current = (TextView) rounds.findViewById(R.id.tv_current_round);
        TestSupport.waitFor("the current round", () -> current.getText().length() > 0);
        String last;
        do {
            last = current.getText().toString();
            rounds.findViewById(R.id.tv_next_round).performClick();
            // A final copy of the current text for the lambda, which waits for the text to change
            // or for the last-round toast to appear.
            final String shown = last;
            TestSupport.waitFor("the next round", () -> ShadowToast.showedToast("已经是最后一轮了") || !current.getText().toString().equals(shown));
        } while (!ShadowToast.showedToast("已经是最后一轮了"));
        // Removing every non-digit turns a label such as 第5轮 into 5.
        int lastRound = Integer.parseInt(last.replaceAll("\\D", ""));
        rounds.findViewById(R.id.tv_last_round).performClick();
        // One step back from the last round must show the label of the round before it, for
        // example 第4轮 after 第5轮.
        TestSupport.waitFor("the round before the last", () -> current.getText().toString().equals("第" + (lastRound - 1) + "轮"));
    }

    @Test
    public void aMatchsFanRankingListsItsPropGivers() {
        // Opens the fan ranking for match 9003 and expects both prop givers to be listed.
        InteractionChartsActivity.start(from(), "9003");
        Activity charts = LiveScreens.next();
        waitShown(charts, "Ada Runner");
        waitShown(charts, "Ben Keeper");
    }
}
