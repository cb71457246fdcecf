/*
 * Callbacks a download task sends its owner on start, finish and error.
 */
package com.pelrorex.baofeng.dl.task;

/**
 * 下载任务的状态监听
 */
public interface DownloadTaskListener {

	void onStart(DownloadTask task);

	void onFinish(DownloadTask task);

	void onError(int errorCode, DownloadTask task);
}
