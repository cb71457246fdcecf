/*
 * Keeps one process-wide factory bound to a context and display surface, and hands out at most one
 * soft-engine player and one system player, stopping and reusing each on later requests.
 * getInstance rebuilds the factory whenever a different surface is passed: it destroys the old
 * players and resets BasePlayer's static state. TYPE_SOFT and TYPE_SYSPLUS share the same
 * SoftPlayer, differing only in the surface view index selected. The screen's physical diagonal is
 * computed once into a static field and passed to each new player.
 */
package com.lorririx.smart.play.baseplayer;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.log.ScreenSize;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.smart.play.call.BaofengPlayerFactory;
import com.lorririx.smart.play.call.IBfPlayerConstant.IBasePlayerType;
import com.lorririx.smart.play.view.StormSurface;

public class BasePlayerFactory {

	private SoftPlayer softPlayer;
	private SystemPlayer sysPlayer;

	// 基本播放器工程实体
	private static BasePlayerFactory factory;
	
	private Context context;
	private StormSurface surfaceFlipper;

	private static final String TAG = "BasePlayerFactory";

	/**
	 * Static, so it survives factory rebuilds; 0 means not yet computed.
	 */
	private static double mPhysicalSize = 0;

	private BasePlayerFactory(Context context, StormSurface stormSurface) {
		this.context = context;
		this.surfaceFlipper = stormSurface;
		getPhysicalResolution();
	}

	/**
	 * 获取播放器的名称
	 * @param basePlayerType 
	 * @return
	 */
	private String getBasePlayerName(int basePlayerType) {
		return BaofengPlayerFactory.getBasePlayerName(basePlayerType);
	}

	/**
	 * @Title: createBasePlayer
	 * @Description: 根据播放器类型创建一个播放器
	 * @param @param basePlayerType
	 * @param @return
	 */
	public final BasePlayer createBasePlayer(int basePlayerType) {
		switch (basePlayerType) {
		case IBasePlayerType.TYPE_SOFT:
			// Index 0 is selected for TYPE_SOFT and 1 for TYPE_SYSPLUS on the same instance.
			BasePlayer basePlayer = getSoftPlayer();
			if (basePlayer != null) {
				((SoftPlayer) basePlayer).switchSurfaceView(0);
			}
			return basePlayer;
		case IBasePlayerType.TYPE_SYSPLUS:
			BasePlayer basePlayerPlus = getSoftPlayer();
			if (basePlayerPlus != null) {
				((SoftPlayer) basePlayerPlus).switchSurfaceView(1);
			}
			return basePlayerPlus;
		case IBasePlayerType.TYPE_SYS:
			return getSysPlayer();
		// Callers get null for any type outside the three known ones.
		default:
			LogUtils.e(TAG, "unkown basePlayerType:" + basePlayerType);
			return null;
		}
	}

	/**
	 * 获取系统播放器,如果已有则复用
	 * @return
	 */
	private synchronized BasePlayer getSysPlayer() {
		if (sysPlayer == null) {
			sysPlayer = new SystemPlayer(context, surfaceFlipper);
			sysPlayer.setPhysicalSize(mPhysicalSize);
		}else{
			// A reused player is stopped first, so callers always get it idle.
			sysPlayer.stop();
		}
		return sysPlayer;
	}

	/**
	 * 获取暴风内核播放器,如果已有则复用
	 * @return
	 */
	private synchronized BasePlayer getSoftPlayer() {
		if (softPlayer == null) {
			softPlayer = new SoftPlayer(context, surfaceFlipper);
			softPlayer.setPhysicalSize(mPhysicalSize);
		}else{
			softPlayer.stop();
		}
		return softPlayer;
	}

	/**
	 * 切换播放器
	 * @param oriBasePlayer
	 * @param switchToPlayerType
	 * @return
	 */
	private BasePlayer getSwitchPlayer(BasePlayer oriBasePlayer,
			int switchToPlayerType) {
		// Null means no switch is needed: the original is null or already of the requested type.
		if (oriBasePlayer != null
				&& oriBasePlayer.getBasePlayerType() != switchToPlayerType) {
			return createBasePlayer(switchToPlayerType);
		} else {
			return null;
		}
	}

