/*
 * Serializable data holder for one playback's P2P experience report: the P2P core version, the
 * file's gcid, a buffer percentage, a play duration, a count and several timestamps for first
 * buffering, first frame, first play and pause start and end. Its accessors only store and return
 * values with no checks, so any range or unit rules belong to the code that fills it.
 */
package com.lorririx.smart.play.domain;

import java.io.Serializable;

public class P2PExperienceItem implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Java serialization able to read stored or sent instances as
	 * long as the field set stays compatible.
	 */
	private static final long serialVersionUID = 3101417668975992270L;

	//百分比
	private int bufPercent;
	// p2p核心代码版本号
	private String p2pVer;

	// 第一次缓冲时间戳
	private long fstbuftm;

	// 第一次出画面时间戳
	private long fstquittm;

	// 第一次播放时间戳
	private long fstplaytm;

	// 播放时长
	private long playtm;

	private int stoptms;

	// 开始暂停时间戳
	private long stoptm;
	// 结束暂停时间戳
	private long stopquittm;

	// 文件hash值
	private String gcid;

	public String getP2pVer() {
		return p2pVer;
	}

	public void setP2pVer(String p2pVer) {
		this.p2pVer = p2pVer;
	}

	public long getFstbuftm() {
		return fstbuftm;
	}

	public void setFstbuftm(long fstbuftm) {
		this.fstbuftm = fstbuftm;
	}

	public long getFstquittm() {
		return fstquittm;
	}

	public void setFstquittm(long fstquittm) {
		this.fstquittm = fstquittm;
	}

	public long getFstplaytm() {
		return fstplaytm;
	}

	public void setFstplaytm(long fstplaytm) {
		this.fstplaytm = fstplaytm;
	}

	public long getPlaytm() {
		return playtm;
	}

	public void setPlaytm(long playtm) {
		this.playtm = playtm;
	}

	public int getStoptms() {
		return stoptms;
	}

	public void setStoptms(int stoptms) {
		this.stoptms = stoptms;
	}

	public long getStoptm() {
		return stoptm;
	}

	public void setStoptm(long stoptm) {
		this.stoptm = stoptm;
	}

	public long getStopquittm() {
		return stopquittm;
	}

	public void setStopquittm(long stopquittm) {
		this.stopquittm = stopquittm;
	}

	public String getGcid() {
		return gcid;
	}

	public void setGcid(String gcid) {
		this.gcid = gcid;
	}

	public int getBufPercent() {
		return bufPercent;
	}

	public void setBufPercent(int bufPercent) {
		this.bufPercent = bufPercent;
	}

}
