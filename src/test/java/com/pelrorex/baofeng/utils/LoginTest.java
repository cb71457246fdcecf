/*
 * Covers QQ sign-in through ShareSDK and the app's reaction to an expired token, using the shared
 * backend and the SignIn helper. The first test walks the UI from the me tab to LoginActivity. The
 * second signs in directly, expires the token on the backend, then opens a page that makes an
 * authorised request. Signing out in @After makes each test start signed out.
 */
package com.pelrorex.baofeng.utils;

import android.content.Intent;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.LoginActivity;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.MoreReplyTopicActivity;
import com.pelrorex.baofeng.backend.TestHooks;
import com.pelrorex.baofeng.fragment.HomeScreens;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** X7: signing in with a platform account, and signing in again when the server says the token expired. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @After
    public void signOut() {
        LoginUtils.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void qqLoginFromTheMeTabGetsTheAppTokenForThatAccount() {
        MainActivity main = HomeScreens.main();
        main.findViewById(R.id.tab_me).performClick();
        // The me tab's header exists only once the tab's content is inflated, so the test waits
        // for it before tapping it.
        TestSupport.waitFor("the me tab", () -> main.findViewById(R.id.top_info_layout) != null);
        main.findViewById(R.id.top_info_layout).performClick();
        LoginActivity login = HomeScreens.opened(main, LoginActivity.class);

        login.findViewById(R.id.btn_login_qq).performClick();

        TestSupport.waitFor("signed in", () -> LoginUtils.isLoggedIn(login));
        // The stored display name must be the one ShareSDK holds for the QQ account just used.
        String qqName = ShareSDK.getPlatform(QQ.NAME).getDb().getUserName();
        assertEquals(qqName, LoginUtils.getLoginString(login, LoginUtils.KEY_NAME));
        assertTrue(ShadowToast.showedToast(login.getString(R.string.login_succ)));
        // After a successful sign-in the login page closes itself.
        assertTrue(login.isFinishing());
    }

    @Test
    public void expiredTokenSignsOutAndOpensTheLoginPageAgain() {
        LoginActivity login = SignIn.withQQ();
        assertTrue(TestHooks.expireToken(LoginUtils.getLoginString(login, LoginUtils.KEY_TOKEN)));

        // Opening the topic page makes the app talk to the backend with the now-expired token.
        MoreReplyTopicActivity posts = Robolectric.buildActivity(MoreReplyTopicActivity.class,
                new Intent(login, MoreReplyTopicActivity.class)).setup().get();

        TestSupport.waitFor("the sign-in-again notice", () -> posts.getString(R.string.token_timeout_relogin_please)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginUtils.isLoggedIn(posts));
        // The app signs out and starts LoginActivity as its next page.
        Intent next = shadowOf(posts).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
