/*
 * Contract through which a finished HTTP score poll hands its per-match results back to a
 * receiver.
 */
package com.pelrorex.baofeng.utils.polling;

import java.util.Map;

public interface INetCallback {
	/**
	 * 返回以比赛id为键的比分数据
	 */
	void onNetCallback(Map scores);
}
