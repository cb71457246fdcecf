package com.pelrorex.baofeng.topic;

import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.TopicCreateActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.backend.TestHooks;
import com.pelrorex.baofeng.view.XlistView.XListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * T1: the community home lists the communities and topics; creating a topic asks a signed-out
 * user to sign in, shows the rules once, refuses an empty name, and the new topic joins the home;
 * the owner of three topics may not create a fourth; offline, the home shown again keeps its topics.
 */
public class CommunityHomeTest extends CommunityTestBase {

    @Test
    public void homeListsTopicsAndANewTopicJoinsThem() {
        MainActivity main = Screens.main(R.id.tab_community);
        Screens.waitShown(main, "Who starts up front on Saturday?");
        Screens.waitShown(main, "Hoops corner");
        // a topic's row counts its posts (floors)
        TextView floors = (TextView) Screens.row(Screens.waitShown(main, "Away day travel plans")).findViewById(R.id.tv_produce_content);
        assertEquals(main.getString(R.string.has_floors) + 1 + main.getString(R.string.floor), floors.getText().toString());

        main.findViewById(R.id.floatingbutton).performClick();
        Screens.signIn(Screens.next(main));
        main.findViewById(R.id.floatingbutton).performClick();
        TestSupport.waitFor("the rules page", () -> shadowOf(main).peekNextStartedActivity() != null);
        WebNewsViewActivity rules = Screens.next(main);
        rules.findViewById(R.id.common_next_step).performClick();
        TopicCreateActivity create = Screens.next(rules);

        create.findViewById(R.id.tv_bar_right_title).performClick();
        assertEquals(create.getString(R.string.topic_create_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        ((EditText) create.findViewById(R.id.et_input)).setText("Away kits ranked");
        create.findViewById(R.id.tv_bar_right_title).performClick();
        TestSupport.waitFor("the topic saved", create::isFinishing);

        // pulled down, the home holds the new topic
        ((XListView) main.findViewById(R.id.lv_find)).autoRefresh();
        Screens.waitShown(main, "Away kits ranked");
    }

    /** Offline, the home page shown again keeps the topics it had, with no loading spinner over them. */
    @Test
    public void offlineTheHomeShownAgainKeepsItsTopics() {
        MainActivity main = Screens.main(R.id.tab_community);
        Screens.waitShown(Screens.communityPage(main, 0), "Who starts up front on Saturday?");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // on the followed page (the pager's scroll stepped until it settles) the home page's view goes
        final ViewPager pager = (ViewPager) main.findViewById(R.id.content_viewpager);
        final boolean[] settled = {false};
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                settled[0] = state == ViewPager.SCROLL_STATE_IDLE;
            }
        });
        Screens.communityPage(main, 2);
        TestSupport.waitFor("the followed page", () -> {
            pager.computeScroll();
            return settled[0];
        });
        View home = Screens.communityPage(main, 0);
        Screens.waitShown(home, "Who starts up front on Saturday?");
        assertNotEquals(View.VISIBLE, home.findViewById(R.id.fragment_loading_subTree).getVisibility());
    }

    @Test
    public void theOwnerOfThreeTopicsIsToldHeMayNotCreateAnother() {
        Screens.signInAs("Ben Keeper");
        MainActivity main = Screens.main(R.id.tab_community);
        main.findViewById(R.id.floatingbutton).performClick();
        TestSupport.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.unable_create_tips2),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_content)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The check whether the user may create a topic carries the sign-in, so it goes over HTTPS. */
    @Test
    public void theCreateCheckGoesOverHttps() throws Exception {
        Screens.signInAs("Ben Keeper");
        MainActivity main = Screens.main(R.id.tab_community);
        int from = new JSONArray(TestHooks.requests()).length();
        main.findViewById(R.id.floatingbutton).performClick();
        TestSupport.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        JSONArray requests = new JSONArray(TestHooks.requests());
        boolean sent = false;
        for (int i = from; i < requests.length(); i++) {
            String url = requests.getString(i);
            if (url.contains("/thread/create/condition")) {
                assertTrue(url, url.startsWith("https://"));
                sent = true;
            }
        }
        assertTrue(sent);
    }
}
