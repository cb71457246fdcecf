/*
 * Runs as a service whose main-thread handler is the only place the item list and the task map
 * change. Commands arrive through onStartCommand, task events are posted back from download
 * threads, and a timer message reports progress. start, pause, stop, pauseAll and resumeAll decide
 * what should run. tryStart applies the network and capacity checks and creates a task, while
 * changeState saves each change, refreshes the notification and tells observers. Whenever a task
 * ends or is paused, startWaiting fills the free slot from the waiting items.
 */
package com.pelrorex.baofeng.dl.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.pelrorex.baofeng.dl.dialog.DialogActivity;
import com.pelrorex.baofeng.dl.receiver.NetworkChangeReceiver;
import com.pelrorex.baofeng.dl.domain.DownloadItem;
import com.pelrorex.baofeng.dl.log.DownloadLog;
import com.pelrorex.baofeng.dl.task.DownloadTask;
import com.pelrorex.baofeng.dl.task.DownloadTaskImpl;
import com.pelrorex.baofeng.dl.util.DownloadFileHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The download service. It runs the commands DownloadActions sends, keeps every item in the
 * download provider, lets at most three files download at once, follows the network (no mobile
 * data unless the item or the user allows it) and tells bound clients about each change.
 */
public class DownloadManager extends AbstractDownloadManager implements Handler.Callback {
    private static final String TAG = "DownloadManager";
    public static final String EXTRA_COMMAND = "download_command";
    public static final String EXTRA_ITEM = "download_item";
    public static final String EXTRA_REASON = "download_reason";
    public static final int COMMAND_START = 11, COMMAND_PAUSE = 12, COMMAND_STOP = 13, COMMAND_PAUSE_ALL = 17,
            COMMAND_RESUME_ALL = 18;
    /**
     * Counts entries in tasks, so a waiting item holds no slot.
     */
    private static final int MAX_RUNNING = 3;
    private static final int MSG_PROGRESS = 1;
    /**
     * While any task exists, progress is saved, shown and sent to observers every 500 ms.
     */
    private static final long PROGRESS_INTERVAL = 500;
    private static final String CHANNEL_ID = "download";

    /**
     * Every known item, restored from the provider in onCreate; lookups go through equals, so url
     * plus savePath identify an entry.
     */
    private final ArrayList<DownloadItem> items = new ArrayList<>();
    /**
     * Items that currently own a task. Keys hash by url and savePath, which must not change while
     * an item is in the map, or its task can no longer be found.
     */
    private final HashMap<DownloadItem, DownloadTask> tasks = new HashMap<>();
    private final DownloadObserver observer = new DownloadObserver();
    private final DownloadBinder binder = new DownloadBinder();
    private Handler handler;
    /**
     * From Android 7 a connectivity broadcast reaches only receivers registered at run time, so
     * the service registers the network receiver itself while it runs.
     */
    private NetworkChangeReceiver networkReceiver;

    /**
     * Returned from onBind so a client in the same process can reach the service and call
     * registerCallback on it.
     */
    public final class DownloadBinder extends Binder {
        public DownloadManager getService() {
            return DownloadManager.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built on the main looper with this service as the callback, so progress ticks and posted
        // task events run on the same thread as onStartCommand.
        handler = new Handler(Looper.getMainLooper(), this);
        // A download that was running when the process ended carries on as paused.
        for (DownloadItem item : DownloadFileHelper.queryDownloadItems(this)) {
            if (item.downloadState == DownloadItem.STATE_DOWNLOADING || item.downloadState == DownloadItem.STATE_WAITING) {
                item.downloadState = DownloadItem.STATE_PAUSED;
                // Reason 1 is the network reason, so a later resumeAll(1) picks these items up
                // once connectivity returns.
                item.pauseReason = 1;
            }
            items.add(item);
        }
        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int reason = intent.getIntExtra(EXTRA_REASON, 0);
            // The item read from the intent is matched to the kept instance by url and savePath,
            // because tasks and state live on that instance; start and stop do this lookup
            // themselves.
            DownloadItem item = intent.getParcelableExtra(EXTRA_ITEM);
            switch (intent.getIntExtra(EXTRA_COMMAND, 0)) {
                case COMMAND_START:
                    if (item != null) {
                        start(item);
                    }
                    break;
                case COMMAND_PAUSE:
                    if (item != null) {
                        pause(find(item), reason);
                    }
                    break;
                case COMMAND_STOP:
                    if (item != null) {
                        stop(item);
                    }
                    break;
                case COMMAND_PAUSE_ALL:
                    pauseAll(reason);
                    break;
                case COMMAND_RESUME_ALL:
                    resumeAll(reason);
                    break;
                default:
                    break;
            }
        }
        // With START_NOT_STICKY a killed process does not get the service restarted just to
        // deliver a null intent; onCreate restores the items whenever the service next starts.
        return START_NOT_STICKY;
    }

