/*
 * Defines the contract for a video player's control overlay. Callers attach seek, click and
 * definition-pick listeners, then drive the overlay through show/hide, progress, loading, error
 * and network-state calls as playback changes. It also covers the definition (quality) menu, share
 * menu, danmaku comments, gift and prop animations, and VR control buttons. The boolean hide
 * methods tell the caller whether anything was visible to hide.
 */
package com.pelrorex.baofeng.cloud.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import bf.cloud.android.base.BFVRConst;

import com.lorririx.durian.common.domain.DefinitionDisplay;

import java.util.ArrayList;

public interface IPlayController {

	/**
	 * Receives definition picks from the menu. The full-screen controller hands this listener to
	 * its DefinitionAdapter, so item taps arrive here rather than through the shared click
	 * listener.
	 */
	public static interface OnControllerListener {
		public void onClickDefinitionItem(DefinitionDisplay definition);
	}

	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l);

	/**
	 * One listener is shared by every overlay button, so the handler must tell buttons apart by
	 * the clicked view.
	 */
	public void setOnClickListener2(View.OnClickListener l);

	public void setControllerListener(OnControllerListener l);

	public void dismissInitLoadingLayout();

	public boolean isControllerShown();

	public boolean isDefinitionMenuShown();

	public boolean canSeek();

	/**
	 * The full-screen implementation ignores this call, so per-tick work cannot depend on it
	 * there.
	 */
	public void onTick(final int playTime);

	public void setSeqMenuVisible(boolean visible);

	public void updatePosition(int msec);

	public void showMaskLayout(String maskUrl);

	public void setCollectVisible(boolean visible);

	public boolean isCollected();

	public void setCollected(boolean collected);

	public void setNextEnabled(boolean enabled);

	public void showControlsAnimated();

	public void hideControlsAnimated();

	public void setVrControlState(boolean show, BFVRConst.ControlMode controlMode,
								  BFVRConst.EyeNum eye);

	public void setVrModeButton(boolean show, boolean isInVrMode2d);

	public void setShareVisible(boolean visibility);

	public void setTitleText(String title);

	public void showNoNetworkLayout(String msg);

	public void dismissSeekLoadingLayout();

	public void showSeekLoadingLayout();

	public void cancelPendingMessages();

	public void setMobileNo(String msg);

	public boolean isNetworkLayoutShown();

	public void setShowHdCloud(boolean showHdCloud);

	public void setNetworkTips(boolean isWIFI);

	public void showDefinition(DefinitionDisplay definition);

	public void showSwitchDefinitionLoadingView(DefinitionDisplay definition, boolean user,
			boolean selected);

	public void updateSwitchDefinitionState(boolean isSuccess, DefinitionDisplay definition);

	public void showDefinitionMenu(ArrayList<DefinitionDisplay> definitions);

	/**
	 * Returns whether a hide actually started. False means the menu was not visible, so a caller
	 * can use the result to decide whether, for example, a back press was consumed.
	 */
	public boolean hideDefinitionMenu();

	public void addDanmaku(boolean danmuLiveEnabled, String msg);

	public ViewGroup getRootView();

	public void setDanmakuEnabled(boolean enabled);

	public void setWatermarkVisible(boolean visible);

	/**
	 * When grey is true the progress widgets are hidden. Otherwise they are shown and dragging
	 * decides whether the seek bar accepts touches.
	 */
	public void setProgressVisible(boolean grey, boolean dragging);

	public void updateProgress(int position, int duration);

	public void showFailedLayout(boolean showReplay, int errorCode);

	public void setNetSpeed(float speed);

	public void showPlayIcon();

	public void showPauseIcon();

	public void showInitLoadingLayout();

	public void showMobileNetLayout();

	public void dismissSwitchDefinitionInfo();

	/**
	 * Same contract as hideDefinitionMenu: true only when a visible share menu began sliding out.
	 */
	public boolean hideShareMenuAnimated();

	public void showShareMenu();

	public void dismissNoNetworkLayout();

	public void clearGiftAnim(boolean active);

	public void showCompletionLayout();

	public void showPropAnim(String propName, int uid);

	public void pauseGifts();

	public void resumeGifts();

	public String getMobileNo();

	public void showTopBar();

	public void dismissMobileNetLayout();

}
