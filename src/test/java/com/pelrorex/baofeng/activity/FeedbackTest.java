/*
 * Signs in through the login screen's QQ button, opens the main screen and its me tab, then builds
 * FeedBackActivity from the intent its feedback entry started. The send button is the bar's right
 * title. It is pressed first with nothing typed, then again after a screenshot is picked through a
 * faked gallery result and text is typed, and the test waits until the screen finishes.
 */
package com.pelrorex.baofeng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.utils.LoginUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** V8: the feedback screen from the me tab; empty feedback is refused, feedback with a screenshot is sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void emptyFeedbackIsRefusedAndFeedbackWithAScreenshotIsSent() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_qq).performClick();
        // The main screen is built only after the login has been stored.
        TestSupport.waitFor("sign-in", () -> LoginUtils.isLoggedIn(login));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        // The idle pass lets the tab switch run before the feedback entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.me_feedback).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();

        feedback.findViewById(R.id.tv_bar_right_title).performClick();
        assertEquals(feedback.getString(R.string.feedback_is_empty), ShadowToast.getTextOfLatestToast());
        // A refused send leaves the screen open.
        assertFalse(feedback.isFinishing());

        // a screenshot picked from the gallery
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A 64 by 64 PNG in the cache. The quality of 100 has no effect on PNG, which is
            // lossless.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        feedback.findViewById(R.id.feedback_upload_pic).performClick();
        // The gallery is started for a result, and its intent is answered as if this file were
        // chosen.
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        // The label switching to the delete text shows the picture was attached.
        assertEquals(feedback.getString(R.string.feed_pic_delete),
                ((TextView) feedback.findViewById(R.id.feedback_upload_pic_text)).getText().toString());
        ((EditText) feedback.findViewById(R.id.content_area)).setText("The replay stops after ten seconds");
        feedback.findViewById(R.id.tv_bar_right_title).performClick();
        // The screen finishing marks the server's answer. The success toast is then searched for
        // among all toasts shown.
        TestSupport.waitFor("the answer", feedback::isFinishing);
        assertTrue(ShadowToast.showedToast(feedback.getString(R.string.submit_succ)));
    }
}