    @Override
    public void registerCallback(DownloadObserver.DownloadCallback callback) {
        observer.register(callback);
    }

    @Override
    public void unregisterCallback(DownloadObserver.DownloadCallback callback) {
        observer.unregister(callback);
    }

    /**
     * Maps any item equal by url and savePath to the instance held in items, or returns null when
     * the item is unknown.
     */
    private DownloadItem find(DownloadItem item) {
        int index = items.indexOf(item);
        return index >= 0 ? items.get(index) : null;
    }

    private void start(DownloadItem request) {
        DownloadItem item = find(request);
        // A new request becomes the kept instance itself and starts from the new state.
        if (item == null) {
            item = request;
            item.downloadState = DownloadItem.STATE_NEW;
            items.add(item);
        } else {
            // Only the request's title and option flags replace the kept ones; progress and state
            // stay as stored.
            item.title = request.title;
            item.isAutoInstallAPK = request.isAutoInstallAPK;
            item.isShowNotification = request.isShowNotification;
            item.isDownloadInMobileNetwork = request.isDownloadInMobileNetwork;
            item.userOperation = request.userOperation;
        }
        // A second start while a task is running changes nothing beyond the options above.
        if (tasks.containsKey(item)) {
            return;
        }
        // A finished item whose file still exists is only announced again; if the file is gone,
        // the download starts over from zero.
        if (item.downloadState == DownloadItem.STATE_FINISHED && new File(item.savePath).exists()) {
            changeState(item, DownloadItem.STATE_FINISHED);
            return;
        }
        if (item.downloadState == DownloadItem.STATE_FINISHED) {
            item.downloadedSize = 0;
        }
        tryStart(item);
    }

