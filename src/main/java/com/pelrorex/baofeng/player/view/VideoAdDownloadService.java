/*
 * Keeps the local cache of pre-roll ad videos bounded. It binds to the SDK's VideoService and
 * trims the ad records kept through AdDao. The connection callback registers this class as the
 * service's download listener, so each finished download is stored as a record with its URL and
 * time. A start intent whose "intent_delete_expired" extra is 100 trims every record past the
 * first ten, and waits through trimPending if the binding is not up yet. onDestroy unregisters and
 * unbinds only when the connection was made.
 */
package com.pelrorex.baofeng.player.view;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import bf.cloud.android.modules.p2p.BFStream;
import bf.cloud.android.playutils.VideoManager;
import bf.cloud.android.playutils.VideoService;

import com.pelrorex.baofeng.ads.db.AdDao;
import com.pelrorex.baofeng.ads.db.PreVideoAdRecord;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;

public class VideoAdDownloadService extends Service implements VideoManager.DownloadListener {
    private ServiceConnection serviceConnection = null;
    private VideoService videoService = null;
    private boolean isConnected;
    /**
     * Set when a trim command arrives before the binding completes; onServiceConnected clears it
     * and runs the trim once.
     */
    private boolean trimPending;
    @Override
    public void onCreate() {
        super.onCreate();
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // 断开连接
                LogUtils.print("前贴片", "VideoAdDownloadService onServiceDisconnected");
                isConnected = false;
                videoService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // 创建连接,获取service连接实例
                LogUtils.print("前贴片", "VideoAdDownloadService onServiceConnected");
                videoService = ((VideoService.VideoBinder) service).getService();
                // Registering here, after the binder is obtained, is what makes onDownloadEvent
                // fire; onDestroy undoes it.
                videoService.registDownloadListener(VideoAdDownloadService.this);
                isConnected = true;
                if (trimPending) {
                    trimPending = false;
                    trimAdCache();
                }
            }
        };
    }

    /**
     * Returns null, so other components can start this service but cannot bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // isConnected turns true only in onServiceConnected, so a command that arrives while a
        // bind is still pending binds again.
        if (!isConnected) {
            Intent serviceIntent = new Intent(this, VideoService.class);
            startService(serviceIntent);
            bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        }
        int cmd = -1;
        if (intent != null) {
            // The extra defaults to 0. Only the value 100 triggers trimming; any other value just
            // ensures the binding. Before the bind completes the trim waits for it, so the files
            // go with their rows.
            cmd = intent.getIntExtra("intent_delete_expired", 0);
            if (cmd == 100 && isConnected) {
                trimAdCache();
            } else if (cmd == 100) {
                trimPending = true;
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Keeps the first ten records in the order AdDao returns them and removes the rest; with 13
     * records, indices 10, 11 and 12 go, and with exactly ten the loop never runs. The video file
     * is removed only while VideoService is bound, but the row is deleted either way.
     */
    private void trimAdCache() {
        ArrayList<PreVideoAdRecord> list = AdDao.getInstance().getPreVideoAdList();
        if (list.size() >= 10) {
            for (int i = 10; i < list.size(); i++) {
                PreVideoAdRecord record = list.get(i);
                String path = record.video;
                if (videoService != null && isConnected) {
                    videoService.removeLocalVideo(path);
                }
                AdDao.getInstance().deletePreVideoAd(record);
            }
        }
    }

    @Override
    public void onDestroy() {
        // unbindService throws when no connection is registered, hence this guard; an exception
        // from unregistering or unbinding is printed, not rethrown.
        if (isConnected && videoService != null) {
            try{
                videoService.unregistDownloadListener(this);
                unbindService(serviceConnection);
                isConnected = false;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDownloadError(BFStream stream, int errcode) {
    }

    @Override
    public void onDownloadEvent(BFStream stream, int event) {
        // 102: download complete
        if (102 == event) {
            LogUtils.print("前贴片", "VideoAdDownloadService onDownloadCompleteEvent\t" + stream.getVideo().getUrl());
            // Each completed download adds a record keyed by the stream's URL and stamped with the
            // current time in milliseconds.
            PreVideoAdRecord msg = new PreVideoAdRecord();
            msg.video = stream.getVideo().getUrl();
            msg.latestPlayTime = System.currentTimeMillis();
            AdDao.getInstance().addPreVideoAd(msg);
        }
    }
}
