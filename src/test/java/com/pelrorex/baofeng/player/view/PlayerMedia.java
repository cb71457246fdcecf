package com.pelrorex.baofeng.player.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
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

/** What the player tests share: every media URL opens (an ad as a 4 s clip, the rest as 60 s), and the URLs opened are kept in order. */
final class PlayerMedia {
    final List<String> urls = new ArrayList<>();

    /** On wifi (Robolectric's own default is a mobile network, where the player asks first). */
    static PlayerMedia playable() {
        onNetwork(ConnectivityManager.TYPE_WIFI);
        PlayerMedia media = new PlayerMedia();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String url = ReflectionHelpers.getField(source, "dataSource");
            media.urls.add(url);
            return new ShadowMediaPlayer.MediaInfo(url.contains("/ad") ? 4000 : 60000, 0);
        });
        return media;
    }

    static void onNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** A backend answer, read as the app would (for the item a list would hand on). */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
