/*
 * Turns a video address into its P2P address using at most one HEAD request, and reads only the
 * first redirect target.
 */
package com.lorririx.durian.common.log;

import com.lorririx.durian.common.domain.P2pInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Finds the P2P (qstp) address a web video address leads to. */
public final class P2pUrlCracker {
    private P2pUrlCracker() {
    }

    /**
     * A qstp address is answered as it is; a web address is asked (without following redirects)
     * where it leads, and that address is answered when it is a qstp one. Null otherwise.
     */
    public static String crack(String url) throws IOException {
        // A null url is returned as null without any request being made.
        if (url == null || url.startsWith(P2pInfo.P2P_PLAY_SERVER_PATH)) {
            return url;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Redirects are not followed, so the Location header of the first answer is read
            // instead of the final page.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Sends the request. Any status is accepted because only Location decides the result,
            // and connection errors reach the caller as IOException.
            conn.getResponseCode();
            String location = conn.getHeaderField("Location");
            return location != null && location.startsWith(P2pInfo.P2P_PLAY_SERVER_PATH) ? location : null;
        } finally {
            conn.disconnect();
        }
    }
}
