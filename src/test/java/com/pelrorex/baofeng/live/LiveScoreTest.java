package com.pelrorex.baofeng.live;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.fragment.MatchLiveMainFragment;
import com.pelrorex.baofeng.service.ISocketInterface;
import com.pelrorex.baofeng.utils.polling.PollRunnable;
import com.pelrorex.baofeng.utils.polling.PollingStateMachine;
import com.pelrorex.baofeng.view.MatchScoreView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;

/** L8: live scores reach an open match page over the socket, and the feed's match cards by polling. */
@RunWith(RobolectricTestRunner.class)
public class LiveScoreTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    private static String shown(FragmentActivity screen, int switcher) {
        return ((TextView) ((TextSwitcher) screen.findViewById(switcher)).getCurrentView()).getText().toString();
    }

    private static void push(String score) throws Exception {
        LiveScreens.call("http://fast.api.matchapp.example/api/v1/match/score/push?id=9001&score=" + URLEncoder.encode(score, "UTF-8"), null);
    }

    @Test
    public void aGoalPushedToTheMatchsRoomChangesTheScoreOnItsPage() throws Exception {
        final ISocketInterface socket = ChatRoomTest.socketService();
        final FragmentActivity screen = MatchPageTest.open(9001, MatchLiveMainFragment.class);
        TestSupport.waitFor("the app in the match's room", () -> socket.isConnected(9001));
        TestSupport.waitFor("the score", () -> "1".equals(shown(screen, R.id.tv_score_left)));
        try {
            push("{\"31\":1,\"32\":1}");
            TestSupport.waitFor("the equaliser", () -> "1".equals(shown(screen, R.id.tv_score_right)));
            assertEquals("1", shown(screen, R.id.tv_score_left));
        } finally {
            push("{\"31\":1,\"32\":0}");
        }
    }

    @Test
    public void withTheSocketDownOnePollOfTheScoreListUpdatesTheFeedsMatchCards() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View home = main.getSupportFragmentManager().findFragmentByTag("main_tab_0").getView();
        final View card = LiveScreens.rowOf(LiveScreens.waitShown(home, "Riverside United"));
        final View score = LiveScreens.viewOfType(card, MatchScoreView.class);
        TestSupport.waitFor("the card's score", () -> LiveScreens.find(score, "1") != null);
        try {
            push("{\"31\":3,\"32\":0}");
            // one tick of the poller, which fetches the score list while the socket is down
            new PollRunnable(PollingStateMachine.getInstance()).run();
            TestSupport.waitFor("the card's new score", () -> LiveScreens.find(score, "3") != null);
        } finally {
            push("{\"31\":1,\"32\":0}");
        }
    }
}
