/*
 * Keeps a synchronized count of resumed activities to tell whether the app is in the foreground,
 * and ends the app through ActivityStack. returnToHome launches the home screen and then finishes
 * every screen. showDownloadDialog counts each showing in PreferenceStore, offers the full app's
 * download, and tells its callback when the dialog closes in any way.
 */
package com.pelrorex.baofeng.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.ui.DownloadApkView;

/**
 * Leaving the app. It counts the screens in the foreground (BaseActivity reports resume and
 * pause), closes every screen on exit, and offers the full app to a user of the plugin.
 */
public final class AppExitUtils {

    /** Where the official app can be downloaded. */
    static final String APP_URL = "http://dl.sports.example/package/current/app_guanwang.apk";

    /**
     * Activities that are between resume and pause; the count never drops below zero.
     */
    private static int resumedActivities;

    private AppExitUtils() {
    }

    public static synchronized void onActivityResume() {
        resumedActivities++;
    }

    public static synchronized void onActivityPause() {
        // A pause with no matching resume is ignored, so the count cannot go negative and later
        // report the app as in the foreground by mistake.
        if (resumedActivities > 0) {
            resumedActivities--;
        }
    }

    public static synchronized boolean isForeground() {
        return resumedActivities > 0;
    }

    /** Closes every screen of the app. */
    public static void exit() {
        ActivityStack.finishAll();
    }

    /** Back to the home screen the app was started from, closing the app's screens. */
    public static void returnToHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Needed because the application object is not an activity context.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(home);
        // The home screen is launched before the app's screens are finished.
        exit();
    }

    /**
     * Asks the user to download the full app; callback hears when the dialog is gone, whatever
     * the choice.
     */
    public static void showDownloadDialog(final Activity activity, final DownloadApkView.Callback callback) {
        // No dialog for a missing or finishing activity: the count is not raised and the callback
        // is not called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PreferenceStore store = PreferenceStore.getInstance(activity);
        // The count rises whenever the dialog is shown, whether or not the user chooses to
        // download.
        store.setAppInstallDialogShowTimes(store.getAppInstallDialogShowTimes() + 1);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.pirated_app_tips_title)
                .setMessage(R.string.pirated_app_tips_content)
                .setPositiveButton(R.string.pirated_app_tips_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppHelper.openUrl(activity, APP_URL);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismiss follows either button, Back or an outside tap, so the callback
                        // runs once for each dialog shown.
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }
                })
                .show();
    }
}
