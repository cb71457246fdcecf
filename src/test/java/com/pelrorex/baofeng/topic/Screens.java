/*
 * Drives the app as a user would, for all the community tests. Sign-in taps the login screen's QQ
 * button and waits for the login store to report a signed-in user; signInAs first stores an
 * account in ShareSDK's preferences so that tap finds it. Screens are never started directly: next
 * reads the intent the current screen has just started and builds that activity with it. Reading
 * works by shown text. find searches visible views, waitShown polls for a text and on timeout
 * lists every text shown, and tap, row and tapInPopup all start from a view found that way.
 */
package com.pelrorex.baofeng.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.LoginActivity;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.utils.LoginUtils;

import cn.sharesdk.tencent.qq.QQ;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the community tests share: signing in, following the app to its next screen, reading a screen. */
final class Screens {

    private Screens() {
    }

    /** Signs in as the login screen does (the QQ button), and waits for the app's token. */
    static void signIn() {
        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    /** Signs in with a QQ account the device already holds under the given name (an account of the backend's data). */
    static void signInAs(String name) {
        // The preferences file is named after ShareSDK's QQ platform, and the user id is "qq-"
        // plus the given name, so each name maps to its own account.
        RuntimeEnvironment.getApplication().getSharedPreferences("ShareSDK_" + QQ.NAME, Context.MODE_PRIVATE).edit()
                .putString("userID", "qq-" + name).putString("token", "qq-token").putString("nickname", name).commit();
        signIn();
    }

    static void signIn(final LoginActivity login) {
        login.findViewById(R.id.btn_login_qq).performClick();
        // The login store is polled through the given screen until it reports a signed-in user.
        TestSupport.waitFor("sign-in", () -> LoginUtils.isLoggedIn(login));
    }

    /** The main screen as the app starts it from outside (MainActivity.launch), on the given tab. */
    static MainActivity main(int tab) {
        MainActivity.launch(RuntimeEnvironment.getApplication());
        // launch only records an intent on the application. That intent is taken from the
        // application's shadow and used to build the main screen, and setup runs it through to
        // resumed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        return tab(main, tab);
    }

    /** Chooses a tab of the main screen. */
    static MainActivity tab(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        // Idling the main looper runs the work the tab click posted, so the tab's content is in
        // place when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Chooses a page of the community tab (0 home, 1 categories, 2 followed); answers the page's view. */
    static View communityPage(MainActivity main, int page) {
        // "main_tab_3" is the tag under which the main screen holds the community tab's fragment.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_3");
        ((TabLayout) tab.getView().findViewById(R.id.title_tablayout)).getTabAt(page).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Page fragments are found by the tag FragmentPagerAdapter gives them:
        // "android:switcher:", the pager id and the position, so page 2 is the tag ending in ":2".
        return tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.content_viewpager + ":" + page).getView();
    }

    /** Starts the screen the given one has just asked for, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // is followed once. The caller's variable type decides the cast, and a mismatch shows as a
        // ClassCastException where the result is assigned.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        try {
            // The class named in the intent's component is loaded and built with that same intent,
            // so the new screen sees the extras it was started with.
            return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class is turned into an AssertionError so the test fails rather than
            // erroring.
            throw new AssertionError(e);
        }
    }

    /** The shown view whose text is the given one, or null. */
    static TextView find(View view, String text) {
        // contentEquals compares the whole text exactly, so a view whose text only contains the
        // given one does not match.
        return TestSupport.shownText(view, text::contentEquals);
    }

    /** Waits until the screen (or a part of it) shows the text, and answers its view. */
    static TextView waitShown(Activity screen, String text) {
        return waitShown(screen.getWindow().getDecorView(), text);
    }

    static TextView waitShown(final View root, final String text) {
        try {
            TestSupport.waitFor("\"" + text + "\"", () -> find(root, text) != null);
        } catch (AssertionError e) {
            // On timeout the message is extended with every text the root shows, in tree order and
            // each in quotes.
            throw new AssertionError(e.getMessage() + "; it shows " + texts(root, new StringBuilder()));
        }
        // The view is looked up again after the wait, because the wait's condition keeps only
        // whether one was found.
        return find(root, text);
    }

    /** Taps the shown text as a user would: the nearest view around it that takes clicks. */
    static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    static void tap(View root, String text) {
        View view = waitShown(root, text);
        // Climbs from the text view to the first ancestor with a click listener, as a touch on the
        // text would reach the clickable row or button around it.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps a text in a popup window the screen has opened. */
    static void tapInPopup(Activity screen, String text) {
        // Every window root the window manager holds is searched in turn, popups included. The
        // first whose views show the text gets the tap.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews()) {
            if (find(window, text) != null) {
                tap(window, text);
                return;
            }
        }
        throw new AssertionError("no popup shows \"" + text + "\"");
    }

    /** The list row (of a RecyclerView or a ListView) that holds the view. */
    static View row(View view) {
        // Climbs until the parent is a RecyclerView or an AbsListView, so the answer is the item
        // view, and a row's other views can then be found in it by id.
        while (!(view.getParent() instanceof RecyclerView || view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Hands a closed screen's result back to the screen that started it for one. */
    static void result(Activity child, Activity parent) {
        // The child's own starting intent identifies the request, and it is passed on with the
        // result code and data the child set before finishing.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        // Only shown text views with non-empty text are added, and the loop's isShown check keeps
        // hidden subtrees out.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('"').append(((TextView) view).getText()).append("\" ");
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
