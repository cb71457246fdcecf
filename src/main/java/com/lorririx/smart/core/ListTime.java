/*
 * FIFO of timestamps that does nothing when built disabled. ListAdd appends a pts with a rising
 * index, ListGetPts removes the oldest, and ListClose drops the list. When enabled, ListInit must
 * run before the other calls, and again after ListClose, because they dereference the list.
 */
package com.lorririx.smart.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ListTime {
	private boolean m_bIsEnable = false;
	private List<MdatInfo> m_List = null;
	private int m_idx = 0;
	private final String TAG = "ControlPlayer";

	class MdatInfo {
		int idx;
		long pts;
	}

	public ListTime(boolean bIsEnable) {
		m_bIsEnable = bIsEnable;
	}

	// 检测时间戳管理模块是否使能。
	private boolean isEnableList() {
		return m_bIsEnable;
	}

	// 时间戳管理模块初始化。
	public int ListInit() {
		if (isEnableList()) {
			m_List = new ArrayList<MdatInfo>();
			if (m_List == null)
				return -1;
		}
		return 0;
	}

	// 添加时间戳到链表中。
	public int ListAdd(long pts) {
		if (isEnableList()) {
			MdatInfo info = new MdatInfo();
			// Indexes start at 1 and are not reset by flush or close.
			m_idx++;
			info.idx = m_idx;
			info.pts = pts;
			Log.i(TAG, "Add info idx: " + m_idx + " pts " + pts);
			m_List.add(info);
		}
		return 0;
	}

	// 取出并移除链表中最早的时间戳，链表为空时返回-1。
	public long ListGetPts(long pts) {
		// When disabled, the pts argument is returned unchanged.
		if (isEnableList()) {
			if (m_List.isEmpty()) {
				pts = -1;
			} else {
				pts = m_List.get(0).pts;
				m_List.remove(0);
			}
		}
		return pts;
	}
	// 清空时间戳链表。
	public int ListFlush() {
		if (isEnableList()) {
			m_List.clear();
		}
		return 0;
	}
	//获取当前链表中时间戳的数量
	public int ListSize() {
		if (isEnableList()) {
			
			return m_List.size();
		}else
			return 0;
	}

	// 时间戳模块关闭。
	public int ListClose() {
		if (isEnableList()) {
			m_List = null;
		}
		return 0;
	}

}
