/*
 * Robolectric tests of team subscription and followed matches. In the first, a signed-in user
 * opens a match, taps a team badge, and subscribes on the team's page. That is checked in both the
 * button state and the local subscription store. In the second, a match preview's appointment is
 * kept in the followed-match store and then shown in the me tab's followed-match list. Both tests
 * go through the backend set up once for the class.
 */
package com.pelrorex.baofeng.live;

import android.support.v4.app.FragmentActivity;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.FollowMatchActivity;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.WebTeamPlayerActivity;
import com.pelrorex.baofeng.database.FollowDao;
import com.pelrorex.baofeng.database.SubscribeDao;
import com.pelrorex.baofeng.db.FollowManager;
import com.pelrorex.baofeng.fragment.MatchBeforeFragment;
import com.pelrorex.baofeng.fragment.MatchDetailFragment;
import com.pelrorex.baofeng.utils.TypeUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static com.pelrorex.baofeng.live.LiveScreens.waitShown;

/** L12: a team's page with subscribe, and the followed matches. */
@RunWith(RobolectricTestRunner.class)
public class TeamPagesTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void aTeamBadgeOpensTheTeamsPageWhereTheTeamIsSubscribed() {
        LiveScreens.signInAs("Cai Striker");
        FragmentActivity match = MatchPageTest.open(9008, MatchDetailFragment.class);
        // The left team badge of the match opens that team's page as the next screen.
        match.findViewById(R.id.iv_left_term).performClick();
        final WebTeamPlayerActivity team = LiveScreens.next();
        team.findViewById(R.id.subscribe_btn_layout).performClick();
        // The button's selected state and the local store have to agree. The store is checked with
        // team id 32 and the type code of "team".
        TestSupport.waitFor("Riverside United subscribed", () -> team.findViewById(R.id.subscribe_btn_layout).isSelected()
                && SubscribeDao.getInstance(team).isSubscribed(32, TypeUtils.toTypeCode("team")));
    }

    @Test
    public void anAppointedMatchIsAmongTheFollowedMatches() {
        // the app's two stores of followed matches are singletons that outlive Robolectric's per-test app
        ReflectionHelpers.setStaticField(FollowDao.class, "instance", null);
        ReflectionHelpers.setStaticField(FollowManager.class, "instance", null);
        FragmentActivity preview = MatchPageTest.open(9002, MatchBeforeFragment.class);
        waitShown(preview, "Lakeside Rovers");
        // Tapping the pre-order button on the preview of match 9002 must record the match in the
        // followed-match store.
        preview.findViewById(R.id.match_pre_order).performClick();
        TestSupport.waitFor("the appointment kept", () -> FollowDao.getInstance(preview).isFollowing(9002));

        // A new main screen lists the followed matches, and the me tab's entry is polled for
        // because the tab builds its views after the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        TestSupport.waitFor("the me tab", () -> main.findViewById(R.id.me_follow_match) != null);
        main.findViewById(R.id.me_follow_match).performClick();
        FollowMatchActivity followed = LiveScreens.next();
        waitShown(followed, "Hilltop Athletic");
    }
}
