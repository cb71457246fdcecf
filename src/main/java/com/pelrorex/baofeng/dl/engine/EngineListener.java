/*
 * Callbacks a download engine sends its owner as a transfer starts, progresses, finishes or fails.
 */
package com.pelrorex.baofeng.dl.engine;

/**
 * 下载网络引擎的监听接口
 */
public interface EngineListener {

	void onStart();

	/**
	 * 下载过程中
	 */
	public void onProgress(long downloadedSize, long totalSize, boolean acceptRange);

	void onFinish();

	void onError(int errorCode);
}
