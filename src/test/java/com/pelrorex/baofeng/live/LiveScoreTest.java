/*
 * Tests that live scores reach two places: an open match page over the socket, and a match card on
 * a topic page through one poll. push changes a match's score in the backend through the other
 * phone's client, and each test undoes its push in a finally block so later tests see the first
 * score again. The socket test waits until the app is in the match's room before pushing. The
 * polling test opens a topic from the second page of the home headlines, draws its first
 * TYPE_MATCH_TWO row, and runs one PollRunnable by hand.
 */
package com.pelrorex.baofeng.live;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.HomeScreens;
import com.pelrorex.baofeng.specialtopic.SpecialTopicDetailFixActivity;
import com.pelrorex.baofeng.fragment.MatchLiveMainFragment;
import com.pelrorex.baofeng.service.ISocketInterface;
import com.pelrorex.baofeng.utils.polling.PollRunnable;
import com.pelrorex.baofeng.utils.polling.PollingStateMachine;
import com.pelrorex.baofeng.utils.polling.ScoreSubscriber;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;

/** L8: live scores reach an open match page over the socket, and a match card by polling. */
@RunWith(RobolectricTestRunner.class)
public class LiveScoreTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    private static String shown(FragmentActivity screen, int switcher) {
        // Reads the view the TextSwitcher currently shows, so after a switch the new score is read
        // rather than the one leaving the screen.
        return ((TextView) ((TextSwitcher) screen.findViewById(switcher)).getCurrentView()).getText().toString();
    }

    private static void push(long match, String score) throws Exception {
        // The score JSON is URL-encoded into the query, and the null body makes call send a GET.
        LiveScreens.call("http://fast.api.matchapp.example/api/v1/match/score/push?id=" + match + "&score=" + URLEncoder.encode(score, "UTF-8"), null);
    }

    @Test
    public void aBasketPushedToTheMatchsRoomChangesTheScoreOnItsPageUnderItsClock() throws Exception {
        final ISocketInterface socket = ChatRoomTest.socketService();
        final FragmentActivity screen = LiveScreens.matchFromLauncher("Metro Lions", MatchLiveMainFragment.class);
        // The push must not be sent before the app has joined match 9004's room, or the page would
        // have nothing to receive.
        TestSupport.waitFor("the app in the match's room", () -> socket.isConnected(9004));
        // The starting left score, 56, is awaited first, so the change to 58 proves the push
        // arrived.
        TestSupport.waitFor("the score", () -> "56".equals(shown(screen, R.id.tv_score_left)));
        try {
            // The pushed values move the left score from 56 to 58 and keep the right at 61.
            push(9004, "{\"41\":58,\"42\":61}");
            TestSupport.waitFor("the basket", () -> "58".equals(shown(screen, R.id.tv_score_left)));
            assertEquals("61", shown(screen, R.id.tv_score_right));
            // the quarter's game clock (m:ss)
            assertEquals("Q3 7:35", ((TextView) screen.findViewById(R.id.tv_state)).getText().toString());
        } finally {
            // The finally block puts back the first score, 56 to 61, even when an assertion above
            // fails.
            push(9004, "{\"41\":56,\"42\":61}");
        }
    }

    @Test
    public void withTheSocketDownOnePollOfTheScoreListUpdatesAMatchCard() throws Exception {
        MainActivity main = HomeScreens.main();
        final ListView headlines = HomeScreens.headlines(main);
        final int firstPage = HomeScreens.rows(headlines).getCount();
        // Selecting the last row before the footers scrolls to the end of the list, which is what
        // makes the next page load; firstPage was counted before.
        headlines.setSelection(headlines.getCount() - 1 - headlines.getFooterViewsCount());
        TestSupport.waitFor("the next page", () -> HomeScreens.rows(headlines).getCount() > firstPage);
        HomeScreens.tapRow(headlines, ViewItem.TYPE_TOPIC);
        final ListView list = (ListView) HomeScreens.opened(main, SpecialTopicDetailFixActivity.class).findViewById(R.id.lv_list);
        TestSupport.waitFor("the topic's matches", () -> HomeScreens.rows(list).getCount() > 0);
        View card = null;
        // The loop has no upper bound and stops at the first TYPE_MATCH_TWO row, so the topic's
        // matches must include one.
        for (int i = 0; card == null; i++) {
            if (((ViewItem) HomeScreens.rows(list).getItem(i)).getType() == ViewItem.TYPE_MATCH_TWO) {
                // getView with a null convertView draws a fresh card for that position, whether or
                // not it is on screen.
                card = HomeScreens.rows(list).getView(i, null, list);
            }
        }
        // the card's view that the poller updates: the one whose tag subscribes it
        final TextView score = (TextView) LiveScreens.firstView(card, view -> view.getTag() instanceof ScoreSubscriber);
        // The card starts at "1 : 0"; the push below moves match 9001 to 3 against 0, shown as "3
        // : 0".
        assertEquals("1 : 0", score.getText().toString());
        try {
            push(9001, "{\"31\":3,\"32\":0}");
            // one tick of the poller, which fetches the score list while the socket is down
            new PollRunnable(PollingStateMachine.getInstance()).run();
            TestSupport.waitFor("the card's new score", () -> "3 : 0".equals(score.getText().toString()));
        } finally {
            // The score goes back to 1 against 0 even if the card never showed the new score.
            push(9001, "{\"31\":1,\"32\":0}");
        }
    }
}
