/*
 * Builds the reward text and shows it as a short toast on the main thread, posting it there when
 * called from another thread.
 */
package com.pelrorex.baofeng.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Tells the user a daily task earned points: "+points description", shown briefly.
 */
public final class TaskRewardNotifier {

    private TaskRewardNotifier() {
    }

    public static void show(final Context context, final String points, final String description) {
        if (context == null) {
            return;
        }
        // For points "10" and the description "Daily check-in", the text is "+10 Daily check-in".
        final String text = "+" + points + " " + (description == null ? "" : description);
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                // The application context is used so the posted toast does not depend on the
                // caller's activity.
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        };
        // A toast must be made on a thread with a looper, so off the main thread it is posted to
        // the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