	/**
	 * 获取播放器实例
	 * @param context
	 * @param stormSurface
	 * @return
	 */
	public static synchronized BasePlayerFactory getInstance(Context context, StormSurface stormSurface) {
		if (factory != null) {
			// Same surface reuses the factory; a different one tears down the old players first.
			if (factory.surfaceFlipper == stormSurface) {
				return factory;
			}else{
				factory.destory(); 
				factory = null;
			}
		}
		// After a teardown, a null context leaves factory null, so the next call builds afresh.
		if (context == null) {
			LogUtils.e(TAG, "context = null");
			return null;
		}
		if (stormSurface == null) {
			LogUtils.w(TAG, "stormSurface is null, play music only!!");
		}
		// Static screen mode and user agent are reset only when a new factory is built.
		BasePlayer.reset();
		factory = new BasePlayerFactory(context, stormSurface);
		return factory;
	}
	
	/**
	 * 销毁播放器实例
	 */
	public void destory() {
		// Stops each player and removes its holder callback before dropping it; later requests
		// create new instances.
		if (softPlayer != null) {
			softPlayer.stop();
			softPlayer.removeSurfaceHolderCallback();
			softPlayer = null;
		}
		if (sysPlayer != null) {
			sysPlayer.stop();
			sysPlayer.removeSurfaceHolderCallback();
			sysPlayer = null;
		}
	}
	
	public boolean isSwitchPlayerSupported(BasePlayer oriBasePlayer,
			int switchToPlayerType, String path) {
		if (oriBasePlayer == null) {
			return false;
		}
		// Only a switch to the system player on a local path is checked; this call may create or
		// stop the system player as a side effect.
		if (switchToPlayerType == IBasePlayerType.TYPE_SYS
				&& oriBasePlayer.isLocalVideoPath()
				&& !getSysPlayer().isSupported(path)) {// 如果是本地不支持的视频类型，SYSTEM无法播放
			return false;
		}
		return true;
	}

	/**
	 * 切换播放器
	 * @param oriBasePlayer
	 * @param switchToPlayerType
	 * @return
	 */
	public BasePlayer switchPlayer(BasePlayer oriBasePlayer,
			int switchToPlayerType) {
		// oriBasePlayer must be non-null here, since its type is read before any null check.
		LogUtils.i(TAG, "基本播放器切换为" + getBasePlayerName(oriBasePlayer.getBasePlayerType())
				+ " -> " + getBasePlayerName(switchToPlayerType));
		// 判断是否需要切换，不需要则返回null
		BasePlayer switchPlayer = getSwitchPlayer(oriBasePlayer,
				switchToPlayerType);
		if (switchPlayer == null) {
			return null;
		}
		oriBasePlayer.stop();
		return switchPlayer;
	}

	/** 获取物理分辨率 */
	public void getPhysicalResolution() {
		// Runs once per process: skipped for non-Activity contexts or when a size is already
		// stored.
		if (!(context instanceof Activity) || mPhysicalSize > 0.001f) {
			return;
		}
		DisplayMetrics realDM = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(realDM);
		int densityDPI = realDM.densityDpi;
		ScreenSize screenSize = new ScreenSize();
		DensityUtils.getSize((Activity) context, screenSize);
		int width = screenSize.getWidth();
		int height = screenSize.getHeight();
		// A non-positive density falls back to 4.5 inches.
		if (densityDPI <= 0) {
			mPhysicalSize = 4.5;// 计算异常，默认为4.5寸
		} else {
			// Pixel diagonal divided by dpi gives inches. Example: 1080x1920 at 480 dpi gives
			// sqrt(4852800) ≈ 2202.9 / 480 ≈ 4.59.
			mPhysicalSize = Math.sqrt(width * width + height * height)
					/ densityDPI;
		}
		LogUtils.d(TAG, "mPhysicalSize = " + mPhysicalSize);
	}
}
