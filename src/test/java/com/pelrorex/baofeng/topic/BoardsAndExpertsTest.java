/*
 * Robolectric tests of the community screens, built on CommunityTestBase and its Screens helpers:
 * the main screen opens on the community tab, taps move from page to page, and Screens.next builds
 * each activity that the previous one started. Checks wait for text to be shown rather than
 * reading views directly. One test tears a topic down while its experts are loading; it passes as
 * long as nothing throws.
 */
package com.pelrorex.baofeng.topic;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.activity.TopicListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * T3, T4: the categories page lists the communities by category; a community (from there or
 * from the community home) lists its threads, with its match above them when it has one; a
 * topic's second tab lists its experts.
 */
public class BoardsAndExpertsTest extends CommunityTestBase {

    @Test
    public void aCategoryOpensItsCommunityAndATopicItsExperts() {
        // Page 1 of the community tab lists the communities by category.
        MainActivity main = Screens.main(R.id.tab_community);
        View categories = Screens.communityPage(main, 1);
        Screens.waitShown(categories, "Basketball");
        Screens.tap(categories, "Hoops corner");
        TopicListActivity board = Screens.next(main);
        Screens.tap(board, "Best point guard in the league?");

        TopicDetailNewActivity topic = Screens.next(board);
        ((TabLayout) topic.findViewById(R.id.view_title)).getTabAt(1).select();
        Screens.waitShown(topic, "Cai Striker");
        Screens.waitShown(topic, "Ada Runner");
    }

    /** Left while its experts load, the topic takes their late answer quietly (the base waits for it). */
    @Test
    public void aTopicLeftWhileItsExpertsLoadTakesTheirAnswerQuietly() {
        MainActivity main = Screens.main(R.id.tab_community);
        // Page 0, the community home, lists the thread directly.
        Screens.tap(Screens.communityPage(main, 0), "Best point guard in the league?");
        // Built through a controller rather than Screens.next, so the test can pause, stop and
        // destroy the activity itself.
        ActivityController<TopicDetailNewActivity> screen = Robolectric.buildActivity(TopicDetailNewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        TopicDetailNewActivity topic = screen.get();
        Screens.waitShown(topic, "Ray Point, no contest.");
        ((TabLayout) topic.findViewById(R.id.view_title)).getTabAt(1).select();
        // Running pending transactions attaches the experts' tab and starts its load before the
        // activity is torn down.
        topic.getSupportFragmentManager().executePendingTransactions();
        screen.pause().stop().destroy();
    }

    @Test
    public void aCommunityWithAMatchShowsItAboveItsThreads() {
        MainActivity main = Screens.main(R.id.tab_community);
        // The community is tapped on the community home; its page shows the match thread and the
        // team name.
        Screens.tap(main, "Northern League talk");
        TopicListActivity board = Screens.next(main);
        Screens.waitShown(board, "Match thread: Harbor City v Riverside");
        Screens.waitShown(board, "Harbor City FC");
    }
}
