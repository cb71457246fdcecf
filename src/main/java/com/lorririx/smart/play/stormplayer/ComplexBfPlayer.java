/*
 * Plays a WebItem whose video is split into SubItem segments, on top of BaofengPlayer. _play
 * resets per-play state through playInit, rejects non-WebItem objects, applies the item's user
 * agent, lets the parent start, prepares the item and then calls the subclass hook
 * playOnCrackSuccess. Subclasses load segments with initSubItems and time the real load with
 * onStartLoadRealVideo, which onPrepared reports. The last site played sits in a static field
 * shared by all instances and drives site-switch events and the reuse of alternatives.
 */
package com.lorririx.smart.play.stormplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lorririx.durian.common.domain.SubItem;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.smart.play.call.IBfPlayerConstant.IErrCode;
import com.lorririx.smart.play.call.IBfPlayerConstant.IOnInfoType;
import com.lorririx.smart.play.call.SegmentInfo;
import com.lorririx.smart.play.view.StormSurface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 含切码率、切线路、解析的播放逻辑
 */
public abstract class ComplexBfPlayer extends BaofengPlayer {

	/**
	 * Cleared by playInit and set by _play; the path, segment and site helpers read it, so they
	 * only work after a successful _play.
	 */
	private WebItem webItem;

	/**
	 * Start of the timed real-video load in epoch milliseconds; 0 means nothing is being timed.
	 */
	private long startLoadRealVideo;
	private HashMap<Integer, SubItem> subItemMap;
	private Handler handler=new Handler();
	public static WebItem lastPlayAdWebItem;
	public static String oldSite; // 当前视频oldSite
	public ComplexBfPlayer( Context context, StormSurface stormSurface,
			int basePlayerType) {
		super(context, stormSurface, basePlayerType);
	}

	@Override
	protected boolean playInit() {
		if (!super.playInit()) {
			return false;
		} else {
			webItem = null;
			startLoadRealVideo = 0;
			subItemMap = null;
			return true;
		}
	}

	@Override
	public int getCurrentPosition() {

		return super.getCurrentPosition();
	}

	@Override
	protected boolean _play(Object playObject, int msec) {
		if (!playInit()) {
			return false;
		} else {

			if (!(playObject instanceof WebItem)) {
				LogUtils.e(TAG, "playObject is not a WebItem");
				return false;
			}

			webItem = (WebItem) (playObject);
			setUserAgent(webItem.getUserAgent());

			if (!super._play(playObject, msec)) {
				return false;
			}

			// The item is prepared only after the parent accepts the play, so playOnCrackSuccess
			// runs with a prepared item.
			initWebItem(webItem);

			playOnCrackSuccess();

			return true;
		}
	}

	private void initWebItem(WebItem webItem) {
		if (webItem != null) {
			webItem.prepare();
		}
	}

	/**
	 * For a load started at 1000 ms and prepared at 3500 ms this reports 2500, then zeroes the
	 * start so a later prepare reports nothing.
	 */
	@Override
	protected void onPrepared() {
		// 上报真实视频的加载耗时
		if (webItem != null && startLoadRealVideo > 0) {
			long loadTime = System.currentTimeMillis() - startLoadRealVideo;
			webItem.reportLoadTime(loadTime);
			startLoadRealVideo = 0;
		}
		super.onPrepared();
	}

	@SuppressLint("DefaultLocale")
	@Override
	public final String getSite() {
		if (webItem == null) {
			return "";
		}

		String site = webItem.getSite();
		if (site == null) {
			return "";
		}

		return site.toUpperCase();
	}

	@Override
	public void stop() {
		super.stop();
	}

	@Override
	protected int getSwitchPosition() {
		return super.getSwitchPosition();
	};

	@Override
	protected boolean _switchDefinition(int definition) {
		if (webItem == null) {
			LogUtils.e(TAG, "webItem = null, fail to switchDefinition");
			return false;
		}


		return true;
	}

	@Override
	protected boolean _switchSite(String site) {
		return false;
	}

	@Override
	protected boolean _switchMediaType() {
		return false;
	}

	/**
	 * Uses the proxy path only for proxy play that is not local play; a null segment gives null.
	 */
	protected final String getSubItemPlayPath(SubItem subItem) {
		if (subItem == null) {
			return null;
		}

		return webItem.isProxyPlay() && !webItem.isLocalPlay() ? subItem
				.getProxyPath() : subItem.getPlayPath();
	}

	/**
	 * Each key from 0 to size-1 must hold a segment with a non-empty path, otherwise an error is
	 * raised and false returned, so other methods can read every index in that range.
	 */
	protected final boolean initSubItems() {
		if (webItem == null) {
			LogUtils.e(TAG, "webItem = null,fail to initSubItems");
			return false;
		}

		subItemMap = webItem.getSubItems();
		if (subItemMap == null || subItemMap.size() == 0) {
			LogUtils.e(TAG, "subItemMap is null or empty,fail to initSubItems");
			return false;
		}

		LogUtils.d(TAG, "当前播放视频共" + subItemMap.size() + "段");

		for (int i = 0; i < subItemMap.size(); i++) {
			SubItem subItem = subItemMap.get(i);

			if (subItem == null) {
				onError(IErrCode.ERR_BF_SUBITEM_IS_NULL_INITSUBITEMS);
				return false;
			}

			String playPath = getSubItemPlayPath(subItem);
			if (TextUtils.isEmpty(playPath)) {
				onError(IErrCode.ERR_BF_SUBITEM_PATH_IS_EMPTY);
				return false;
			}
		}

		return true;
	}

