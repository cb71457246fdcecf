/*
 * Callbacks of one download thread for one file: a start, progress with the byte counts, then a
 * finish or an error code.
 */
package com.pelrorex.baofeng.dl.thread;

/**
 * Events of one DownloadThread, called on the download thread.
 */
public interface DownloadThreadListener {

    void onStart();

    void onProgress(long downloadedSize, long totalSize, boolean acceptRange);

    void onFinish();

    /**
     * 1 network or read failure, 2 the server answered with an error status, 3 the file cannot be
     * written.
     */
    void onError(int errorCode);
}
