/*
 * A started-only service: onBind returns null so it cannot be bound, and it does no work on a
 * start.
 */
package com.pelrorex.baofeng.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app's process running while the top-bar push carousel (TopPushNotifier) is shown.
 * When it is stopped, or its task is swiped away, the carousel's notification goes too.
 */
public class TopPushService extends Service {

    /** The id TopPushNotifier shows its notification under. */
    static final int NOTIFICATION_ID = 100001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing the process; the null
        // intent it then receives is ignored here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Stopping here sends the swipe through onDestroy, where the notification is cancelled.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
