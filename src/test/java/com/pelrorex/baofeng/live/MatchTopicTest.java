/*
 * Robolectric tests of a finished match's chat tab. The post helper opens the match page, switches
 * to the chat tab, and waits for the empty-thread message. It then types into the emoticon
 * keyboard dialog and taps send. A signed-in user must then find the post in the thread list along
 * with the success toast. A signed-out user must instead be sent to the login screen.
 */
package com.pelrorex.baofeng.live;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.LoginActivity;
import com.pelrorex.baofeng.fragment.MatchDetailFragment;
import com.pelrorex.baofeng.fragment.matchdetail.MatchTopicFragment;
import com.pelrorex.baofeng.utils.LoginUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.pelrorex.baofeng.live.LiveScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L6: a match's comment thread, read and posted to. */
@RunWith(RobolectricTestRunner.class)
public class MatchTopicTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /** The chat tab of a finished match's page, once its (empty) thread is in; then a post typed and sent. */
    private static MatchTopicFragment post(long matchId, String text) {
        FragmentActivity screen = MatchPageTest.open(matchId, MatchDetailFragment.class);
        waitShown(screen.findViewById(R.id.title_tablayout), "聊天").performClick();
        MatchTopicFragment topic = MatchTabsTest.tab(screen, MatchTopicFragment.class);
        // Waiting for the empty-thread message means the thread has loaded, and was empty, before
        // anything is typed.
        waitShown(topic.getView(), topic.getString(R.string.match_topic_is_empty));
        topic.getView().findViewById(R.id.et_topic_reply_input).performClick();
        // Tapping the reply field opens a dialog with its own input and send button, taken here as
        // the latest dialog shown.
        Dialog keyboard = ShadowDialog.getLatestDialog();
        ((EditText) keyboard.findViewById(R.id.et_emoticon_keyboard_input)).setText(text);
        keyboard.findViewById(R.id.btn_emoticon_keyboard_send).performClick();
        return topic;
    }

    @Test
    public void aSignedInFanPostsToTheMatchsThreadAndFindsThePostThere() {
        LiveScreens.signInAs("Ben Keeper");
        MatchTopicFragment topic = post(9009, "Lions look unstoppable");
        LiveScreens.waitListed(topic.getView().findViewById(R.id.lv_topiclist_match), "Lions look unstoppable");
        assertTrue(ShadowToast.showedToast(topic.getString(R.string.post_succ)));
    }

    @Test
    public void aSignedOutFanIsSentToSignInInsteadOfPosting() {
        // With no account stored, sending must not post and must lead to sign-in instead.
        LoginUtils.logout(RuntimeEnvironment.getApplication());
        post(9008, "Who wins the group?");
        // The next activity started in the app is read, and its component has to be the login
        // screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
