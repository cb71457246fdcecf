/*
 * Robolectric test that signs in on a fresh install, finds the first program row in the headlines,
 * and taps its subscribe button twice. After each tap it waits for the matching success toast. It
 * then checks both the device's subscription table and the server's subscriptions records for that
 * program id.
 */
package com.pelrorex.baofeng.activity;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.SubscribeDao;
import com.pelrorex.baofeng.fragment.HomeScreens;
import com.pelrorex.baofeng.utils.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** H14: the subscribe toggle of a program row in the headlines, stored on the device and the server. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void programRowSubscribesAndCancels() throws Exception {
        HomeScreens.freshInstall();
        SignIn.withQQ();
        MainActivity main = HomeScreens.main();
        ListView list = HomeScreens.headlines(main);
        ListAdapter rows = HomeScreens.rows(list);
        int at = 0;
        // Scans from the top with no bound check, so the headlines must hold a program row or the
        // adapter is read past its end.
        while (((ViewItem) rows.getItem(at)).getType() != ViewItem.TYPE_PROGRAM) {
            at++;
        }
        ProgramItem program = (ProgramItem) ((ViewItem) rows.getItem(at)).getObject();
        // The row view is built once and tapped twice, so the second tap acts on the state the
        // first tap left in it.
        View row = rows.getView(at, null, list);
        HomeScreens.click(row.findViewById(R.id.subscribe_btn_layout));
        TestSupport.waitFor("subscribed", () -> main.getString(R.string.subscribe_succ).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SubscribeDao.getInstance(main).isSubscribed(program.getId(), 1));
        // The server holds exactly one subscriptions record whose ref_id is the program id after
        // subscribing, and none after cancelling.
        assertEquals(1, SignIn.records("subscriptions", "ref_id", String.valueOf(program.getId())).size());

        HomeScreens.click(row.findViewById(R.id.subscribe_btn_layout));
        TestSupport.waitFor("cancelled", () -> main.getString(R.string.cancel_subscribe_succ).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SubscribeDao.getInstance(main).isSubscribed(program.getId(), 1));
        assertEquals(0, SignIn.records("subscriptions", "ref_id", String.valueOf(program.getId())).size());
    }
}
