/*
 * Serializable data holder for the steps of starting a P2P play: first buffering, a pre-play ad,
 * P2P start, HTTP start and the fetch of gcid from source, with their timestamps, plus a buffer
 * percentage, the core version, the file's gcid and an error code. Like P2PExperienceItem it only
 * stores values, and callers decide what each number means.
 */
package com.lorririx.smart.play.domain;

import java.io.Serializable;

public class P2PProcessItem implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 8559741305220992509L;

	// 第一次缓冲
	private int fstbuf;

	//百分比
	private int bufPercent;
	// 第一次缓冲时间戳
	private long fstbuftm;

	// 播放前广告
	private int playad;

	// 是否启动P2P
	private int startp2p;

	// 启动P2P时间戳
	private int startp2ptm;

	// 是否启动http
	private int starthttp;

	// 启动http的时间戳
	private int starthttptm;

	// 是否回源取得gcid
	private int getqstp;

	// 获取gcid时间戳
	private long getqstptm;

	// p2p核心代码版本号
	private String p2pVer;

	// 文件hash值
	private String gcid;

	/**
	 * Error code for the process; as an int field it reads 0 until setErrcode is called.
	 */
	private int errcode;

	public String getP2pVer() {
		return p2pVer;
	}

	public void setP2pVer(String p2pVer) {
		this.p2pVer = p2pVer;
	}

	public int getStartp2p() {
		return startp2p;
	}

	public void setStartp2p(int startp2p) {
		this.startp2p = startp2p;
	}

	public int getStartp2ptm() {
		return startp2ptm;
	}

	public void setStartp2ptm(int startp2ptm) {
		this.startp2ptm = startp2ptm;
	}

	public int getStarthttp() {
		return starthttp;
	}

	public void setStarthttp(int starthttp) {
		this.starthttp = starthttp;
	}

	public int getStarthttptm() {
		return starthttptm;
	}

	public void setStarthttptm(int starthttptm) {
		this.starthttptm = starthttptm;
	}

	public int getGetqstp() {
		return getqstp;
	}

	public void setGetqstp(int getqstp) {
		this.getqstp = getqstp;
	}

	public long getGetqstptm() {
		return getqstptm;
	}

	public void setGetqstptm(long getqstptm) {
		this.getqstptm = getqstptm;
	}

	public int getFstbuf() {
		return fstbuf;
	}

	public void setFstbuf(int fstbuf) {
		this.fstbuf = fstbuf;
	}

	public long getFstbuftm() {
		return fstbuftm;
	}

	public void setFstbuftm(long fstbuftm) {
		this.fstbuftm = fstbuftm;
	}

	public String getGcid() {
		return gcid;
	}

	public void setGcid(String gcid) {
		this.gcid = gcid;
	}

	public int getPlayad() {
		return playad;
	}

	public void setPlayad(int playad) {
		this.playad = playad;
	}

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public int getBufPercent() {
		return bufPercent;
	}

	public void setBufPercent(int bufPercent) {
		this.bufPercent = bufPercent;
	}

}
