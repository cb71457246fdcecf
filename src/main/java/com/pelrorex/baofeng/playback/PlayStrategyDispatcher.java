/*
 * Decides how a video item is played: directly, in an in-app browser, in a system browser, or not
 * at all. A process-wide singleton holds a per-event rule list that refreshStrategies rebuilds
 * from a config map. getPlayStrategy reads that list, matches the item's event id, and picks a
 * mode from the match start time and the sensitive window. It then downgrades the result when the
 * play code or URL that mode needs is missing. Until the first refresh the list is null, so any
 * item with match data falls back to the system browser.
 */
package com.pelrorex.baofeng.playback;

import android.text.TextUtils;

import com.pelrorex.baofeng.bean.ConfigSetting;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 播放策略调度器
 * 负责向外提供判断播放视频播放方式的功能
 */
public class PlayStrategyDispatcher {

	private static final String TAG = "PlayStrategyDispatcher";
	/**
	 * This is null before the first refresh and after a refresh with an empty map, and
	 * getPlayStrategy treats null and empty alike.
	 */
	private ArrayList<EventStrategyBean> rules; // 根据获取的替换规则生成的一组匹配规则

	/**
	 * volatile makes the write in getInstance visible to other threads that skip the lock on the
	 * first null check.
	 */
	private static volatile PlayStrategyDispatcher instance;

	public final static int PLAY_FAIL = -1; // 播放失败
	public final static int STRATEGY_DIRECT_PLAY = 1; // 方案1：直接播放
	public final static int STRATEGY_INNER_BROWSER_PLAY = 2; // 方案2：内置浏览器播放
	public final static int STRATEGY_SYSTEM_BROWSER_PLAY = 3; // 方案3：独立浏览器播放

	private PlayStrategyDispatcher() {

	}

	/**
	 * 双检查锁 单例模式
	 * @return 获取单例
	 */
	public static PlayStrategyDispatcher getInstance() {
		if (instance == null) {
			synchronized (PlayStrategyDispatcher.class) {
				if (instance == null) {
					instance = new PlayStrategyDispatcher();
				}
			}
		}
		return instance;
	}

	/**
	 * Maps a strategy code to its constant name for logging, and any other value, including config
	 * modes outside 1 to 3, prints as PLAY_FAIL.
	 */
	private static String describeStrategy(int strategy) {
		String result;

		switch (strategy) {
			case STRATEGY_DIRECT_PLAY:
				result = "STRATEGY_DIRECT_PLAY";
				break;
			case STRATEGY_INNER_BROWSER_PLAY:
				result = "STRATEGY_INNER_BROWSER_PLAY";
				break;
			case STRATEGY_SYSTEM_BROWSER_PLAY:
				result = "STRATEGY_SYSTEM_BROWSER_PLAY";
				break;
			default:
				result = "PLAY_FAIL";
				break;
		}

		return result;
	}

	/**
	 * 刷新行为策略
	 * @param eventPlayModes 获取到的视频播放播放策略
	 */
	public final void refreshStrategies(HashMap<String,ConfigSetting.Rule> eventPlayModes) {
		LogUtils.debug(TAG, "刷新播放策略开始");

		// Clearing the list here makes later lookups send every item with match data to the system
		// browser.
		if (eventPlayModes == null || eventPlayModes.size() == 0) {
			rules = null;
			LogUtils.debug(TAG, "刷新播放策略，但取到的规则为空");
			return;
		}

		rules = new ArrayList<EventStrategyBean>();

		for (Map.Entry<String, ConfigSetting.Rule> eventModeEntry : eventPlayModes.entrySet()) {
			// A map entry whose key or mode strings fail to parse, or whose value is null, is
			// logged and skipped, so the list can end up shorter than the map or even empty.
			try {
				EventStrategyBean rule = new EventStrategyBean();
				rule.eventId = Integer.parseInt(eventModeEntry.getKey());
				rule.sensitivePlayMode = Integer.parseInt(eventModeEntry.getValue().sensitivePlayMode);
				rule.nonSensitivePlayMode = Integer.parseInt(eventModeEntry.getValue().nonSensitivePlayMode);
				rule.nonMatchDefaultPlayMode = Integer.parseInt(eventModeEntry.getValue().nonMatchPlayMode);
				rule.sensitiveDuration = eventModeEntry.getValue().sensitiveDuration;
				rules.add(rule);
			} catch (Exception e) {
				LogUtils.error(TAG, "刷新播放策略, 发生异常 " + e);
			}
		}
		LogUtils.debug(TAG, "刷新播放策略完成 ," + rules);
	}

