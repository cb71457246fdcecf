/*
 * Static helpers the live and match tests call instead of repeating steps. host, launch, liveTab,
 * openMatch and next drive screens: next builds whichever activity the app last asked to start, so
 * every tap that opens a screen is followed by a call to it. find, waitShown, waitListed, rows,
 * firstView and rowOf search view trees, either the views on screen or every row an adapter can
 * draw. matchIds reads match ids from a schedule's adapter. signInAs stores an account and taps
 * the QQ login button. otherSignIn and call send requests through OTHER_PHONE, a client of its
 * own, so tests can act as a second user of the backend.
 */
package com.pelrorex.baofeng.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.GuideActivity;
import com.pelrorex.baofeng.activity.LoginActivity;
import com.pelrorex.baofeng.activity.LogoActivity;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.bean.MatchInfo;
import com.pelrorex.baofeng.bean.match.LiveEntry;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.domain.BaseMatch;

import cn.sharesdk.tencent.qq.QQ;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the live and match tests share: signing in, hosting a page, following the app to its next
 * screen, finding shown text, and a second user of the stand-in backend (another phone).
 */
public final class LiveScreens {

    /**
     * One client shared by every test and by every call, so the other phone's requests never go
     * through the app's own networking code.
     */
    static final OkHttpClient OTHER_PHONE = new OkHttpClient();

    private LiveScreens() {
    }

