/*
 * Describes one segment of a video episode: its index, its own and the whole episode's duration,
 * remote address and size, plus its local cache path, download progress, status and play position.
 * The fields have plain accessors with no checks. getDuration and setDuration read and write
 * subDuration, and getCachePath returns mPath. getPlayPath chooses the local file only when it
 * exists on disk, otherwise the remote address, and getProxyPath maps the address onto a fixed
 * loopback proxy port.
 */
package com.lorririx.durian.common.domain;

import java.io.File;
import java.io.Serializable;

public class SubItem implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private int no;
	private double subDuration;		// 段时长
	private double totalDuration;	// 集时长
	private String subUri;
	private double size;
	private int playTime;
	
	private String mPath;
	private String mParent;
	private String mName;
	private long mDownloadedSize;
	
	private long uuid;
	/**
	 * Starts at 0 for a new segment.
	 */
	private int currentSegPosition = 0;
	private int mStatus;
	private String albumSeqId;
	private long timestamp;
	public int getCurrentSegPosition() {
		return currentSegPosition;
	}
	public void setCurrentSegPosition(int currentSegPosition) {
		this.currentSegPosition = currentSegPosition;
	}
	public String getParent() {
		return mParent;
	}
	public void setParent(String mParent) {
		this.mParent = mParent;
	}
	public String getPath() {
		return mPath;
	}
	public void setPath(String mPath) {
		this.mPath = mPath;
	}
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public long getUuid() {
		return uuid;
	}
	public void setUuid(long uuid) {
		this.uuid = uuid;
	}
	public void setDownloadedSize(long mDownloadedSize) {
		this.mDownloadedSize = mDownloadedSize;
	}
	public long getDownloadedSize() {
		return mDownloadedSize;
	}
	public SubItem() { }
	
	/**
	 * The int size is widened to the double field; subDuration, totalDuration and the local-file
	 * fields stay at their defaults.
	 */
	public SubItem(int no, String subUri, int size) {
		this.no = no;
		this.subUri = subUri;
		this.size = size;
	}

	public double getSubDuration() {
		return subDuration;
	}

	public void setSubDuration(double subDuration) {
		this.subDuration = subDuration;
	}

	public double getTotalDuration() {
		return totalDuration;
	}

	public void setTotalDuration(double totalDuration) {
		this.totalDuration = totalDuration;
	}

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public String getSubUri() {
		return subUri;
	}

	public void setSubUri(String subUri) {
		this.subUri = subUri;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	public String getAlbumSeqId() {
		return albumSeqId;
	}

	public void setAlbumSeqId(String albumSeqId) {
		this.albumSeqId = albumSeqId;
	}
	
	public int getPlayTime() {
		return playTime;
	}
	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}
	@Override
	public String toString() {
		return "SubItem [no=" + no + ", subDuration=" + subDuration
				+ ", totalDuration=" + totalDuration + ", subUri=" + subUri
				+ ", size=" + size + ", playTime=" + playTime + "]";
	}

	/** The segment's length in seconds. */
	public double getDuration() {
		return subDuration;
	}

	public void setDuration(double duration) {
		this.subDuration = duration;
	}

	/** Where the P2P core caches the segment: its local path. */
	public String getCachePath() {
		return mPath;
	}

	/** The local file when it is there, else the address. */
	public String getPlayPath() {
		// Checks the filesystem on each call, so the result changes once the file is written or
		// deleted; a null mPath falls back to subUri, which may itself be null.
		return mPath != null && new File(mPath).exists() ? mPath : subUri;
	}

	/** The address as the local proxy server serves it. */
	public String getProxyPath() {
		if (subUri == null) {
			return null;
		}
		int host = subUri.indexOf("://");
		int path = host < 0 ? 0 : subUri.indexOf('/', host + 3);
		return "http://127.0.0.1:8561" + (path < 0 ? "/" : subUri.substring(path));
	}
}
