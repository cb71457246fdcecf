/*
 * Contract for one download job: start it from a DownloadItem, pause it, and read its progress and
 * range support.
 */
package com.pelrorex.baofeng.dl.task;

import com.pelrorex.baofeng.dl.domain.DownloadItem;

public interface DownloadTask {

	DownloadItem getItem();

	boolean start(DownloadItem item);

	void setListener(DownloadTaskListener listener);

	/**
	 * 暂停
	 */
	void pause();

	/**
	 * @return true-断点;false-不断点
	 */
	boolean isAcceptRange();

	/**
	 * 已经下载大小
	 */
	long getDownloadedSize();

	/**
	 * 总大小
	 */
	long getTotalSize();
}
