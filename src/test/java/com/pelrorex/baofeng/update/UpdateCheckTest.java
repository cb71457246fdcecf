/*
 * Drives the start-up update check end to end against the test backend, which is set up once per
 * class. checkFromMainScreen launches the app and takes a non-empty stored version_name as the
 * sign that the check has answered, then hands back whatever dialog came up, or null. The
 * accepting test clicks through the prompt, replays the queued download-service starts into one
 * DownloadManager, and inspects the installer intent and the file on disk. The other test raises
 * the installed versionCode first, so the same path must end with no prompt.
 */
package com.pelrorex.baofeng.update;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.dl.manager.DownloadManager;
import com.pelrorex.baofeng.prefs.PreferenceStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * X4: a plain start checks for an update at the address of the app's configuration; a newer version
 * is offered, and taking it downloads the package and opens the installer through the app's
 * FileProvider. An up-to-date app is not asked.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    /** Started from the launcher, installed eight days ago: the check's result, its prompt or none. */
    private static Dialog checkFromMainScreen() {
        TestSupport.launch(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));
        TestSupport.waitFor("the update check", () -> !PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
                .getString("version_name").isEmpty());
        // Lets the main looper run for a second so a prompt posted after the stored answer is
        // showing before the latest dialog is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Robolectric gives null here when no dialog has been shown, which is what the up-to-date
        // test asserts.
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the commands the app sent to the download service, in order, in one running service. */
    public static void runDownloadCommands(Application app) {
        // One controller, created once, so every command reaches the same service instance and the
        // download's state carries from one command to the next.
        ServiceController<DownloadManager> service = Robolectric.buildService(DownloadManager.class).create();
        int id = 0;
        for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
            if (DownloadManager.class.getName().equals(command.getComponent().getClassName())) {
                // Start ids count up from 1, as the platform's would; intents for any other
                // service are dropped.
                service.withIntent(command).startCommand(0, ++id);
            }
        }
        // Fails the caller when the app queued no download command at all.
        assertTrue(id > 0);
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() {
        Dialog dialog = checkFromMainScreen();
        assertTrue(dialog.isShowing());
        assertEquals("Version 3.2.0", ((TextView) dialog.findViewById(R.id.update_dialog_title)).getText().toString());

        dialog.findViewById(R.id.update_dialog_normal_rightBtn).performClick();
        runDownloadCommands(app);
        TestSupport.waitFor("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.pelrorex.baofeng.fileprovider", install.getData().getAuthority());
        File apk = new File(com.lorririx.durian.common.utils.FileUtils.getDownloadDir(app) + "Version 3.2.061.apk");
        // The whole 256 KiB package must have been written to the download directory under the
        // expected name.
        assertEquals(256 * 1024, apk.length());
    }

    @Test
    public void anUpToDateVersionIsNotAsked() {
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // With 61 installed, the backend's offer is not newer, so checkFromMainScreen must return
        // null.
        installed.versionCode = 61;
        assertNull(checkFromMainScreen());
    }
}
