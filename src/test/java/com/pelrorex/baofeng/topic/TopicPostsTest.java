/*
 * Works a topic's posts from the home page. The writer refuses an empty post, and a sent post is
 * handed back to the topic page through Screens.result and shows there. Its like button counts one
 * like and refuses a second, and its share button opens the share dialog and counts the share. The
 * muted-user test signs in as an account the backend mutes in that topic, so the writer shows an
 * error toast and stays open.
 */
package com.pelrorex.baofeng.topic;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.ReplyTopicActivity;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * T5: a topic's page lists its posts; a new post (an empty one is refused) comes first in the
 * list once written, and is liked once per user and shared; a user muted in the topic may not
 * post there.
 */
public class TopicPostsTest extends CommunityTestBase {

    @Test
    public void aNewPostJoinsTheTopicAndIsLikedOnceAndShared() {
        Screens.signIn();
        MainActivity main = Screens.main(R.id.tab_community);
        Screens.tap(Screens.communityPage(main, 0), "Who starts up front on Saturday?");
        TopicDetailNewActivity topic = Screens.next(main);
        Screens.waitShown(topic, "Same eleven as last week for me.");

        topic.findViewById(R.id.ll_chat_input).performClick();
        ReplyTopicActivity write = Screens.next(topic);
        // With nothing typed, the send is refused at once: the warning toast is already the latest
        // one and the writer stays open.
        write.findViewById(R.id.tv_bar_right_title).performClick();
        assertEquals(write.getString(R.string.msg_send_warn), ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
        ((EditText) write.findViewById(R.id.et_input)).setText("Bench him for the cup.");
        write.findViewById(R.id.tv_bar_right_title).performClick();
        TestSupport.waitFor("the post sent", write::isFinishing);
        // Handing the writer's result back is what lets the topic page add the new post to its
        // list.
        Screens.result(write, topic);

        View row = Screens.row(Screens.waitShown(topic, "Bench him for the cup."));
        TextView likes = (TextView) row.findViewById(R.id.tv_like_users);
        row.findViewById(R.id.iv_like).performClick();
        // The like text ends with liked_user_str formatted with the count, so one like gives that
        // string filled with "1". The wait lasts until the backend's answer is shown.
        TestSupport.waitFor("the like", () -> likes.getText().toString().endsWith(topic.getString(R.string.liked_user_str, "1")));
        assertTrue(row.findViewById(R.id.iv_like).isSelected());
        row.findViewById(R.id.iv_like).performClick();
        // A second tap on a post already liked is refused with this toast.
        assertEquals(topic.getString(R.string.has_liked_tips), ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.iv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The share count is polled until it reads exactly "1".
        TestSupport.waitFor("the share counted", () -> "1".contentEquals(((TextView) row.findViewById(R.id.tv_share_number)).getText()));
    }

    @Test
    public void aMutedUsersPostIsRefused() {
        Screens.signInAs("Ben Keeper");
        MainActivity main = Screens.main(R.id.tab_community);
        Screens.tap(Screens.communityPage(main, 0), "Morning run club");
        TopicDetailNewActivity topic = Screens.next(main);
        topic.findViewById(R.id.ll_chat_input).performClick();
        ReplyTopicActivity write = Screens.next(topic);
        ((EditText) write.findViewById(R.id.et_input)).setText("Let me post!");
        write.findViewById(R.id.tv_bar_right_title).performClick();
        // Equality is checked from the resource string's side, since the latest toast may still be
        // null while the answer is on its way.
        TestSupport.waitFor("the refusal", () -> write.getString(R.string.error_no).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(write.isFinishing());
    }
}