    /**
     * Checks run in this order. No connection pauses the item with reason 1. Mobile data without
     * permission pauses it and may ask the user. Three running tasks put it in the waiting queue.
     * Otherwise a task is created and started.
     */
    private void tryStart(DownloadItem item) {
        int network = getNetworkType();
        if (network < 0) {
            item.pauseReason = 1;
            changeState(item, DownloadItem.STATE_PAUSED);
            return;
        }
        // Mobile data is allowed when the item allows it or when userOperation is 1, which start
        // copies from the request and resumeAll sets.
        if (network == ConnectivityManager.TYPE_MOBILE && !item.isDownloadInMobileNetwork && item.userOperation != 1) {
            item.pauseReason = 1;
            changeState(item, DownloadItem.STATE_PAUSED);
            if (item.isShowNotification) {
                // The user chooses between downloading now and waiting for wifi.
                Intent dialog = new Intent(this, DialogActivity.class);
                dialog.putExtra("type", 2);
                dialog.putExtra("item", (Serializable) item);
                dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialog);
            }
            return;
        }
        if (tasks.size() >= MAX_RUNNING) {
            changeState(item, DownloadItem.STATE_WAITING);
            return;
        }
        DownloadTaskImpl task = new DownloadTaskImpl();
        task.setListener(this);
        // The task goes into the map before it starts, because its onStart and other events are
        // dropped unless tasks maps the item to this very task.
        tasks.put(item, task);
        item.errorCode = 0;
        item.pauseReason = 0;
        // The item shows as waiting until the task's onStart event moves it to downloading.
        changeState(item, DownloadItem.STATE_WAITING);
        if (!task.start(item)) {
            tasks.remove(item);
            item.errorCode = 6;
            changeState(item, DownloadItem.STATE_FAILED);
            return;
        }
        scheduleProgress();
    }

    /**
     * Expects the kept instance, which is why callers pass the result of find; a null item is
     * ignored. Removing the task before pausing it makes its late events fail the task check, so
     * they are dropped.
     */
    private void pause(DownloadItem item, int reason) {
        if (item == null) {
            return;
        }
        DownloadTask task = tasks.remove(item);
        if (task != null) {
            task.pause();
        }
        // An item that already finished is not turned back into paused.
        if (item.downloadState != DownloadItem.STATE_FINISHED) {
            item.pauseReason = reason;
            changeState(item, DownloadItem.STATE_PAUSED);
        }
        startWaiting();
    }

    private void stop(DownloadItem request) {
        DownloadItem item = find(request);
        if (item == null) {
            return;
        }
        DownloadTask task = tasks.remove(item);
        if (task != null) {
            task.pause();
        }
        items.remove(item);
        // Only the partial .tmp file is deleted; a completed file at savePath stays on disk.
        new File(item.savePath + ".tmp").delete();
        DownloadFileHelper.deleteDownloadItem(this, item);
        // The state is reset without changeState, so the removed item is neither written back to
        // the provider nor given a new notification; observers still hear about it, now in the new
        // state.
        item.downloadState = DownloadItem.STATE_NEW;
        item.downloadedSize = 0;
        cancelNotification(item);
        observer.notifyStateChanged(item);
        startWaiting();
    }

    /**
     * On a mobile network the items allowed there keep going; every other running or waiting item
     * pauses with the reason, to be resumed by resumeAll with the same reason.
     */
    private void pauseAll(int reason) {
        boolean mobile = getNetworkType() == ConnectivityManager.TYPE_MOBILE;
        // Walks a copy because each pause also runs startWaiting.
        for (DownloadItem item : new ArrayList<>(items)) {
            if (item.downloadState != DownloadItem.STATE_DOWNLOADING && item.downloadState != DownloadItem.STATE_WAITING) {
                continue;
            }
            // For example, reason 1 on mobile data leaves an item that allows mobile running,
            // while the same call with no network pauses it as well.
            if (reason == 1 && mobile && (item.isDownloadInMobileNetwork || item.userOperation == 1)) {
                continue;
            }
            pause(item, reason);
        }
    }

    /**
     * Resumes the items paused for this reason, and those marked to download on their own once the
     * network allows. Reason 0 resumes every paused item.
     */
    private void resumeAll(int reason) {
        int network = getNetworkType();
        for (DownloadItem item : new ArrayList<>(items)) {
            // Skips items that are neither paused nor waiting, and any item that already has a
            // task.
            if (item.downloadState != DownloadItem.STATE_PAUSED && item.downloadState != DownloadItem.STATE_WAITING
                    || tasks.containsKey(item)) {
                continue;
            }
            if (item.autoDownload == 1) {
                // Items limited to wifi stay paused on mobile data; all others resume on any
                // connection.
                if (item.autoDownloadNetworkType == 1 && network != ConnectivityManager.TYPE_WIFI) {
                    continue;
                }
                item.userOperation = 1;
            } else if (reason != 0 && item.pauseReason != reason && item.downloadState == DownloadItem.STATE_PAUSED) {
                // For example, with reason 1 an item the user paused (reason 3) stays paused,
                // while a waiting item is retried whatever its reason.
                continue;
            }
            // Reason 0 also lifts the mobile-data check in tryStart for every item it resumes.
            if (reason == 0) {
                item.userOperation = 1;
            }
            tryStart(item);
        }
    }

    /**
     * Goes through the items in list order and stops once three tasks run; tryStart may still
     * pause a waiting item if the network does not allow it.
     */
    private void startWaiting() {
        for (DownloadItem item : new ArrayList<>(items)) {
            if (tasks.size() >= MAX_RUNNING) {
                return;
            }
            if (item.downloadState == DownloadItem.STATE_WAITING && !tasks.containsKey(item)) {
                tryStart(item);
            }
        }
    }

    /**
     * The single path for ordinary state changes: the provider copy, the notification and the
     * observers see the new state, in that order.
     */
    private void changeState(DownloadItem item, int state) {
        item.downloadState = state;
        DownloadFileHelper.updateDownloadItem(this, item);
        showNotification(item);
        observer.notifyStateChanged(item);
    }

    private int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Any connected type other than wifi counts as mobile, so the mobile-data rules apply to
        // it too; -1 means no connected network.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
    }

    private void scheduleProgress() {
        // hasMessages keeps a single pending tick, so repeated starts never stack timers.
        if (!handler.hasMessages(MSG_PROGRESS)) {
            handler.sendEmptyMessageDelayed(MSG_PROGRESS, PROGRESS_INTERVAL);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_PROGRESS) {
            ArrayList<DownloadItem> running = new ArrayList<>();
            // Only items whose task has already reported onStart are saved and shown. The timer
            // rearms itself while any task exists and stops once the map is empty.
            for (DownloadItem item : tasks.keySet()) {
                if (item.downloadState == DownloadItem.STATE_DOWNLOADING) {
                    running.add(item);
                    DownloadFileHelper.updateDownloadItem(this, item);
                    showNotification(item);
                }
            }
            if (!running.isEmpty()) {
                observer.notifyProgress(running);
            }
            if (!tasks.isEmpty()) {
                scheduleProgress();
            }
            return true;
        }
        return false;
    }

    // Task events arrive on the download threads and are handled on the main thread.

    @Override
    public void onStart(final DownloadTask task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A task paused or replaced before this runs no longer matches the map entry, so
                // its late event is ignored.
                if (tasks.get(task.getItem()) == task) {
                    changeState(task.getItem(), DownloadItem.STATE_DOWNLOADING);
                }
            }
        });
    }

    @Override
    public void onFinish(final DownloadTask task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadItem item = task.getItem();
                if (tasks.get(item) != task) {
                    return;
                }
                tasks.remove(item);
                // Both sizes come from the file on disk, so an unknown content length still ends
                // with matching totals.
                item.downloadedSize = item.totalSize = new File(item.savePath).length();
                if (item.savePath.endsWith(".apk")) {
                    // For apk files the package name is read from the archive, which lets
                    // queryByPackage find the item later.
                    PackageInfo info = getPackageManager().getPackageArchiveInfo(item.savePath, 0);
                    if (info != null) {
                        item.packageName = info.packageName;
                    }
                }
                DownloadLog.debug(TAG, "download finished " + item);
                changeState(item, DownloadItem.STATE_FINISHED);
                if (item.isAutoInstallAPK) {
                    // A failure to open the installer is only logged, and the item stays finished.
                    try {
                        DownloadFileHelper.installApk(DownloadManager.this, new File(item.savePath));
                    } catch (Exception e) {
                        DownloadLog.error(TAG, "cannot open the installer: " + e);
                    }
                }
                startWaiting();
            }
        });
    }

    @Override
    public void onError(final int errorCode, final DownloadTask task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadItem item = task.getItem();
                if (tasks.get(item) != task) {
                    return;
                }
                tasks.remove(item);
                // Losing the connection counts as a network pause rather than a failure, so a
                // later network resume retries the item; with a connection, the item fails and
                // keeps the thread's error code.
                if (getNetworkType() < 0) {
                    item.pauseReason = 1;
                    changeState(item, DownloadItem.STATE_PAUSED);
                } else {
                    item.errorCode = errorCode;
                    changeState(item, DownloadItem.STATE_FAILED);
                }
                startWaiting();
            }
        });
    }

    private void showNotification(DownloadItem item) {
        if (!item.isShowNotification) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Android 8 and later need a channel before notify, so it is created once at low
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(item.title)
                .setOnlyAlertOnce(true);
        if (item.downloadState == DownloadItem.STATE_FINISHED) {
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setProgress(0, 0, false).setAutoCancel(true);
        } else {
            // Computed in long arithmetic before narrowing: 30 of 120 bytes gives 25. An unknown
            // total shows an indeterminate bar at 0.
            int percent = item.totalSize > 0 ? (int) (100 * item.downloadedSize / item.totalSize) : 0;
            builder.setSmallIcon(android.R.drawable.stat_sys_download).setProgress(100, percent, item.totalSize <= 0)
                    .setContentText(percent + "%").setOngoing(item.downloadState == DownloadItem.STATE_DOWNLOADING);
        }
        // The id is the item's hash of url and savePath, so each update replaces the same
        // notification and cancelNotification removes it.
        manager.notify(item.hashCode(), builder.build());
    }

    private void cancelNotification(DownloadItem item) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(item.hashCode());
        }
    }

    @Override
    public void onDestroy() {
        // Running tasks are paused but their items are not rewritten, so the stored state may
        // still read downloading; onCreate turns that into paused on the next start.
        for (DownloadTask task : tasks.values()) {
            task.pause();
        }
        tasks.clear();
        // Drops pending progress ticks and queued task events so none of them run after the
        // service is gone.
        handler.removeCallbacksAndMessages(null);
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        super.onDestroy();
    }
}
