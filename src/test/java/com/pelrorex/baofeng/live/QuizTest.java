/*
 * Robolectric tests of the live quiz screens. They cover a signed-in account's quiz list and a bet
 * that lowers its coin count, and the quiz web page a signed-out viewer gets from a match's page.
 * They also cover the diamond exchange, a wallet recharge credited only after its order is marked
 * paid, and the sign-in dialog that both quiz web pages open when their script bridge asks while
 * signed out. Tests drive real activities by clicking views, then mostly wait with
 * TestSupport.waitFor until a screen, toast or dialog shows the expected state. Orders are marked
 * paid through TestHooks, outside the app.
 */
package com.pelrorex.baofeng.live;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.AppPayActivity;
import com.pelrorex.baofeng.activity.BuyBlueDiamondActivity;
import com.pelrorex.baofeng.activity.Guess258WebviewActivity;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.MyGuessActivity;
import com.pelrorex.baofeng.backend.TestHooks;
import com.pelrorex.baofeng.fragment.MatchLiveMainFragment;
import com.pelrorex.baofeng.mine.MyWalletActivity;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.view.LoginDialog;
import com.pelrorex.baofeng.view.MatchLiveGuess258Pop;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.pelrorex.baofeng.live.LiveScreens.rowOf;
import static com.pelrorex.baofeng.live.LiveScreens.signInAs;
import static com.pelrorex.baofeng.live.LiveScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L9: my quizzes and a bet, the lottery partner's quiz page, exchanging diamonds and a recharge. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * Runs once before any test in this class, so every test here runs after TestSupport.backend()
     * has been called.
     */
    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /**
     * The cast fails if the id names a view that is not a TextView, and findViewById gives null,
     * so a NullPointerException, when the id is not in the screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void myQuizzesListTheAccountsBetsAndABetOnAnOpenQuestionSpendsCoins() {
        signInAs("Ada Runner");
        TestSupport.installedToday();
        // setup() takes the activity through create, start and resume, so its tabs can be clicked
        // at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        // The me tab's views exist only after the tab is shown, so the test waits before clicking
        // its quiz entry.
        TestSupport.waitFor("the me tab", () -> main.findViewById(R.id.me_guess) != null);
        main.findViewById(R.id.me_guess).performClick();
        final MyGuessActivity quizzes = LiveScreens.next();
        waitShown(quizzes, "Harbor City FC vs Lakeside Rovers");
        // Both matches must be listed; only the second one's row is used for the bet.
        View open = rowOf(waitShown(quizzes, "Harbor City FC vs Riverside United"));
        // The coin count is read before the bet and parsed as a float, so a count shown with
        // decimals still compares; the last wait asks only that it is lower, not lower by a set
        // amount.
        final float coins = Float.parseFloat(text(quizzes, R.id.tv_my_guess_count));

        open.findViewById(R.id.guess_first_btn).performClick();
        // The bet is confirmed in the dialog the first choice opens, which is the latest dialog at
        // that moment.
        ShadowDialog.getLatestDialog().findViewById(R.id.guess_confirm_bet_btn).performClick();
        TestSupport.waitFor("the bet taken", () -> quizzes.getString(R.string.guess_bet_succ_tip).equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor("the coins spent", () -> Float.parseFloat(text(quizzes, R.id.tv_my_guess_count)) < coins);
    }

    @Test
    public void theLotteryQuizOfALiveMatchOpensThePartnersVotePageToASignedOutFan() {
        LoginUtils.logout(RuntimeEnvironment.getApplication());
        ChatRoomTest.socketService();
        // Opens match 9001's page with the live main fragment; 9001 is also the match id the quiz
        // page's URL must carry.
        FragmentActivity screen = MatchPageTest.open(9001, MatchLiveMainFragment.class);
        screen.findViewById(R.id.chat_guess_entrance).performClick();
        // The quiz shows in a popup window, not a dialog, so its content is taken from the
        // application's latest popup.
        View quiz = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WebView page = (WebView) LiveScreens.viewOfType(quiz, WebView.class);
        // The last URL the web view loaded must carry 9001 as its matchid query value.
        assertEquals("http://quiz.example/app/vote?matchid=9001", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void diamondsBuyLotteryBeansAndARechargeCountsOnlyOncePaid() {
        signInAs("Ada Runner");
        BuyBlueDiamondActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), "tabme");
        final BuyBlueDiamondActivity shop = LiveScreens.next();
        View ten = rowOf(waitShown(shop, "10钻石"));
        // The account's numbers can load after the list, so the diamond count is read only once it
        // is all digits.
        TestSupport.waitFor("the account", () -> text(shop, R.id.tv_diamond_num).matches("\\d+"));
        final int diamonds = Integer.parseInt(text(shop, R.id.tv_diamond_num));
        final int beans = Integer.parseInt(text(shop, R.id.tv_blue_diamond_num));
        ten.findViewById(R.id.tv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_rightLayout).performClick();
        // Exchanging the 10-diamond row must add 100 beans and take 10 diamonds: from 50 diamonds
        // and 0 beans, the shop must show 40 and 100.
        TestSupport.waitFor("the beans bought", () -> String.valueOf(beans + 100).equals(text(shop, R.id.tv_blue_diamond_num))
                && String.valueOf(diamonds - 10).equals(text(shop, R.id.tv_diamond_num)));

        // The 100-diamond row must now find too few diamonds and open the lack-of-diamond dialog;
        // its right button leads to the wallet.
        rowOf(waitShown(shop, "100钻石")).findViewById(R.id.tv_more).performClick();
        Dialog lack = ShadowDialog.getLatestDialog();
        waitShown(lack.getWindow().getDecorView(), shop.getString(R.string.lack_of_diamond_guess_258));
        lack.findViewById(R.id.tips_dialog_rightLayout).performClick();
        final MyWalletActivity wallet = LiveScreens.next();
        rowOf(waitShown(wallet, "60钻石")).findViewById(R.id.tv_more).performClick();
        final AppPayActivity pay = LiveScreens.next();
        // The pay screen's orderId field is read by reflection and is only set once the order has
        // come back.
        TestSupport.waitFor("the order", () -> ReflectionHelpers.getField(pay, "orderId") != null);
        pay.findViewById(R.id.tv_more).performClick();
        // Paying before the order is marked paid must give the not-done toast and keep the pay
        // screen open.
        TestSupport.waitFor("not paid", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!pay.isFinishing());

        // The id is parsed from the field's string into a long for TestHooks.markPaid, which must
        // report success before the next tap, and that tap must close the pay screen.
        assertTrue(TestHooks.markPaid(Long.parseLong((String) ReflectionHelpers.getField(pay, "orderId"))));
        pay.findViewById(R.id.tv_more).performClick();
        TestSupport.waitFor("paid", pay::isFinishing);
        // The wallet must show the count left after the exchange plus 60: from 50 at start, 40 +
        // 60 = 100.
        TestSupport.waitFor("the diamonds credited", () -> text(wallet, R.id.tv_diamond_num).equals(String.valueOf(diamonds - 10 + 60)));
    }

    @Test
    public void theQuizHistoryPageOpensTheSignInDialogWhenItsScriptAsksASignedOutFan() throws Exception {
        // The history page is opened signed in, then the account signs out, so the page is already
        // open when its bridge meets a signed-out state.
        openQuizPopup().findViewById(R.id.tv_my_history).performClick();
        Guess258WebviewActivity history = LiveScreens.next();
        LoginUtils.logout(history);
        // This is the bridge object the page registered under the name guess, the same one the
        // page's script would reach.
        Guess258WebviewActivity.GuessJsInterface page = (Guess258WebviewActivity.GuessJsInterface)
                shadowOf((WebView) history.findViewById(R.id.webview_display)).getJavascriptInterface("guess");
        signInAskedByScript(page::showLogin);
    }

    @Test
    public void theMatchQuizPopupOpensTheSignInDialogWhenItsScriptAsksASignedOutFan() throws Exception {
        WebView quiz = openQuizPopup().findViewById(R.id.webview_display);
        LoginUtils.logout(quiz.getContext());
        // Same check for the popup's own web view and its bridge, also registered as guess.
        MatchLiveGuess258Pop.JsBridge page = (MatchLiveGuess258Pop.JsBridge) shadowOf(quiz).getJavascriptInterface("guess");
        signInAskedByScript(page::showLogin);
    }

    /** Signs in, opens match 9001's quiz popup from its page and gives the popup's content. */
    private static View openQuizPopup() {
        signInAs("Ada Runner");
        ChatRoomTest.socketService();
        FragmentActivity screen = MatchPageTest.open(9001, MatchLiveMainFragment.class);
        screen.findViewById(R.id.chat_guess_entrance).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Calls a page's sign-in bridge as its script does, on the web view's own thread, not the main one. */
    private static void signInAskedByScript(Runnable showLogin) throws InterruptedException {
        // A one-slot array lets the handler lambda hand back a throwable, since a captured local
        // must be effectively final.
        final Throwable[] failed = new Throwable[1];
        Thread script = new Thread(showLogin);
        // Any throwable the bridge raises on its thread is kept here instead of being lost on a
        // thread the test does not watch.
        script.setUncaughtExceptionHandler((thread, e) -> failed[0] = e);
        script.start();
        // join waits for the thread to end, so the check below sees any failure it had.
        script.join();
        assertEquals(null, failed[0]);
        // The dialog may appear after the bridge call returns, so the test waits until the latest
        // dialog is a LoginDialog.
        TestSupport.waitFor("the sign-in dialog", () -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }
}
