package com.pelrorex.baofeng.dl.aidl.callback;

import com.pelrorex.baofeng.dl.task.DownloadTaskListener;

/**
 * What the download service hears from each of its tasks.
 */
public interface DownloadListener extends DownloadTaskListener {
}
