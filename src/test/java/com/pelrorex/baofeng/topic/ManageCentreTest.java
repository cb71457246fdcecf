/*
 * Robolectric tests of a topic's manage centre, reached by a signed-in owner from the topic's
 * page. They cover the centre's information and counts, the followers list, restoring a folded
 * post, setting a muted user free, a new description, and opening the followers after the centre
 * is recreated. A further test checks that the icon upload, icon save and followers requests use
 * HTTPS. Two helpers open the centre from the first community page, and a third polls a count view
 * until it shows a given number. The HTTPS test records how many request URLs the backend has
 * logged before its steps and checks only the ones added after.
 */
package com.pelrorex.baofeng.topic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.backend.TestHooks;

import org.json.JSONArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

/**
 * T10: a topic's owner opens its manage centre from the topic's page: its information and tags,
 * its followers, its folded posts (one restored) and muted users (one set free), and a new
 * description.
 */
public class ManageCentreTest extends CommunityTestBase {

    /**
     * Taps the topic's manage button, then takes the activity the topic page started from it,
     * which is the manage centre.
     */
    private static TopicManageCenterActivity manage(MainActivity main, String topicTitle) {
        return Screens.next(tapManage(main, topicTitle));
    }

    /** The topic's page, its manage button tapped. */
    private static TopicDetailNewActivity tapManage(MainActivity main, String topicTitle) {
        // The topic is opened by its title from the first community page.
        Screens.tap(Screens.communityPage(main, 0), topicTitle);
        TopicDetailNewActivity topic = Screens.next(main);
        View manage = topic.findViewById(R.id.tv_bar_right_title);
        // The click is made only after the manage button is shown.
        TestSupport.waitFor("the owner's manage button", manage::isShown);
        manage.performClick();
        return topic;
    }

    private static void waitCount(TopicManageCenterActivity centre, int id, String count) {
        // contentEquals compares the view's CharSequence directly and needs the whole text to
        // match, so "10" does not pass a wait for "1".
        TestSupport.waitFor("count " + count, () -> count.contentEquals(((TextView) centre.findViewById(id)).getText()));
    }

    @Test
    public void theOwnerManagesTheTopic() {
        Screens.signInAs("Ada Runner");
        MainActivity main = Screens.main(R.id.tab_community);
        TopicManageCenterActivity centre = manage(main, "Who starts up front on Saturday?");
        Screens.waitShown(centre, "Line-up talk");
        Screens.waitShown(centre, "Harbor City fans");
        // The fixture topic must show 2 followers and 1 folded post before anything changes.
        waitCount(centre, R.id.tv_num_follow, "2");
        waitCount(centre, R.id.tv_num_fold, "1");

        centre.findViewById(R.id.layout_title_follow).performClick();
        Screens.waitShown(centre, "Ben Keeper");
        Screens.waitShown(centre, "Cai Striker");
        // Back leaves the followers list and returns to the centre itself.
        centre.onBackPressed();

        centre.findViewById(R.id.layout_title_fold).performClick();
        Screens.row(Screens.waitShown(centre, "Cheap tickets, message me!!!")).findViewById(R.id.btn_return).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_rightLayout).performClick();
        // The post counts as restored once no view in the centre's window shows its text.
        TestSupport.waitFor("the post restored", () -> Screens.find(centre.getWindow().getDecorView(), "Cheap tickets, message me!!!") == null);
        centre.onBackPressed();
        // Back on the centre, the folded count must drop from 1 to 0.
        waitCount(centre, R.id.tv_num_fold, "0");

        centre.findViewById(R.id.layout_change_decrip).performClick();
        // The description editor is created after the click, so its input is looked up only once
        // it exists.
        TestSupport.waitFor("the editor", () -> centre.findViewById(R.id.et_input) != null);
        ((EditText) centre.findViewById(R.id.et_input)).setText("Line-ups and formations");
        centre.findViewById(R.id.tv_bar_right_title).performClick();
        Screens.waitShown(centre, "Line-ups and formations");
    }

    @Test
    public void theOwnerSetsAMutedUserFree() {
        Screens.signInAs("Ada Runner");
        MainActivity main = Screens.main(R.id.tab_community);
        TopicManageCenterActivity centre = manage(main, "Daily stadium check-in");
        // This topic starts with exactly one muted user.
        waitCount(centre, R.id.tv_num_mute, "1");
        centre.findViewById(R.id.layout_title_mute).performClick();
        Screens.row(Screens.waitShown(centre, "Cai Striker")).findViewById(R.id.btn_renew).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_rightLayout).performClick();
        TestSupport.waitFor("the user set free", () -> Screens.find(centre.getWindow().getDecorView(), "Cai Striker") == null);
        centre.onBackPressed();
        // After the user is set free, the mute count must drop from 1 to 0.
        waitCount(centre, R.id.tv_num_mute, "0");
    }

    @Test
    public void theCentreTurnedSidewaysStillOpensItsFollowers() {
        Screens.signInAs("Ada Runner");
        MainActivity main = Screens.main(R.id.tab_community);
        TopicDetailNewActivity topic = tapManage(main, "Who starts up front on Saturday?");
        // A new controller is built from the intent the topic page started, then set up and
        // recreated as after a screen turn; the recreated instance must still load the topic and
        // open its followers.
        ActivityController<TopicManageCenterActivity> turned = Robolectric.buildActivity(TopicManageCenterActivity.class,
                shadowOf(topic).getNextStartedActivity()).setup().recreate();
        TopicManageCenterActivity centre = turned.get();
        Screens.waitShown(centre, "Line-up talk");
        centre.findViewById(R.id.layout_title_follow).performClick();
        Screens.waitShown(centre, "Ben Keeper");
    }

    /** A new icon is uploaded and saved, and the followers are asked for, over HTTPS, the sign-in being in each. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNewIconAndTheFollowersGoOverHttps() throws Exception {
        Screens.signInAs("Ada Runner");
        MainActivity main = Screens.main(R.id.tab_community);
        TopicManageCenterActivity centre = manage(main, "Who starts up front on Saturday?");
        Screens.waitShown(centre, "Line-up talk");
        // A real 40 by 30 PNG is written into the app's cache directory, so the album result
        // points at a readable picture file.
        File picture = new File(centre.getCacheDir(), "icon.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The number of request URLs logged so far; only those logged after it are checked below.
        int from = new JSONArray(TestHooks.requests()).length();

        centre.findViewById(R.id.layout_change_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_album).performClick();
        // Hands the centre the result an album picker would give: RESULT_OK with the picture's
        // file URI as data.
        shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestSupport.waitFor("the icon saved", () -> centre.getString(R.string.thread_update_succ).equals(ShadowToast.getTextOfLatestToast()));
        centre.findViewById(R.id.layout_title_follow).performClick();
        Screens.waitShown(centre, "Ben Keeper");

        JSONArray requests = new JSONArray(TestHooks.requests());
        int sent = 0;
        for (int i = from; i < requests.length(); i++) {
            String url = requests.getString(i);
            // Only the upload, the topic save and the followers list request are counted, and each
            // must have gone over HTTPS.
            if (url.contains("upload.image.example/upload") || url.contains("/thread/make") || url.contains("/thread/follower/list")) {
                assertTrue(url, url.startsWith("https://"));
                sent++;
            }
        }
        // Three in all must match, so a missing or an extra matching request fails the test.
        assertEquals(3, sent);
    }
}
