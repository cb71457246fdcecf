package com.pelrorex.baofeng.topic;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.ReplyTopicActivity;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * T5: a topic's page lists its posts; a post is liked once per user and shared, and a new post
 * (an empty one is refused) comes first in the list once written.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TopicPostsTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void aPostIsLikedOnceSharedAndANewPostJoinsTheTopic() {
        Screens.signIn();
        MainActivity main = Screens.main(R.id.tab_community);
        Screens.tap(Screens.communityPage(main, 0), "Who starts up front on Saturday?");
        TopicDetailNewActivity topic = Screens.next(main);

        View row = Screens.row(Screens.waitShown(topic, "Rest him, the cup game is on Wednesday."));
        TextView likes = (TextView) row.findViewById(R.id.tv_like_users);
        row.findViewById(R.id.iv_like).performClick();
        TestSupport.waitFor("the like", () -> likes.getText().toString().endsWith(topic.getString(R.string.liked_user_str, "3")));
        assertTrue(row.findViewById(R.id.iv_like).isSelected());
        row.findViewById(R.id.iv_like).performClick();
        assertEquals(topic.getString(R.string.has_liked_tips), ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.iv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.waitFor("the share counted", () -> "1".contentEquals(((TextView) row.findViewById(R.id.tv_share_number)).getText()));

        topic.findViewById(R.id.ll_chat_input).performClick();
        ReplyTopicActivity write = Screens.next(topic);
        write.findViewById(R.id.tv_bar_right_title).performClick();
        assertEquals(write.getString(R.string.msg_send_warn), ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
        ((EditText) write.findViewById(R.id.et_input)).setText("Bench him for the cup.");
        write.findViewById(R.id.tv_bar_right_title).performClick();
        TestSupport.waitFor("the post sent", write::isFinishing);
        Screens.result(write, topic);
        Screens.waitShown(topic, "Bench him for the cup.");
    }
}