	@Override
	public final SegmentInfo getCurrentSegmentInfo() {
		return getSegmentInfo(getCurrentPosition());
	}

	/**
	 * Sums durations in key order until the total reaches msec: with segments of 10000, 20000 and
	 * 30000 ms and msec 25000, segment 1 is returned with range 10000 to 30000 and offset 15000. A
	 * boundary such as 10000 belongs to the earlier segment; a position past the sum, or no map,
	 * gives null. A single segment takes the base player's own duration as its range.
	 */
	@Override
	public final SegmentInfo getSegmentInfo(int msec) {
		if (subItemMap != null) {
			if (subItemMap.size() == 1 && getBasePlayer() != null) {
				return setSegmentInfo(0, 1, msec, 0,
						getBasePlayer().getDuration(), subItemMap.get(0));
			}

			int total = 0;
			for (int i = 0; i < subItemMap.size(); i++) {
				SubItem subItem = subItemMap.get(i);

				int subDuration = getSubDuration(subItem);
				total += subDuration;
				if (msec <= total) {
					int realMsec = msec - total + getSubDuration(subItem);
					return setSegmentInfo(i, subItemMap.size(), realMsec, total
							- subDuration, total, subItem);
				}
			}
		}

		return null;
	}

	protected final WebItem getWebItem() {
		return webItem;
	}

	protected final HashMap<Integer, SubItem> getSubItemMap() {
		return subItemMap;
	}
	@Override
	public boolean canStart() {
		return super.canStart();
	}

	protected abstract void playOnCrackSuccess();

	@Override
	protected abstract boolean _switchBasePlayer(int newBasePlayerType);

	protected void onStartLoadRealVideo() {
		startLoadRealVideo = System.currentTimeMillis();
		onInfo(IOnInfoType.INFO_LOAD_REAL_VIDEO_START, 0);
	}

	/**
	 * Casts without a check; in this class it is called from checkPlayObjectChange with a WebItem.
	 */
	@Override
	protected void onPlayObjectChanged(Object playObject) {
		super.onPlayObjectChanged(playObject);
		setOldSite(((WebItem) playObject).getSite());
		LogUtils.d("switchSite", "onPlayObjectChanged:" + playObject);
	}

	/**
	 * The site-switch event carries the previous site, so it is sent before setOldSite replaces
	 * it.
	 */
	protected final void onInfoSwitchSite(String newSite) {
		LogUtils.d("switchSite", "switchSite \"" + getOldSite() + "\" -> \"" + newSite + "\"");
		onInfo(IOnInfoType.INFO_RELOADING_START, IOnInfoType.INFO_SWITCH_SITE);
		onInfo(IOnInfoType.INFO_SWITCH_SITE, getOldSite());
		setOldSite(newSite);
	}

	protected final void onInfoSwitchDefinition(int definition) {
		onInfo(IOnInfoType.INFO_RELOADING_START, IOnInfoType.INFO_SWITCH_DEFINITION);
		onInfo(IOnInfoType.INFO_SWITCH_DEFINITION, definition);
	}

	private boolean isListEmpty(java.util.List<? extends WebItem> list) {
		return list == null || list.size() == 0;
	}

	/**
	 * 同源且切换了线路时，沿用上次播放对象的备选列表
	 */
	@Override
	protected void checkPlayObjectChange(Object newPlayObject) {
		if (newPlayObject instanceof WebItem) {

			WebItem wi = (WebItem) newPlayObject;
			if (!(getLastPlayObject() instanceof WebItem)) {
				onPlayObjectChanged(newPlayObject);
			} else {
				WebItem lwi = (WebItem) getLastPlayObject();
				if (wi.isSameSource(lwi)) {
					String site = wi.getSite();
					if (!TextUtils.isEmpty(site)
							&& !site.equals(getOldSite())
							&& isListEmpty(wi.getAlternatives())
							&& !isListEmpty(lwi.getAlternatives())) {
						wi.setAlternatives(lwi.getAlternatives());
					}
				} else {
					onPlayObjectChanged(newPlayObject);
				}
			}
		}
	}

	protected final void onInfoSwitchMediaType(String oldMediaType) {
		 LogUtils.d("switchMediaType", "switchMediaType \"" + oldMediaType
		 + "\" -> \"" + webItem.getMediaType() + "\"");
		onInfo(IOnInfoType.INFO_RELOADING_START, IOnInfoType.INFO_SWITCH_MEDIA_TYPE);
		onInfo(IOnInfoType.INFO_SWITCH_MEDIA_TYPE, oldMediaType);
	}

	public String getOldSite() {
		return oldSite;
	}

	private void setOldSite(String oldSite) {
		ComplexBfPlayer.oldSite = oldSite;
		LogUtils.d("switchSite", "setOldSite:" + oldSite);
	}
}
