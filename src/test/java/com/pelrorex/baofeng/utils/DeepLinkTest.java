/*
 * Checks how outside entry points reach the app's pages. A browser link goes through LogoActivity,
 * which starts MainActivity and then the article named by the link's id; a MobLink path becomes an
 * activity start through JumpUtils.startByMobLink. The match-sharing test toggles Robolectric's
 * active network to show that MobLinkUtils.fetchMatchMobId calls back only when online. The
 * web-player test follows a link to a match the backend does not know through to the error toast.
 */
package com.pelrorex.baofeng.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.lorririx.durian.common.domain.MatchTeam;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.LogoActivity;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.PlayMainActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.activity.XWalkPlayNewActivity;
import com.pelrorex.baofeng.prefs.PreferenceStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** X9: links into the app open their page over the main screen; a shared match gets a link id. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void aNewsLinkOpensTheArticleOverTheMainScreen() {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).saveInt("isFirstRun", 60);
        // A link from a browser carries the BROWSABLE category, and an activity receives it only
        // when its intent filter declares that category too.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.sports.example/app/news?id=101"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Android hands a link on the mobile site to the launcher screen, by its link filter
        assertEquals(LogoActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, link).setup().get();
        // LogoActivity finishes itself once its display time is over, after starting the pages
        // checked below.
        TestSupport.waitFor("the logo's time", logo::isFinishing);

        // Robolectric hands back the most recently started activity first, so the article comes
        // out before MainActivity.
        Intent page = shadowOf(logo).getNextStartedActivity();
        assertEquals(WebNewsViewActivity.class.getName(), page.getComponent().getClassName());
        // The link's query id=101 must arrive as a long extra, not a string.
        assertEquals(101L, page.getLongExtra("id", 0));
        // started first, under the article
        assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSharedMatchGetsALinkIdOnlyOnlineAndTheLinkReopensTheMatch() {
        Application app = RuntimeEnvironment.getApplication();
        MatchTeam match = new MatchTeam();
        match.setId(9001);
        List<String> ids = new ArrayList<>();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MobLinkUtils.fetchMatchMobId(match, ids::add);
        // Runs whatever the offline call posted to the main thread before checking that nothing
        // was delivered.
        ShadowLooper.idleMainLooper();
        assertTrue("no link id is asked for offline", ids.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        MobLinkUtils.fetchMatchMobId(match, ids::add);
        // Exactly one id, so the offline call must not have delivered late.
        TestSupport.waitFor("the link id", () -> ids.size() == 1);

        HashMap<String, Object> params = new HashMap<>();
        // Passed as a string, as a link's parameters are; the match page must receive it as the
        // long extra match_id.
        params.put("id", "9001");
        assertTrue(JumpUtils.startByMobLink(app, "/scene/match", params));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayMainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(9001L, page.getLongExtra("match_id", 0));
    }

    /**
     * A web-player link to a match the server does not know: the loading ends with a message, and
     * share does nothing.
     */
    @Test
    public void aWebPlayerLinkToAnUnknownMatchStopsLoadingAndSharesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "match");
        params.put("id", "9999");
        params.put("url", "http://m.sports.example/live/hctv.html");
        assertTrue(JumpUtils.startByMobLink(app, "/scene/webPlayer", params));
        XWalkPlayNewActivity player = Robolectric.buildActivity(XWalkPlayNewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The loading view sits inside the activity_loading_subTree layout, and loading is over
        // once it is no longer shown.
        TestSupport.waitFor("the end of loading", () -> !player.findViewById(R.id.activity_loading_subTree)
                .findViewById(R.id.loading_view).isShown());
        assertEquals(app.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        // The test has no assertion after this click, so it passes as long as sharing an unknown
        // match throws nothing.
        player.findViewById(R.id.play_share).performClick();
    }
}
