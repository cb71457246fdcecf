/*
 * Opens a post from a topic's page, where tapping the post's own text leads to its replies screen,
 * and sends replies there. A reply of spaces only counts as empty and is refused with a toast. A
 * real reply clears the input once it is sent, and the test waits for that before waiting for the
 * reply to show in the list.
 */
package com.pelrorex.baofeng.topic;

import android.widget.EditText;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.TopicCommentsActivity;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** T6: a post's page shows the post with its replies; an empty reply is refused, a reply sent joins them. */
public class PostRepliesTest extends CommunityTestBase {

    @Test
    public void aReplySentComesBackInThePostsReplies() {
        Screens.signIn();
        MainActivity main = Screens.main(R.id.tab_community);
        Screens.tap(Screens.communityPage(main, 0), "Best point guard in the league?");
        TopicDetailNewActivity topic = Screens.next(main);
        Screens.tap(topic, "Ray Point, no contest.");

        TopicCommentsActivity post = Screens.next(topic);
        Screens.waitShown(post, "Ray Point, no contest.");
        Screens.waitShown(post, "Not a chance!");
        EditText input = (EditText) post.findViewById(R.id.et_topic_reply_input);
        input.setText("  ");
        post.findViewById(R.id.tv_send_comment).performClick();
        assertEquals(post.getString(R.string.msg_send_warn), ShadowToast.getTextOfLatestToast());

        input.setText("Two titles say otherwise.");
        post.findViewById(R.id.tv_send_comment).performClick();
        // The wait takes an empty input as the sign that the reply went out.
        TestSupport.waitFor("the reply sent", () -> input.getText().length() == 0);
        Screens.waitShown(post, "Two titles say otherwise.");
    }
}
