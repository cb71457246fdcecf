package com.pelrorex.baofeng.topic;

import android.widget.EditText;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.TopicCommentsActivity;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** T6: a post's page shows the post with its replies; an empty reply is refused, a reply sent joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PostRepliesTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void aReplySentComesBackInThePostsReplies() {
        Screens.signIn();
        MainActivity main = Screens.main(R.id.tab_community);
        Screens.tap(Screens.communityPage(main, 0), "Who starts up front on Saturday?");
        TopicDetailNewActivity topic = Screens.next(main);
        Screens.tap(topic, "Tom Wing has to start, four goals already.");

        TopicCommentsActivity post = Screens.next(topic);
        Screens.waitShown(post, "Tom Wing has to start, four goals already.");
        Screens.waitShown(post, "Form is temporary.");
        EditText input = (EditText) post.findViewById(R.id.et_topic_reply_input);
        input.setText("  ");
        post.findViewById(R.id.tv_send_comment).performClick();
        assertEquals(post.getString(R.string.msg_send_warn), ShadowToast.getTextOfLatestToast());

        input.setText("He scored again tonight.");
        post.findViewById(R.id.tv_send_comment).performClick();
        Screens.waitShown(post, "He scored again tonight.");
        assertEquals("", input.getText().toString());
    }
}
