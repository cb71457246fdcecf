/*
 * Robolectric test of the pre-roll ad cache: it plays an ad through the player SDK's service, then
 * checks the cached file and the app's ad record. It then caches eleven more ads and restarts the
 * ad video service so the trim leaves ten. Robolectric does not run started services by itself, so
 * the test drains the app's started-service intents and hands them to service controllers by hand.
 * The trim intent captured at the app start is replayed on the second start.
 */
package com.pelrorex.baofeng.ads;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.ads.db.AdDao;
import com.pelrorex.baofeng.ads.db.PreVideoAdRecord;
import com.pelrorex.baofeng.player.view.PlayerMedia;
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
 * X2: the pre-roll ad of a video opened from the launcher plays from the player SDK's cache, and the app records it;
 * at the app's next start the cache is trimmed to the ten most recent, rows and files.
 */
@RunWith(RobolectricTestRunner.class)
public class AdVideoCacheTest {
    /**
     * The ad that the launcher-opened video plays; it must be the first record and the first entry
     * of the cached list.
     */
    private static final String AD = "http://static.sports.example/video/ad1603.mp4";
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    @Test
    public void thePreRollAdIsCachedAndRecordedAndTheAppStartKeepsTheTenNewest() throws Exception {
        // what the app start asked of the ad video service
        Intent trim = null;
        // Drains every service start queued so far and keeps the last one whose
        // intent_delete_expired extra is 100; trim stays null if none was queued.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getIntExtra("intent_delete_expired", 0) == 100) {
                trim = started;
            }
        }
        // what Android does for the app: binds the SDK's video service, runs the ad video service from the app start on,
        // and hands it the play page's start
        VideoService sdk = Robolectric.buildService(VideoService.class).create().get();
        // Binding to the SDK's VideoService now returns this instance's binder, so the app and the
        // test work on the same SDK object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoService.class), sdk.onBind(null));
        // The ad video service is created from the trim intent with start id 1, and stays running
        // to take the play page's later command.
        ServiceController<VideoAdDownloadService> running = Robolectric.buildService(VideoAdDownloadService.class, trim)
                .create().startCommand(0, 1);
        PlayerMedia opened = PlayerMedia.playable();
        PlayerMedia.openFromLauncher(204);
        final Intent[] adService = new Intent[1];
        // Other services may start too, so each poll drains the queue and keeps only an intent
        // that names VideoAdDownloadService.
        TestSupport.waitFor("the ad video service started", () -> {
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (VideoAdDownloadService.class.getName().equals(started.getComponent().getClassName())) {
                    adService[0] = started;
                }
            }
            return adService[0] != null;
        });
        // Start id 2 follows id 1 on the same running instance.
        running.withIntent(adService[0]).startCommand(0, 2);

        // cachedClip stays negative until a clip plays from the cache. The URL at that index must
        // then be the path of the single file in bfcloud.
        TestSupport.waitFor("the ad played from the cache", () -> opened.cachedClip() >= 0);
        File files = new File(app.getCacheDir(), "bfcloud");
        assertEquals(1, files.list().length);
        assertEquals(new File(files, files.list()[0]).getPath(), opened.urls.get(opened.cachedClip()));
        TestSupport.waitFor("the ad recorded", () -> AdDao.getInstance().getPreVideoAdList().size() == 1);
        assertEquals(AD, AdDao.getInstance().getPreVideoAdList().get(0).video);

        // eleven more ads the SDK caches
        List<String> cached = new ArrayList<>();
        cached.add(AD);
        for (int i = 1; i < 12; i++) {
            Thread.sleep(5);
            String url = "http://static.sports.example/video/ad-cache-" + i + ".mp4";
            sdk.createVideo(url, null, new Video.VideoListener() {
                @Override
                public void onVideoPrepared(Video video, int qfrom) {
                    // Preparing each video starts its play stream; the wait below shows that this
                    // yields one more ad record per video.
                    sdk.startPlay(sdk.getStream(video, "", VideoManager.StreamType.STREAM_FOR_PLAY, 0));
                }

                @Override
                public void onQueryError(Video video, int errorCode) {
                }
            });
            // rows is i + 1 because the first ad already has a record: after ad-cache-1 there are
            // 2, and after ad-cache-11 there are 12.
            final int rows = i + 1;
            TestSupport.waitFor("the cached ad", () -> AdDao.getInstance().getPreVideoAdList().size() == rows);
            cached.add(url);
        }
        // Destroying the running service ends the first app run before the second start.
        running.destroy();
        assertEquals(12, files.list().length);

        // the next start: the trim is asked for before the SDK is bound, and waits for it
        Robolectric.buildService(VideoAdDownloadService.class, trim).create().startCommand(0, 1);
        TestSupport.waitFor("the trim", () -> AdDao.getInstance().getPreVideoAdList().size() == 10);
        List<String> kept = new ArrayList<>();
        for (PreVideoAdRecord record : AdDao.getInstance().getPreVideoAdList()) {
            kept.add(record.video);
        }
        // Of twelve cached ads, ten are kept, so the two oldest (the first ad and ad-cache-1) must
        // be the ones dropped from both the rows and the files.
        assertEquals(false, kept.contains(cached.get(0)) || kept.contains(cached.get(1)));
        assertEquals(10, files.list().length);
    }
}
