/*
 * Adapts a DownloadItem to an HttpDownloadEngine. start builds a fresh engine from the item's URL,
 * path, title and saved sizes, uses a fixed mobile browser user agent, and registers this object
 * as the engine's listener. Engine progress is copied into this object's fields and back into the
 * item, so the item carries the resume point. Start, finish and error reports are forwarded to a
 * DownloadTaskListener with this task attached. A paused flag suppresses the start notice once
 * pause has been called.
 */
package com.pelrorex.baofeng.dl.task;

import android.text.TextUtils;

import com.pelrorex.baofeng.dl.domain.DownloadItem;
import com.pelrorex.baofeng.dl.engine.EngineListener;
import com.pelrorex.baofeng.dl.engine.EngineTask;
import com.pelrorex.baofeng.dl.engine.HttpDownloadEngine;

/**
 * DownloadTask的实现
 */
public final class DownloadTaskImpl implements DownloadTask, EngineListener {

	private boolean acceptRange;
	private long downloadedSize;
	private long totalSize;
	private EngineTask engine;
	private DownloadTaskListener listener;
	private DownloadItem item;
	private String userAgent;
	private boolean paused = false;

	public DownloadTaskImpl() {
		userAgent = "Mozilla/5.0 (Linux; U; Android 4.0.2; en-us; Galaxy Nexus Build/ICL53F) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
	}

	@Override
	public void setListener(DownloadTaskListener listener) {
		this.listener = listener;
	}

	@Override
	public long getDownloadedSize() {
		return downloadedSize;
	}

	@Override
	public DownloadItem getItem() {
		return item;
	}

	@Override
	public long getTotalSize() {
		return totalSize;
	}

	@Override
	public boolean isAcceptRange() {
		return acceptRange;
	}

	@Override
	public boolean start(DownloadItem item) {
		// A null item or an empty URL returns false and leaves the current item and engine
		// untouched.
		if (item == null) {
			return false;
		} else if (TextUtils.isEmpty(item.url)) {
			return false;
		}

		this.item = item;
		engine = new HttpDownloadEngine(item.url, item.savePath, item.title, item.downloadedSize, item.totalSize, userAgent, this);

		engine.start();
		paused = false;

		return true;
	}

	@Override
	public void pause() {
		if (engine != null) {
			engine.pause();
			paused = true;
		}
	}

	@Override
	public void onProgress(long downloadedSize, long totalSize, boolean acceptRange) {
		this.totalSize = totalSize;
		this.downloadedSize = downloadedSize;
		this.acceptRange = acceptRange;

		// item is assigned in start before the engine exists, so it is non-null whenever the
		// engine reports progress.
		item.downloadedSize = this.downloadedSize;
		item.totalSize = this.totalSize;
		item.isAcceptRange = this.acceptRange;
	}

	@Override
	public void onStart() {
		// After pause, a late start report from the engine is dropped, so the listener never sees
		// a paused task announced as started.
		if (!paused) {
			if (listener != null) {
				listener.onStart(this);
			}
		}
	}

	@Override
	public void onFinish() {
		if (listener != null) {
			listener.onFinish(this);
		}
	}

	@Override
	public void onError(int errorCode) {
		if (listener != null) {
			listener.onError(errorCode, this);
		}
	}
}
