/*
 * Robolectric test of the download service. It writes a partial .tmp file as if an earlier run had
 * fetched the first 100000 bytes, starts the download with no network, and then switches to wifi.
 * Robolectric does not run started services, so runCommands drains the app's started-service queue
 * and feeds each DownloadManager intent, in order, to one controller made on first use. The
 * finished file is compared with a fresh fetch of the same URL, which shows that only the
 * remaining bytes were requested.
 */
package com.pelrorex.baofeng.dl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorririx.durian.common.utils.FileUtils;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.dl.domain.DownloadItem;
import com.pelrorex.baofeng.dl.manager.DownloadManager;
import com.pelrorex.baofeng.dl.util.DownloadActions;
import com.pelrorex.baofeng.dl.util.DownloadFileHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * X3: a background download waits while there is no network, resumes from what an earlier run
 * fetched once wifi is back, and lands in its file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final String URL = "http://dl.sports.example/package/game.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Made lazily by runCommands and kept for the whole test, so every command reaches the same
     * service instance.
     */
    private ServiceController<DownloadManager> service;

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /** The commands the app has sent to the download service, run in order. */
    private void runCommands() {
        if (service == null) {
            service = Robolectric.buildService(DownloadManager.class).create();
        }
        // Intents for other services are drained and dropped here, so they are not seen later.
        for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
            if (DownloadManager.class.getName().equals(command.getComponent().getClassName())) {
                service.withIntent(command).startCommand(0, 1);
            }
        }
    }

    private void network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        // The connectivity broadcast lets the app react to the change; any commands it sends in
        // response are run on the service below.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A condition that is true at once serves as a single settle step between the broadcast
        // and the reading of queued commands.
        TestSupport.waitFor("the network change", () -> true);
        runCommands();
    }

    /**
     * Finds the stored row that equals the item, as DownloadItem.equals decides, or null when
     * there is none.
     */
    private DownloadItem stored(DownloadItem item) {
        for (DownloadItem row : DownloadFileHelper.queryDownloadItems(app)) {
            if (row.equals(item)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void aDownloadWaitsForTheNetworkResumesAndLandsInItsFile() throws Exception {
        DownloadItem item = new DownloadItem(URL, FileUtils.getDownloadDir(app) + "game.apk");
        item.title = DownloadActions.getTitleFromUrl(URL);
        // an earlier run fetched the first part
        byte[] earlier = new byte[100000];
        Arrays.fill(earlier, (byte) '#');
        // 100000 '#' bytes go to savePath with .tmp appended.
        try (FileOutputStream out = new FileOutputStream(item.savePath + ".tmp")) {
            out.write(earlier);
        }
        network(null);

        DownloadActions.startDownload(app, item);
        runCommands();
        // With no active network, the started download is stored as paused.
        assertEquals(DownloadItem.STATE_PAUSED, stored(item).downloadState);

        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        TestSupport.waitFor("the download", () -> stored(item).downloadState == DownloadItem.STATE_FINISHED);

        // The whole package is fetched again from the same URL as the reference.
        byte[] whole = read(new URL(URL).openStream());
        byte[] file = Files.readAllBytes(new File(item.savePath).toPath());
        assertEquals(whole.length, file.length);
        assertEquals(whole.length, stored(item).totalSize);
        // only the rest was asked for: the part fetched before stays as it was
        assertArrayEquals(earlier, Arrays.copyOf(file, earlier.length));
        // The bytes from offset 100000 on must equal the server's bytes from 100000 on.
        assertArrayEquals(Arrays.copyOfRange(whole, earlier.length, whole.length), Arrays.copyOfRange(file, earlier.length, file.length));
    }

    /**
     * Reads a stream to its end in 8192-byte chunks and closes it.
     */
    private static byte[] read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
