/*
 * Serializable holder for one update check result: version numbers, display texts, channel list
 * and download URLs, set and read through plain accessors with no validation. UpdateView reads
 * type to choose the dialog form, descTitle and version to name the APK file, descContentList for
 * the description list and url for the download.
 */
package com.pelrorex.baofeng.update;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class UpdateItem implements Serializable {
	/**
	 * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	// 当前版本
	private int version;
	// alert提示框能够提示的最小版本
	private int minVersion;
	// alert提示框能够提示的最大版本
	private int maxVersion;
	// 升级到的版本
	private int toVersion;
	// 客户端显示的版本名称
	private String versionName;
	// 升级渠道
	private String[] channelArray;
	// 更新类别
	private int type;
	// alert提示标题
	private String descTitle;
	// 提示标题
	private String descHeader;
	// 提示内容
	private ArrayList<String> descContentList;
	// 下载地址
	private String url;
	// armeading-v5a下载地址
	private String v5aUrl;
	// armeading-v6a下载地址
	private String v6aUrl;
	// armeading-v7a下载地址
	private String v7aUrl;

	// 渠道类型
	public String[] getChannelArray() {
		return channelArray;
	}

	/**
	 * Stores the caller's array reference, so later changes to that array show through
	 * getChannelArray.
	 */
	public void setChannelArray(String[] channelArray) {
		this.channelArray = channelArray;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDescTitle() {
		return descTitle;
	}

	public void setDescTitle(String descTitle) {
		this.descTitle = descTitle;
	}

	/**
	 * descHeader has a setter but no getter and is read only by toString, like the three
	 * architecture URLs, which have no accessors at all.
	 */
	public void setDescHeader(String descHeader) {
		this.descHeader = descHeader;
	}

	public ArrayList<String> getDescContentList() {
		return descContentList;
	}

	public void setDescContentList(ArrayList<String> descContentList) {
		this.descContentList = descContentList;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(int minVersion) {
		this.minVersion = minVersion;
	}

	public int getMaxVersion() {
		return maxVersion;
	}

	public void setMaxVersion(int maxVersion) {
		this.maxVersion = maxVersion;
	}

	public int getToVersion() {
		return toVersion;
	}

	public void setToVersion(int toVersion) {
		this.toVersion = toVersion;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the channel entries rather than the array identity, and null
		// fields print as "null".
		return "Update [version=" + version + ", minVersion=" + minVersion + ", maxVersion=" + maxVersion
				+ ", toVersion=" + toVersion + ", channelArray=" + Arrays.toString(channelArray) + ", type=" + type
				+ ", descTitle=" + descTitle + ", descHeader=" + descHeader + ", descContentList=" + descContentList
				+ ", url=" + url + ", v5aUrl=" + v5aUrl + ", v6aUrl=" + v6aUrl + ", v7aUrl=" + v7aUrl + "]";
	}

}