    /** Signs in as the login screen does (its QQ button) with a QQ account of the backend's data. */
    static void signInAs(String name) {
        // The ShareSDK preference file for QQ gets a user id of "qq-" plus the name (e.g. "qq-x"
        // for "x"), a token and a nickname; commit writes them before the login screen is built
        // and reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("ShareSDK_" + QQ.NAME, Context.MODE_PRIVATE).edit()
                .putString("userID", "qq-" + name).putString("token", "qq-token").putString("nickname", name).commit();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_qq).performClick();
        // The wait polls LoginUtils.isLoggedIn, so signInAs returns only once the backend has
        // answered the sign-in.
        TestSupport.waitFor("sign-in", () -> LoginUtils.isLoggedIn(login));
    }

    /** A page in a plain host screen, for the pages the main screen does not host yet. */
    static FragmentActivity host(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // android.R.id.content is the activity's own content frame, and commitNow adds the
        // fragment at once, so its views exist when host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    /** The main screen as the launcher opens it (past the guide of a first run). */
    static MainActivity launch() {
        final LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The logo screen finishes by itself after its time; only then has it asked for the next
        // screen.
        TestSupport.waitFor("the logo's time", logo::isFinishing);
        Activity screen = next();
        // The guide only appears on a first run; skipping it asks for the main screen, and any
        // other screen makes the cast below throw.
        if (screen instanceof GuideActivity) {
            screen.findViewById(R.id.btn_login_skip).performClick();
            screen = next();
        }
        return (MainActivity) screen;
    }

    /** The main screen's live tab, tapped. */
    static View liveTab(MainActivity main) {
        main.findViewById(R.id.tab_live).performClick();
        // The live tab's fragment is found by the tag "main_tab_1" and its view is returned after
        // the tap.
        return main.getSupportFragmentManager().findFragmentByTag("main_tab_1").getView();
    }

    /** The page of the match whose row shows the text, as a tap on the row opens it. */
    static FragmentActivity openMatch(View list, String row, final Class<? extends Fragment> page) {
        rowOf(waitShown(list, row)).performClick();
        final FragmentActivity match = next();
        // The match screen chooses its page only after loading the match, so the wait polls the
        // fragment container until it holds the wanted class.
        TestSupport.waitFor(page.getSimpleName(), () -> page.isInstance(match.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
        return match;
    }

    static FragmentActivity matchFromLauncher(String row, Class<? extends Fragment> page) {
        // Goes through the logo, the live tab and a row tap, exactly as a user starting from the
        // launcher would.
        return openMatch(liveTab(launch()), row, page);
    }

    /** Starts the screen the app has just asked for, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() {
        // getNextStartedActivity removes the intent it returns, so each call follows one start
        // request, and a null fails at once with "no screen started".
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        try {
            // The activity is built with the intent itself, so the extras the app put on it reach
            // the new screen, and setup takes it through create, start and resume.
            return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded becomes a test failure rather than a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** The shown view whose text contains the given one, or null. */
    public static TextView find(View view, String text) {
        // Matching is by containment, so "Lions" finds a view showing "Metro Lions";
        // TestSupport.shownText does the search itself.
        return TestSupport.shownText(view, shown -> shown.toString().contains(text));
    }

    /** Waits until the view shows the text, and answers the view showing it. */
    public static TextView waitShown(final View root, final String text) {
        TestSupport.waitFor("\"" + text + "\" shown", () -> find(root, text) != null);
        // The view is searched for again after the wait, because the wait's condition only answers
        // true or false.
        return find(root, text);
    }

    static TextView waitShown(Activity screen, String text) {
        return waitShown(screen.getWindow().getDecorView(), text);
    }

    /** The ids of the matches a schedule list holds, in its order (header rows left out). */
    static List<Long> matchIds(AdapterView<?> list) {
        List<Long> ids = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        // A null adapter gives an empty list instead of failing, so a list not yet set up reads as
        // holding no matches.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // A LiveEntry is unwrapped to its getOther value before its type is checked.
            if (item instanceof LiveEntry) {
                item = ((LiveEntry) item).getOther();
            }
            // Only BaseMatch and MatchInfo items add an id; headers and any other items are
            // skipped.
            if (item instanceof BaseMatch) {
                ids.add(((BaseMatch) item).getId());
            } else if (item instanceof MatchInfo) {
                ids.add(((MatchInfo) item).getId());
            }
        }
        return ids;
    }

    /** The texts of every row of a list as its adapter draws them, shown on screen or scrolled off. */
    @SuppressWarnings("unchecked")
    static String rows(View list) {
        StringBuilder texts = new StringBuilder();
        // Anything that is not an AdapterView is treated as a RecyclerView, so any other kind of
        // view makes the cast fail.
        if (list instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) list).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Each position is drawn with a null convertView, so rows scrolled off screen are
                // drawn and read too.
                texts(adapter.getView(i, null, (ViewGroup) list), texts);
            }
        } else {
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = ((RecyclerView) list).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                // A holder is created and bound for each position, independent of what the
                // RecyclerView has laid out.
                RecyclerView.ViewHolder row = adapter.createViewHolder((RecyclerView) list, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                texts(row.itemView, texts);
            }
        }
        return texts.toString();
    }

    private static void texts(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            // Each text is followed by '|', so a row showing "A" and then "B" adds "A|B|".
            texts.append(((TextView) view).getText()).append('|');
        }
        // Children are walked depth first in child order, so texts come out in the order of the
        // view tree.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Waits until a row of the list holds the text. */
    public static void waitListed(final View list, final String text) {
        TestSupport.waitFor("\"" + text + "\" listed", () -> rows(list).contains(text));
    }

    /** The first view of the given kind in the tree, or null. */
    public static View viewOfType(View view, Class<? extends View> kind) {
        return firstView(view, kind::isInstance);
    }

    /** The first view of the tree (the view itself included) that passes the test, or null. */
    public static View firstView(View view, Predicate<View> test) {
        // The view itself is tested before its children, so a match at the root is returned
        // without searching deeper.
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstView(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of a list (or grid) that holds the view. */
    public static View rowOf(View view) {
        // Climbs parents until the parent is an AdapterView or a RecyclerView; the view left is
        // the row as the list holds it.
        while (!(view.getParent() instanceof AdapterView) && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The other phone signs in as the named account; answers its token and user id. */
    static String[] otherSignIn(String name) throws Exception {
        // The token request posts the account name, and the answer's data object carries the token
        // and an info object with the uid.
        JSONObject data = new JSONObject(call("http://fort.sports.example/us.sports.example/api/v1/android/token/get",
                "{\"data\":{\"username\":\"" + name + "\"}}")).getJSONObject("data");
        // The answer is a two-element array: the token first, then the user id.
        return new String[]{data.getString("token"), data.getJSONObject("info").getString("uid")};
    }

    /** A request of the other phone: a GET, or a POST of the JSON body. */
    static String call(String url, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(url);
        // A null json leaves the builder's default GET; any other value is sent as the POST body.
        if (json != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), json));
        }
        // try-with-resources closes the response once its body has been read as a string.
        try (Response response = OTHER_PHONE.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }
}
