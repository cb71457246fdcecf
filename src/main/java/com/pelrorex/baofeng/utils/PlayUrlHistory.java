/*
 * Keeps an in-memory list of played URLs with a cursor so a caller can step back and forth through
 * them. Callers check hasPrevious or hasNext first, then call the matching load method, which
 * moves the cursor and passes that URL to the listener.
 */
package com.pelrorex.baofeng.utils;

import android.text.TextUtils;

import com.pelrorex.baofeng.listener.XwalkPlayListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Url 历史记录管理器
 */
public final class PlayUrlHistory {
	private List<String> urls = new ArrayList<String>();
	/**
	 * -1 while empty; the first accepted addUrl makes it 0.
	 */
	private int index = -1;
	
	/**
	 * 添加一个最新播放的URL
	 */
	public final void addUrl(String url) {
		// Null or empty URLs are dropped and the cursor stays put.
		if (!TextUtils.isEmpty(url)) {
			// 向后移动一位指针
			index++;
			// 在制定的位置插入新数据
			urls.add(index, url);
		}
	}
	
	/**
	 * 是否有上一个播放URL
	 */
	public final boolean hasPrevious() {
		return urls.size() == 0 ? false : index > 0;
	}
	
	/**
	 * 加载上一个播放的URL
	 */
	public final void loadPrevious(XwalkPlayListener xwalkPlayListener) {
		if (xwalkPlayListener != null) {
			// Moves the cursor before reading, so hasPrevious must be true beforehand; a null
			// listener leaves the cursor unchanged.
			xwalkPlayListener.loadUrl(urls.get(--index));
		}
	}
	
	/**
	 * 是否有下一个播放URL
	 */
	public final boolean hasNext() {
		return urls.size() == 0 ? false : index < urls.size() - 1;
	}
	
	/**
	 * 加载下一个播放的URL
	 */
	public final void loadNext(XwalkPlayListener xwalkPlayListener) {
		if (xwalkPlayListener != null) {
			xwalkPlayListener.loadUrl(urls.get(++index));
		}
	}
	
	public final void release() {
		urls.clear();
		urls = null;
	}
	
}
