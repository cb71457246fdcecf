/*
 * Robolectric tests of the prize-claim page, where a winner leaves a name, a phone number and a
 * delivery address. Every test starts from a fresh install and a signed-in account, and open()
 * always starts the page for the same prize. The fill() helper sets the whole form, and the submit
 * button is enabled only when all three fields are valid. Once a claim is sent, reopening shows
 * the saved address read-only. The second test fills the form as a different account and sees the
 * page close with an error toast.
 */
package com.pelrorex.baofeng.live;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.ReceiveEnvelopActivity;
import com.pelrorex.baofeng.fragment.HomeScreens;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.pelrorex.baofeng.live.LiveScreens.signInAs;
import static com.pelrorex.baofeng.live.LiveScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** L14: claiming a prize with a delivery address. */
@RunWith(RobolectricTestRunner.class)
public class PrizeClaimTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /** Each test signs in on a fresh install: an account an earlier test stored would pass for the new one. */
    @Before
    public void freshInstall() {
        HomeScreens.freshInstall();
    }

    private static ReceiveEnvelopActivity open() {
        // The page is started from a throwaway activity with fixed identifiers. Both tests and
        // both opens therefore refer to one prize.
        ReceiveEnvelopActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), "5001", "1", "pt-5001-1", "dt-5001-1");
        return LiveScreens.next();
    }

    /**
     * All three fields are set on every call, so each check in the validation test replaces the
     * whole form rather than one field.
     */
    private static void fill(Activity page, String name, String phone, String address) {
        ((EditText) page.findViewById(R.id.et_win_name)).setText(name);
        ((EditText) page.findViewById(R.id.et_win_phone)).setText(phone);
        ((EditText) page.findViewById(R.id.et_win_address)).setText(address);
    }

    @Test
    public void theWinnerLeavesAnAddressOnceAndFindsItThereAfterwards() {
        signInAs("Ada Runner");
        final ReceiveEnvelopActivity page = open();
        waitShown(page, "Signed shirt");
        View commit = page.findViewById(R.id.tv_commit);
        // On a fresh page the form is empty, so submit starts disabled.
        assertFalse(commit.isEnabled());
        fill(page, "Ada", "13812345678", "12 Harbour Road");
        assertTrue(commit.isEnabled());

        commit.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's OK button is looked up through the dialog's window.
        confirm.getWindow().findViewById(R.id.btn_ok).performClick();
        // The page finishes once the claim is sent, and only then is the success toast checked.
        TestSupport.waitFor("the claim sent", page::isFinishing);
        assertTrue(ShadowToast.showedToast("提交成功"));

        ReceiveEnvelopActivity again = open();
        // On reopening, the saved address is shown, submit is gone and the name field takes no
        // focus, so an address can be left only once.
        waitShown(again, "12 Harbour Road");
        assertEquals(View.GONE, again.findViewById(R.id.tv_commit).getVisibility());
        assertFalse(again.findViewById(R.id.et_win_name).isFocusable());
    }

    @Test
    public void aMissingOrMalformedFieldKeepsSubmitOffAndAnotherAccountIsTurnedAway() {
        signInAs("Ben Keeper");
        final ReceiveEnvelopActivity page = open();
        View commit = page.findViewById(R.id.tv_commit);
        fill(page, "Ben", "13812345678", "");
        assertFalse("no address", commit.isEnabled());
        fill(page, "Ben", "12812345678", "4 Quay Street");
        assertFalse("not a mobile number", commit.isEnabled());
        // "Benjamin Keeper" has fifteen characters against the limit of ten. The earlier
        // "12812345678" is the valid number with its second digit changed.
        fill(page, "Benjamin Keeper", "13812345678", "4 Quay Street");
        assertFalse("name over ten characters", commit.isEnabled());
        // "Quay" has four characters, while "4 Quay Street" above passed the length rule.
        fill(page, "Ben", "13812345678", "Quay");
        assertFalse("address under five characters", commit.isEnabled());

        // While the form is being edited, the page closes on its own for this account, with the
        // failure toast checked afterwards.
        TestSupport.waitFor("the page closed for a prize of another account", page::isFinishing);
        assertTrue(ShadowToast.showedToast("获取信息失败，请稍后重试"));
    }
}
