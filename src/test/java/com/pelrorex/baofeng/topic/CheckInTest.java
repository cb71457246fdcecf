/*
 * Drives the check-in screens against the backend that CommunityTestBase sets up. A check-in
 * topics list is opened with a type id, a topic's check-in page is reached by tapping a row, and
 * the card and badge screens are opened directly with their extras. Screens moves each step on by
 * reading the intent the current screen has just started. The pages behind the topic's tabs are
 * reached through page, which selects a tab and then looks up the fragment the view pager made for
 * it.
 */
package com.pelrorex.baofeng.topic;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.CheckInListActivity;
import com.pelrorex.baofeng.activity.TopicClockInDetailActivity;
import com.pelrorex.baofeng.activity.TopicClockinDetailsActivity;
import com.pelrorex.baofeng.fragment.BadgeListFragment;
import com.pelrorex.baofeng.utils.LoginUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * T8: the check-in topics list opens a topic's check-ins, where the user checks in and then
 * appears among them, its teammates ranking and the topics ranking; the user's own cards and
 * the team badges list what the server holds.
 */
public class CheckInTest extends CommunityTestBase {

    @Test
    public void checkingInAddsTheUserToTheTopicsCheckIns() {
        Screens.signIn();
        // The user's name is read back from the login store after signing in, so the test can wait
        // for that exact name to show among the check-ins.
        String me = LoginUtils.getLoginString(RuntimeEnvironment.getApplication(), LoginUtils.KEY_NAME);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckInListActivity.class).putExtra("thread_type_id", 1);
        CheckInListActivity list = Robolectric.buildActivity(CheckInListActivity.class, intent).setup().get();
        Screens.waitShown(list, "Morning run club");
        Screens.tap(list, "Daily stadium check-in");

        TopicClockInDetailActivity topic = Screens.next(list);
        Screens.waitShown(topic, "Checked in at the harbor ground.");
        topic.findViewById(R.id.btn_clockin).performClick();
        Screens.waitShown(topic, me);
        // The toast is checked only after the user's own name shows, so by then the answer to the
        // check-in has been handled.
        assertTrue(ShadowToast.showedToast(topic.getString(R.string.clockin_succ)));
        // the teammates page ranks those who checked in, each by name with their count of check-ins
        assertNotNull(Screens.find(Screens.row(Screens.waitShown(page(topic, 1), "Ada Runner")), "1"));
        // the ranking page lists the photo topics with their counts
        assertNotNull(Screens.find(Screens.row(Screens.waitShown(page(topic, 2), "Show your matchday scarf")), "2"));
    }

    @Test
    public void aCheckInTheServerRefusesIsNotReportedAsDone() {
        // No sign-in comes before these screens, so the check-in goes out with no valid sign-in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckInListActivity.class).putExtra("thread_type_id", 1);
        CheckInListActivity list = Robolectric.buildActivity(CheckInListActivity.class, intent).setup().get();
        Screens.tap(list, "Daily stadium check-in");
        final TopicClockInDetailActivity topic = Screens.next(list);
        Screens.waitShown(topic, "Checked in at the harbor ground.");
        // signed out, the server answers "expired"
        topic.findViewById(R.id.btn_clockin).performClick();
        TestSupport.waitFor("the refusal", () -> ShadowToast.showedToast(topic.getString(R.string.data_get_failed)));
        // This runs after the failure toast has shown, so any success toast would already have
        // been recorded.
        assertFalse(ShadowToast.showedToast(topic.getString(R.string.clockin_succ)));
    }

    /**
     * Selects the given tab of the topic's title bar and answers the view of the page behind it.
     * The fragment is found by the tag a FragmentPagerAdapter gives its pages:
     * "android:switcher:", the pager id and the position, so tab 2 is the tag ending in ":2". If
     * no fragment holds that tag yet, the lookup answers null and the call throws.
     */
    private static View page(TopicClockInDetailActivity topic, int tab) {
        ((TabLayout) topic.findViewById(R.id.view_title)).getTabAt(tab).select();
        return topic.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_list + ":" + tab).getView();
    }

    @Test
    public void myCardsAndBadgesComeFromTheServer() {
        // The cards screen opens with a topic id and a user id and no sign-in, and must show both
        // cards the backend holds for that pair.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicClockinDetailsActivity.class)
                .putExtra("id", "1107").putExtra("user_id", "10003");
        TopicClockinDetailsActivity cards = Robolectric.buildActivity(TopicClockinDetailsActivity.class, intent).setup().get();
        Screens.waitShown(cards, "5 km along the river.");
        Screens.waitShown(cards, "8 km today.");

        // Sign-in happens only now, after the cards screen has loaded, because the badge list is
        // read for a signed-in user.
        Screens.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A bare FragmentActivity hosts the fragment, and commitNow attaches it at once, so its
        // view exists before the waits begin.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, BadgeListFragment.newInstance()).commitNow();
        Screens.waitShown(host, "Harbor City FC");
        Screens.waitShown(host, "Valley Wolves");
    }
}
