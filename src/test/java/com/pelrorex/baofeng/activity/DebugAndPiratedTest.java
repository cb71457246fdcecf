/*
 * Builds the debug and pirated-notice activities directly, with no launch flow, and checks them
 * through their views, the clipboard and the intents they start. Results are read right after
 * performClick, with no wait.
 */
package com.pelrorex.baofeng.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S3 the debug screen and S4 the pirated-build notice. */
@RunWith(RobolectricTestRunner.class)
public class DebugAndPiratedTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void debugScreenShowsAndCopiesItsInfoAndOpensATypedMatch() {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        TextView info = (TextView) debug.findViewById(R.id.tv_debug_info);
        assertTrue(info.getText().toString().contains("app version"));

        info.performClick();
        ClipboardManager clipboard = (ClipboardManager) debug.getSystemService(Context.CLIPBOARD_SERVICE);
        // The tap copies exactly the info text to the clipboard.
        assertEquals(info.getText().toString(), clipboard.getText().toString());

        // an empty id gives the toast and opens nothing
        debug.findViewById(R.id.tv_go).performClick();
        assertEquals("需要输入比赛编号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(debug).getNextStartedActivity());

        ((EditText) debug.findViewById(R.id.tv_match_id)).setText(" 9004 ");
        debug.findViewById(R.id.tv_go).performClick();
        Intent match = shadowOf(debug).getNextStartedActivity();
        assertEquals(PlayMainActivity.class.getName(), match.getComponent().getClassName());
    }

    @Test
    public void piratedNoticeButtonOpensTheDownloadPage() {
        PiratedAppTipsActivity tips = Robolectric.buildActivity(PiratedAppTipsActivity.class).setup().get();
        tips.findViewById(R.id.pirated_app_tips_btn).performClick();
        Intent view = shadowOf(tips).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The button sends a view intent carrying this download address, for whichever app takes
        // it.
        assertEquals("http://dl.sports.example/package/current/app_guanwang.apk", view.getDataString());
    }
}
