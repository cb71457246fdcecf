/*
 * Shared helpers for the player tests. playable() sets wifi and installs a media-info provider on
 * the shadow media player. The provider records every data source opened, in order, and gives each
 * a duration. played() and cachedClip() answer questions about that record. openFromLauncher and
 * tapHeadlineVideo reach a video the way a user does: the logo screen, the main screen, then
 * scrolling the headlines, with more pages loaded, until the video's row is found. get() fetches a
 * backend answer directly.
 */
package com.pelrorex.baofeng.player.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorririx.durian.common.domain.VideoItem;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.LogoActivity;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.activity.PlayMainActivity;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.HomeScreens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the player tests share: every media URL opens (an ad, played from the player SDK's cache, as a 4 s clip, the
 * rest as 60 s), the URLs opened are kept in order, and a video is reached from the launcher.
 */
public final class PlayerMedia {
    /**
     * Every data source the shadow player was given, in the order opened; repeats are kept.
     */
    public final List<String> urls = new ArrayList<>();

    /** On wifi (Robolectric's own default is a mobile network, where the player asks first). */
    public static PlayerMedia playable() {
        // Wifi is set first so the player does not stop to ask about mobile data.
        onNetwork(ConnectivityManager.TYPE_WIFI);
        PlayerMedia media = new PlayerMedia();
        // The provider is installed on ShadowMediaPlayer statically and captures this instance.
        // The record therefore goes to the object from the latest call to playable().
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The URL is read from the data source's private dataSource field.
            String url = ReflectionHelpers.getField(source, "dataSource");
            media.urls.add(url);
            // A path starting with "/" is a file from the SDK cache and gets 4000 ms. A URL such
            // as the live m3u8 gets 60000 ms.
            return new ShadowMediaPlayer.MediaInfo(url.startsWith("/") ? 4000 : 60000, 0);
        });
        return media;
    }

    /** Whether a stream of this source (the source itself, or one of its definitions) was opened. */
    public boolean played(String source) {
        for (String url : urls) {
            if (url.equals(source) || url.startsWith(source + "?")) {
                return true;
            }
        }
        return false;
    }

    /** Where the first clip played from the player SDK's cache (a pre-roll ad, a file) is among the URLs opened; -1 for none. */
    public int cachedClip() {
        for (int i = 0; i < urls.size(); i++) {
            // A leading "/" is what marks a cached local file, the same test the provider uses for
            // the 4 s duration.
            if (urls.get(i).startsWith("/")) {
                return i;
            }
        }
        return -1;
    }

    static void onNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network of the given type is made the active one, which is what the app
        // sees when it asks for connectivity.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /**
     * The play page of a headline video as a user reaches it: the launcher (the first run's shows the guide, the next
     * the main screen), then a tap on the video's row.
     */
    public static ActivityController<PlayMainActivity> openFromLauncher(long videoId) {
        HomeScreens.freshInstall();
        // After the fresh install the first launch goes to the first-run guide, and its result is
        // dropped. The second launch gives the main screen's intent.
        launcher();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        return Robolectric.buildActivity(PlayMainActivity.class, tapHeadlineVideo(main, videoId)).setup();
    }

    /** Scrolls the headlines down to the video's row and taps it; returns what the tap started. */
    public static Intent tapHeadlineVideo(MainActivity main, long videoId) {
        ListView list = HomeScreens.headlines(main);
        ListAdapter rows = HomeScreens.rows(list);
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = ((ViewItem) rows.getItem(i)).getObject();
            if (item instanceof VideoItem && ((VideoItem) item).getId() == videoId) {
                // The view the adapter makes for row i is what receives the tap.
                HomeScreens.click(rows.getView(i, null, list));
                return shadowOf(main).getNextStartedActivity();
            }
            // The loop waits for the next page only at the last loaded row. Once more rows have
            // arrived, it carries on over them.
            if (i == rows.getCount() - 1) {
                // the end of the list loads the next page (scrolled to again while a refresh is on)
                final int shown = rows.getCount();
                TestSupport.waitFor("headline video " + videoId, () -> {
                    // The selection is set again on every poll, to the last row before the
                    // footers, because a refresh may move it.
                    list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
                    return rows.getCount() > shown;
                });
            }
        }
        // Reached only when the list has no rows to walk.
        throw new AssertionError("no headline video " + videoId);
    }

    /** The screen the launcher opens once its logo's time is over. */
    private static Intent launcher() {
        // The logo screen finishes once its time is up, and the screen it started is returned.
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        TestSupport.waitFor("the logo's time", logo::isFinishing);
        return shadowOf(logo).getNextStartedActivity();
    }

    /** A backend answer, read as the app would (for the item a list would hand on). */
    static String get(String url) throws Exception {
        // The stream is closed by try-with-resources even when reading throws.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
