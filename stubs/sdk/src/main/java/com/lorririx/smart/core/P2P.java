// Stand-in for the native P2P core (com.lorririx.smart.core.P2P): there are no peers here, so no qstp task can start:
// startPlay answers false and a live task fails, each reporting its error code to the state listener on the main
// thread; sizes of uncached files are 0. Players fall back to their direct paths.
package com.lorririx.smart.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class P2P {

    /** The error code of a task that found no peers. */
    private static final int ERROR_NO_PEER = -1;

    public interface P2PDownloadStateListener {
        void onP2PPrepared(P2P p2p, int taskId);

        /** The task has nothing left to fetch for now. */
        void p2pDownloadIdle(int taskId);

        void onP2PError(int errorCode, P2P p2p, int taskId);

        void onP2PComplete(P2P p2p, int taskId);

        void onP2PLiveCallback(int what, int extra, int taskId);
    }

    private static P2P instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private P2PDownloadStateListener listener;
    private int errorCode;

    public static synchronized P2P getInstance(Context context) {
        if (instance == null) {
            instance = new P2P();
        }
        return instance;
    }

    public void init(Context context, String initPath, String cachePath) {
        errorCode = 0;
    }

    public void uninit() {
        errorCode = 0;
    }

    public void setP2pStateListener(P2PDownloadStateListener listener) {
        this.listener = listener;
    }

    public void addP2PCachePath(String path) {
        // nothing is cached without peers
    }

    /** The network kind, which paces the peers' downloads. */
    public void setNetStatus(int status) {
        // no peers to pace
    }

    /** The play position, which tells the peers what to fetch first. */
    public void setPlayPos(int pos) {
        // no peers to tell
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Bytes of the file already cached without a task: none here. */
    public int getDownloadSizeNoTask(String url) {
        return 0;
    }

    /** The file's size as the peers tell it: unknown (0) here. */
    public int getFileSize(String url) {
        return 0;
    }

    /** No task can start without peers: the error goes to the listener and false is answered. */
    public boolean startPlay(String url, String cachePath, String taskParam, int mode) {
        fail(ERROR_NO_PEER, 0);
        return false;
    }

    public void stopPlay() {
        errorCode = 0;
    }

    /** Answers the new task's id (1); it can't start streaming without peers. */
    public int liveTaskCreate(String url, int cacheSize, int flags, P2P callback) {
        return 1;
    }

    public int liveStreamStart(int taskId, int port) {
        fail(ERROR_NO_PEER, taskId);
        return ERROR_NO_PEER;
    }

    public void liveStreamStop(int taskId) {
        errorCode = 0;
    }

    public void liveTaskDestory(int taskId) {
        errorCode = 0;
    }

    /** The play time the P2P task measured: none here. */
    public String p2pGetPlayTimeInfo() {
        return "";
    }

    /** The content id of a qstp URL: its "gcid" parameter, "" when absent. */
    public String p2pQstpGetGcid(String qstpUrl) {
        if (qstpUrl != null) {
            for (String pair : qstpUrl.substring(qstpUrl.indexOf('?') + 1).split("&")) {
                if (pair.startsWith("gcid=")) {
                    return pair.substring(5);
                }
            }
        }
        return "";
    }

    private void fail(final int code, final int taskId) {
        errorCode = code;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onP2PError(code, P2P.this, taskId);
                }
            }
        });
    }
}
