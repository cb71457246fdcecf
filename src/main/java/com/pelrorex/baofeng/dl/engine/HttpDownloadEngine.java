/*
 * Runs one HTTP or HTTPS download by handing the URL, save path, user agent and resume sizes to a
 * DownloadThread, and relays that worker's reports to an EngineListener. start checks the scheme
 * and creates the worker, passing this object as its DownloadThreadListener. The onStart,
 * onProgress, onFinish and onError methods update a small status field and the cached sizes before
 * forwarding. Both pause and onError go through the synchronized pause, so a failing worker is
 * stopped the same way as a caller's pause. Status is touched from the caller's thread and from
 * the worker's callbacks, but only pause and the READY-to-DOWNLOADING step in onStart are
 * synchronized.
 */
package com.pelrorex.baofeng.dl.engine;

import android.text.TextUtils;

import com.pelrorex.baofeng.dl.log.DownloadLog;
import com.pelrorex.baofeng.dl.thread.DownloadThread;
import com.pelrorex.baofeng.dl.thread.DownloadThreadListener;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 简单的http文件下载引擎实现
 */
public final class HttpDownloadEngine implements EngineTask, DownloadThreadListener {

	private String url;
	private String savePath;
	private String title;
	private String userAgent;
	private long totalSize;
	private long downloadedSize;
	private boolean acceptRange;

	private EngineListener listener;
	/**
	 * Status starts as NONE or READY. It becomes READY when a worker is started, DOWNLOADING on
	 * onStart unless paused meanwhile, PAUSING on pause or error, and FINISH on onFinish.
	 */
	private int status = 0;
	// 未就绪,就绪,下载中,已暂停,完成
	private static final int NONE = 0, READY = 1, DOWNLOADING = 2, PAUSING = 3, FINISH = 4;
	private DownloadThread worker;

	/**
	 * An empty url or save path leaves status at NONE and is only logged. A later start with an
	 * empty url still fails the scheme check and reports error 6. acceptRange starts true until
	 * the first progress report.
	 */
	public HttpDownloadEngine(String url, String savePath, String title, long downloadedSize, long totalSize,
			String User_agent,
			EngineListener listener) {
		this.url = url;
		this.savePath = savePath;
		this.totalSize = totalSize;
		this.title = title;
		this.listener = listener;
		this.userAgent = User_agent;
		this.acceptRange = true;
		this.downloadedSize = downloadedSize;

		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
			status = NONE;
			DownloadLog.error("HttpFileDownloadEngine", "download must set non-null url and save path!!!");
		} else {
			status = READY;
		}
	}

	private static boolean isHttpUrl(String url) {
		boolean result = false;
		if (!TextUtils.isEmpty(url)) {
			try {
				URL urlObj = new URL(url);
				String protocol = urlObj.getProtocol();
				if ("http".equalsIgnoreCase(protocol)) {
					result = true;
				} else if ("https".equalsIgnoreCase(protocol)) {
					result = true;
				}
			} catch (MalformedURLException e) {
			}
		}
		return result;
	}

	@Override
	public void start() {
		DownloadLog.debug("HttpFileDownloadEngine", title + " start download， url is " + url);
		// Only DOWNLOADING blocks a second start. From NONE, READY, PAUSING or FINISH a new worker
		// is built that resumes from the last cached downloadedSize and totalSize.
		if (status == DOWNLOADING) {
			DownloadLog.debug("HttpFileDownloadEngine", "download thread already exists");
		} else {
			if (!isHttpUrl(url)) {
				DownloadLog.error("HttpFileDownloadEngine", title + " download fail，not http protocol");
				// A non-HTTP URL goes through onError, so the engine is marked PAUSING and the
				// listener gets code 6 without any thread being started.
				onError(6);
			} else {
				DownloadLog.debug("HttpFileDownloadEngine", "download thread starts with save path:" + savePath);
				worker = new DownloadThread(url, savePath, userAgent, downloadedSize, totalSize, this);
				// Status is set to READY before the thread runs, so that the worker's onStart can
				// promote it to DOWNLOADING.
				status = READY;
				worker.start();
			}
		}
	}

	@Override
	public synchronized void pause() {
		// The worker is told to stop only while starting or downloading, but status becomes
		// PAUSING in every case.
		if ((status == DOWNLOADING || status == READY) && worker != null) {
			worker.pause();
		}
		status = PAUSING;
	}

	@Override
	public void onStart() {
		if (listener != null) {
			listener.onStart();
		}
		// The listener is told first. Status then moves to DOWNLOADING only if it is still READY,
		// so a pause that lands between start and this callback keeps PAUSING.
		synchronized (this) {
			if (status == READY) {
				status = DOWNLOADING;
			}
		}
	}

	@Override
	public void onFinish() {
		if (listener != null) {
			listener.onFinish();
		}
		status = FINISH;
	}

	@Override
	public void onError(int errorCode) {
		// The worker is stopped before the listener is notified, so the listener already sees the
		// engine in PAUSING.
		pause();
		if (listener != null) {
			listener.onError(errorCode);
		}
	}

	@Override
	public void onProgress(long downloadedSize, long totalSize, boolean acceptRange) {
		// These cached values are what the next start resumes from.
		this.totalSize = totalSize;
		this.downloadedSize = downloadedSize;
		this.acceptRange = acceptRange;

		if (listener != null) {
			listener.onProgress(downloadedSize, totalSize, acceptRange);
		}
	}
}
