/*
 * Serializable pairing of a download and the ad that started it, so the pair can travel in an
 * Intent extra to the statistics service.
 */
package com.pelrorex.baofeng.ads.bean;

import com.pelrorex.baofeng.dl.domain.DownloadItem;

import java.io.Serializable;

/**
 * An apk download started by an ad click, kept with the ad so its progress can be reported.
 */
public class AdDownloadItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public final DownloadItem downloadItem;
    public final AdInfo adInfo;
    public final String savePath;

    public AdDownloadItem(DownloadItem downloadItem, AdInfo adInfo) {
        this.downloadItem = downloadItem;
        this.adInfo = adInfo;
        // savePath is read once here, so a later change to downloadItem.savePath is not seen, and
        // a null downloadItem throws.
        this.savePath = downloadItem.savePath;
    }
}
