/*
 * Multi-segment online player that runs on the system base player whatever type is requested, and
 * switches base players by passing the current WebItem and switch position to onSwitchPlayer, then
 * reporting the old type.
 */
package com.lorririx.smart.play.stormplayer;

import android.content.Context;

import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.smart.play.call.IBfPlayerConstant.IBasePlayerType;
import com.lorririx.smart.play.view.StormSurface;

/**
 * 分段在线播放，支持播放器切换
 */
public class OnlineMultiSegBfPlayer extends MutilSegBfPlayer {

	public OnlineMultiSegBfPlayer(Context context, StormSurface stormSurface,
			int basePlayerType) {
		super(context, stormSurface,
				getValidBasePlayerType(basePlayerType));
		TAG = "OnlineMultiSegBfPlayer";
	}

	/**
	 * Static because it runs inside the super call, before the instance exists; any other type is
	 * only logged and replaced by TYPE_SYS.
	 */
	private static int getValidBasePlayerType(int type) {
		if (type != IBasePlayerType.TYPE_SYS) {
			LogUtils.e("OnlineMultiSegBfPlayer",
					"OnlineMultiSegBfPlayer only support System Player");
		}

		return IBasePlayerType.TYPE_SYS;
	}

	@Override
	protected boolean _play(Object playObject, int msec) {
		return super._play(playObject, msec);
	}

	@Override
	protected boolean _switchBasePlayer(int newBasePlayerType) {
		int oldBasePlayerType = getBasePlayer().getBasePlayerType();
		if (!onSwitchPlayer(getWebItem(), getSwitchPosition())) {
			return false;
		}

		onInfoSwitchBasePlayer(oldBasePlayerType);
		return true;
	}
}
