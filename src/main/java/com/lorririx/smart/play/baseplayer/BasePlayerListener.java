/*
 * Callback contract a BasePlayer uses to report prepare, completion, errors, info and seek
 * completion for the main video, and to ask its host whether playback may start, whether the
 * source is local, and the site name.
 */
package com.lorririx.smart.play.baseplayer;

/**
 * 播放器监听器
 */
public interface BasePlayerListener {

	void onPrepared(BasePlayer basePlayer);
	void onRawVideoDataUpdate(int width, int height,
	int rotatedDegree,  int frameduration, int dataPointer, 
	int colorformat, int decodeTime);	
	void onCompletion(BasePlayer basePlayer);
	
	
	void onError(BasePlayer basePlayer, int errorCode);
	void onInfo(BasePlayer basePlayer, int what, Object extra);

	/**
	 * seek完成
	 */
	void onSeekToComplete(BasePlayer basePlayer);

	/**
	 * 是否可以播放了
	 * @return
	 */
	boolean canStart();

	/**
	 * 是否是正在播放本地视频
	 * @return
	 */
	boolean isLocalVideoPath();
	
	/**
	 * 是否是远程调度
	 * true: 是  false:不是
	 */
	boolean isRemotePlay();
	
	/**
	 * 站点
	 * @return
	 */
	String getSite();
}
