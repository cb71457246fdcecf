package com.pelrorex.baofeng.ads;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.ads.db.AdDao;
import com.pelrorex.baofeng.ads.db.PreVideoAdRecord;
import com.pelrorex.baofeng.emoticon.EmoticonManager;
import com.pelrorex.baofeng.player.view.VideoAdDownloadService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import bf.cloud.android.modules.p2p.Video;
import bf.cloud.android.playutils.VideoManager;
import bf.cloud.android.playutils.VideoService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * X2: pre-roll ad videos the player SDK caches are recorded; at the app's next start the cache is
 * trimmed to the ten most recent, rows and files.
 */
@RunWith(RobolectricTestRunner.class)
public class AdVideoCacheTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void cachedAdVideosAreRecordedAndTheAppStartKeepsTheTenNewest() throws Exception {
        // what the app start asked of the ad video service
        Intent trim = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getIntExtra("intent_delete_expired", 0) == 100) {
                trim = started;
            }
        }
        // the ad table lives beside the emoticons, whose folder the emoticon manager makes on a live page
        EmoticonManager.getInstance();
        VideoService sdk = Robolectric.buildService(VideoService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoService.class), sdk.onBind(null));

        // the service runs while the player plays ads, and records what the SDK caches
        ServiceController<VideoAdDownloadService> running = Robolectric.buildService(VideoAdDownloadService.class,
                new Intent(app, VideoAdDownloadService.class)).create().startCommand(0, 1);
        TestSupport.waitFor("the SDK", () -> true);
        List<String> cached = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            String url = "http://static.sports.example/video/ad-cache-" + i + ".mp4";
            sdk.createVideo(url, null, new Video.VideoListener() {
                @Override
                public void onVideoPrepared(Video video, int qfrom) {
                    sdk.startPlay(sdk.getStream(video, "", VideoManager.StreamType.STREAM_FOR_PLAY, 0));
                }

                @Override
                public void onQueryError(Video video, int errorCode) {
                }
            });
            final int rows = i + 1;
            TestSupport.waitFor("the cached ad", () -> AdDao.getInstance().getPreVideoAdList().size() == rows);
            cached.add(url);
            Thread.sleep(5);
        }
        running.destroy();
        File files = new File(app.getCacheDir(), "bfcloud");
        assertEquals(12, files.list().length);

        // the next start: the trim is asked for before the SDK is bound, and waits for it
        Robolectric.buildService(VideoAdDownloadService.class, trim).create().startCommand(0, 1);
        TestSupport.waitFor("the trim", () -> AdDao.getInstance().getPreVideoAdList().size() == 10);
        List<String> kept = new ArrayList<>();
        for (PreVideoAdRecord record : AdDao.getInstance().getPreVideoAdList()) {
            kept.add(record.video);
        }
        assertEquals(false, kept.contains(cached.get(0)) || kept.contains(cached.get(1)));
        assertEquals(10, files.list().length);
    }
}
