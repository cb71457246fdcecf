/*
 * Follows a topic and checks the two followed lists: the community tab's followed page, entered
 * through its not-signed-in prompt, and the me tab's followed topics screen. The followed page
 * must first show its empty message, so the later listing can only come from the follow made here.
 */
package com.pelrorex.baofeng.topic;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.MoreFollowTopicActivity;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;

import org.junit.Test;

/**
 * T2: the community's followed page asks a signed-out user to sign in, then lists what the user
 * follows from a topic's page; the "me" tab's followed topics list it too.
 */
public class FollowedTopicsTest extends CommunityTestBase {

    @Test
    public void aFollowedTopicIsListedOnTheFollowedPages() {
        MainActivity main = Screens.main(R.id.tab_community);
        Screens.communityPage(main, 2).findViewById(R.id.tv_error_not_login).performClick();
        Screens.signIn(Screens.next(main));
        Screens.waitShown(main, main.getString(R.string.follow_topic_is_null));

        Screens.communityPage(main, 0);
        Screens.tap(main, "Best point guard in the league?");
        TopicDetailNewActivity topic = Screens.next(main);
        // The topic page's right-hand bar button follows the topic. The page is then closed, which
        // leaves the main screen in front.
        topic.findViewById(R.id.iv_bar_right1).performClick();
        topic.finish();

        Screens.communityPage(main, 2);
        Screens.waitShown(main, "Best point guard in the league?");
        Screens.tab(main, R.id.tab_me);
        main.findViewById(R.id.me_follow_topic).performClick();
        MoreFollowTopicActivity followed = Screens.next(main);
        Screens.waitShown(followed, "Best point guard in the league?");
    }
}
