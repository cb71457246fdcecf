/*
 * Checks the me tab's posts screen. Posts written through a topic's writer show there, each can be
 * deleted through its row menu and a confirm dialog, and a fresh post shows a fixed time text. An
 * expired sign-in sends the user back to sign in. write is the shared way to make posts: it opens
 * a topic from the home page, sends the text from the writer, and closes the topic again so the
 * main screen is ready for the next step.
 */
package com.pelrorex.baofeng.topic;

import android.widget.EditText;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.LoginActivity;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.MoreReplyTopicActivity;
import com.pelrorex.baofeng.activity.ReplyTopicActivity;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.backend.TestHooks;
import com.pelrorex.baofeng.utils.LoginUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * T7: the "me" tab's posts list what the user wrote; a post deleted there leaves the list; an
 * expired sign-in sends the user to sign in again.
 */
public class MyPostsTest extends CommunityTestBase {

    private static void write(MainActivity main, String topicTitle, String text) {
        Screens.tap(Screens.communityPage(main, 0), topicTitle);
        TopicDetailNewActivity topic = Screens.next(main);
        topic.findViewById(R.id.ll_chat_input).performClick();
        ReplyTopicActivity write = Screens.next(topic);
        ((EditText) write.findViewById(R.id.et_input)).setText(text);
        write.findViewById(R.id.tv_bar_right_title).performClick();
        // The writer is awaited until it finishes, which happens once the post is sent, before the
        // topic is closed, so each post is stored before the next one starts.
        TestSupport.waitFor("the post sent", write::isFinishing);
        topic.finish();
    }

    @Test
    public void myPostsListWhatIWroteAndADeletedPostLeavesIt() {
        Screens.signIn();
        MainActivity main = Screens.main(R.id.tab_community);
        write(main, "Best point guard in the league?", "Ray Point again.");
        write(main, "Who starts up front on Saturday?", "Wing, no doubt.");

        Screens.tab(main, R.id.tab_me).findViewById(R.id.me_posts).performClick();
        MoreReplyTopicActivity mine = Screens.next(main);
        Screens.waitShown(mine, "Ray Point again.");
        // The row's more button opens a popup window holding the delete item, and the dialog's
        // left-hand button then confirms it.
        Screens.row(Screens.waitShown(mine, "Wing, no doubt.")).findViewById(R.id.iv_more).performClick();
        Screens.tapInPopup(mine, mine.getString(R.string.text_del));
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_leftLayout).performClick();

        TestSupport.waitFor("the post gone", () -> Screens.find(mine.getWindow().getDecorView(), "Wing, no doubt.") == null);
        // the last one deleted, the screen says there is none
        Screens.row(Screens.waitShown(mine, "Ray Point again.")).findViewById(R.id.iv_more).performClick();
        Screens.tapInPopup(mine, mine.getString(R.string.text_del));
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_leftLayout).performClick();
        Screens.waitShown(mine, mine.getString(R.string.reply_topic_is_null));
    }

    @Test
    public void aPostJustWrittenShowsAsJustNow() {
        Screens.signIn();
        MainActivity main = Screens.main(R.id.tab_community);
        write(main, "Best point guard in the league?", "Ray Point again.");
        Screens.tab(main, R.id.tab_me).findViewById(R.id.me_posts).performClick();
        MoreReplyTopicActivity mine = Screens.next(main);
        TextView time = Screens.row(Screens.waitShown(mine, "Ray Point again.")).findViewById(R.id.tv_time);
        // The time text is matched against this exact literal rather than a resource string.
        assertEquals("\u521a\u521a", time.getText().toString());
    }

    @Test
    public void anExpiredSignInAsksToSignInAgain() {
        Screens.signIn();
        MainActivity main = Screens.main(R.id.tab_me);
        // The backend is told to treat the current token as expired, so the next request made with
        // it is answered that way.
        TestHooks.expireToken(LoginUtils.getLoginString(main, LoginUtils.KEY_TOKEN));
        main.findViewById(R.id.me_posts).performClick();
        MoreReplyTopicActivity mine = Screens.next(main);
        // The sign-in page is started only after the posts request is answered, so the wait peeks
        // without taking the intent, and the assertion below takes it.
        TestSupport.waitFor("the sign-in page", () -> shadowOf(mine).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowToast.showedToast(mine.getString(R.string.token_timeout_relogin_please)));
        // The expired answer also clears the sign-in from the login store; it does not only open
        // the sign-in page.
        assertFalse(LoginUtils.isLoggedIn(mine));
    }
}
