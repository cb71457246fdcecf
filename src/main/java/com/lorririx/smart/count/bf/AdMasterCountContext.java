/*
 * Sends third-party ad monitoring pings. Both entry points share ping, which skips empty addresses
 * and issues one background GET per call.
 */
package com.lorririx.smart.count.bf;

import android.text.TextUtils;

import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.statistics.util.BfCountUtils;

/** Third-party ad monitoring: an ad's exposure and click addresses are fetched once each. */
public final class AdMasterCountContext {
    private AdMasterCountContext() {
    }

    public static void sendExposeMsg(String url) {
        ping(url);
    }

    public static void sendClickMsg(String url) {
        ping(url);
    }

    private static void ping(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // sendUploadRequest blocks on the network, so it runs off the caller's thread; its result
        // code is dropped and nothing here retries.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                BfCountUtils.sendUploadRequest(null, url);
            }
        });
    }
}
