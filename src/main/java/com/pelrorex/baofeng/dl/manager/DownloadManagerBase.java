/*
 * Lets a bound client add or remove a DownloadObserver callback for state and progress changes.
 */
package com.pelrorex.baofeng.dl.manager;

/**
 * What a bound client may ask of the download service.
 */
public interface DownloadManagerBase {

    void registerCallback(DownloadObserver.DownloadCallback callback);

    void unregisterCallback(DownloadObserver.DownloadCallback callback);
}