	/**
	 *
	 * @param videoItem 待播放视频对象
	 * @return 返回预期播放方式 {@link #STRATEGY_DIRECT_PLAY},{@link #STRATEGY_INNER_BROWSER_PLAY},
	 * 										{@link #STRATEGY_SYSTEM_BROWSER_PLAY},{@link #PLAY_FAIL}
	 */
	public final int getPlayStrategy(VideoItem videoItem) {
		// It starts at PLAY_FAIL, which is returned unchanged for a null item or when both the
		// play code and the URL are empty.
		int strategy = PLAY_FAIL;
		LogUtils.debug(TAG,"getPlayStrategyForVideoItem videoItem = " + videoItem);
		if (videoItem == null) {
			return strategy;
		} else if (TextUtils.isEmpty(videoItem.getPlayCode2()) && TextUtils.isEmpty(videoItem.getPlayUrl())) {
			LogUtils.error(TAG, "getPlayStrategyForVideoItem 没有播放地址，最终返回播放方式为" + PLAY_FAIL);
			return strategy;
		}

		// A "bfonline" item with a play code skips the rules and both downgrade checks entirely.
		if ("bfonline".equalsIgnoreCase(videoItem.getSite()) && !TextUtils.isEmpty(videoItem.getPlayCode2())) {
			strategy = STRATEGY_DIRECT_PLAY;
		} else {
			VideoItem.Match match = videoItem.getMatch();

			if (match == null) {
				LogUtils.debug(TAG, "getPlayStrategyForVideoItem 没有match信息，可直接播放，播放方式为" + STRATEGY_DIRECT_PLAY + "\t" + describeStrategy(STRATEGY_DIRECT_PLAY));
				strategy = STRATEGY_DIRECT_PLAY;
			} else if (rules == null || rules.size() == 0) {
					// 策略获取失败时，默认跳转浏览器播放
					LogUtils.debug(TAG, "getPlayStrategyForVideoItem 线上策略获取失败或为空，外跳浏览器，播放方式为" + STRATEGY_SYSTEM_BROWSER_PLAY + "\t" + describeStrategy(STRATEGY_SYSTEM_BROWSER_PLAY));
					strategy = STRATEGY_SYSTEM_BROWSER_PLAY;
			} else {
				// 策略获取成功时
				LogUtils.debug(TAG, "getPlayStrategyForVideoItem 线上策略获取成功时，默认播放方式为" + STRATEGY_SYSTEM_BROWSER_PLAY + "\t" + describeStrategy(STRATEGY_SYSTEM_BROWSER_PLAY));
				strategy = STRATEGY_SYSTEM_BROWSER_PLAY; // 默认跳转浏览器播放
				// Only the first rule whose eventId matches is used, because of the break below,
				// and with no match the system-browser default stands.
				for (EventStrategyBean rule : rules) {
					if (rule.eventId == match.getEventId()) {
						// 根据赛事id获取行为配置
						long beginTime = match.getStartTM();
						if (beginTime == 0) {  // 非比赛视频比赛时间为0
							// Modes are copied from the config as they are, so a value other than
							// 1 to 3 passes through to the caller and is logged as PLAY_FAIL.
							strategy = rule.nonMatchDefaultPlayMode;
							LogUtils.debug(TAG, "getPlayStrategyForVideoItem " +
									"有match字段，但startTM为0，说明是赛事相关，但是为非比赛视频，播放方式为" + strategy + "\t" + describeStrategy(strategy));
						} else {
							//敏感期
							long periodDuration = rule.sensitiveDuration; // 敏感期时长
							LogUtils.debug(TAG, "敏感期时长=" + periodDuration + "比赛开始时间=" + beginTime + "当前服务器时间=" + TimeFormatter.getServerTimeSeconds());
							// Example: start 1000, duration 600, server time 1700 gives 1600 <
							// 1700, so the window is over and the non-sensitive mode is used. At
							// server time exactly 1600 the test fails and the sensitive mode still
							// applies.
							if ((beginTime + periodDuration < TimeFormatter.getServerTimeSeconds())) {
								//过期
								strategy = rule.nonSensitivePlayMode; // 赛事中非敏感期的播放方式
								LogUtils.debug(TAG, "getPlayStrategyForVideoItem 已过敏感期，播放方式为" + strategy + "\t" + describeStrategy(strategy));
							} else {
								//未过期
								strategy = rule.sensitivePlayMode; // 赛事中敏感期的播放方式
								LogUtils.debug(TAG, "getPlayStrategyForVideoItem 敏感期内，播放方式为" + strategy + "\t" + describeStrategy(strategy));
							}
						}
						break;
					}
				}
			}

			// Direct play needs playCode2. For example, a rule yielding 1 for an item that has
			// only a URL becomes 3 here.
			if (strategy == STRATEGY_DIRECT_PLAY && TextUtils.isEmpty(videoItem.getPlayCode2())) {
				LogUtils.debug(TAG, "getPlayStrategyForVideoItem 预期可直接播放，但playcode2为空，自动降级播放方式为" + STRATEGY_SYSTEM_BROWSER_PLAY + "\t" + describeStrategy(STRATEGY_SYSTEM_BROWSER_PLAY));
				strategy = STRATEGY_SYSTEM_BROWSER_PLAY;
			}

			// Both browser modes need a URL, so an item with only playCode2 whose strategy
			// resolved to 2 or 3 ends as PLAY_FAIL.
			if (TextUtils.isEmpty(videoItem.getPlayUrl())) {
				if (strategy == STRATEGY_INNER_BROWSER_PLAY || strategy == STRATEGY_SYSTEM_BROWSER_PLAY) {
					LogUtils.debug(TAG, "getPlayStrategyForVideoItem 预期可跳转浏览器，playurl，自动降级播放方式为" + PLAY_FAIL + "\t" + describeStrategy(PLAY_FAIL));
					strategy = PLAY_FAIL;
				}
			}

		}
		LogUtils.debug(TAG,"getPlayStrategyForVideoItem 最终确定的播放方式为" + strategy + "\t" + describeStrategy(strategy));
		return strategy;
	}

}
