/*
 * Hosts a playback screen. It builds a PlayController over the fragment's view, sends control
 * clicks to a presenter, and implements PlayView so the presenter can push definition, buffering,
 * VR and error state back into the controller. The subclass creates the presenter before
 * onViewCreated runs and supplies the play type and seekability. The player arrives later through
 * setPlayer and onPlayerReady. Touches on the video surface go to either a VR touch controller or
 * a gesture controller, and both end up showing or hiding the same controller. A battery receiver
 * is registered only between onResume and onPause.
 */
package com.pelrorex.baofeng.cloud.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import bf.cloud.android.base.BFVRConst;
import bf.cloud.android.components.mediaplayer.VideoViewSurfaceView;
import bf.cloud.android.playutils.BFCloudPlayer;
import bf.cloud.android.playutils.DecodeMode;

import com.sport.baofeng.cload.R;
import com.pelrorex.baofeng.cloud.util.DefinitionHelper;
import com.pelrorex.baofeng.cloud.controller.GestureController;
import com.pelrorex.baofeng.cloud.controller.IPlayController;
import com.pelrorex.baofeng.cloud.controller.PlayController;
import com.pelrorex.baofeng.cloud.controller.VrTouchController;
import com.pelrorex.baofeng.cloud.presenter.IPlayPresenter;
import com.pelrorex.baofeng.player.PlaybackCallback;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.domain.DefinitionDisplay;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;

public abstract class BasePlayFragment extends Fragment implements
		View.OnClickListener, PlayView {
	/**
	 * Created in onViewCreated, so methods that can run before the view exists or after it is gone
	 * check it for null first.
	 */
	protected IPlayController controller;
	/**
	 * Set only through setPlayer; onClickDefinitionTitle reads its state, so definition clicks
	 * depend on setPlayer having run.
	 */
	private PlaybackCallback player;
	/**
	 * Assigned by the subclass in onCreate; lifecycle callbacks here use it without a null check,
	 * so it must exist before onResume and onPause.
	 */
	protected IPlayPresenter presenter;
	/**
	 * Both touch handlers are built lazily on first need and reused on later calls to
	 * setupTouchListener.
	 */
	private GestureController touchListener;
	private VrTouchController vrTouchListener;

	protected String title;
	/**
	 * Becomes true in onControllerHide; after that, onPlayerReady no longer considers showing the
	 * controller on its own.
	 */
	private boolean tipShown;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 播放类型
		int type = getPlayType();
		controller = new PlayController(getContext(), (ViewGroup) view, type);
		controller.setOnClickListener(this);
		controller.setOnControllerListener(new IPlayController.OnControllerListner() {
			@Override
			public void onClickDefinitionItem(DefinitionDisplay item) {
				onClickDefinitionTitle(item);
			}
		});
		// Only landscape and portrait pick a layout; an undefined orientation leaves the
		// controller as constructed.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			controller.showFullScreen();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			controller.showSmallScreen();
		}
		// Only created here; registration waits for onResume so the receiver is active just while
		// the fragment is in the foreground.
		receiver = new BatteryReceiver();
	}
	@Override
	public void onPause() {
		super.onPause();
		presenter.onPause();
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		presenter.onResume();
		// Battery-changed is a sticky broadcast, so the receiver gets the current level right
		// after registering, without waiting for a change.
		getActivity().registerReceiver(receiver,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public final void setPlayer(PlaybackCallback player) {
		this.player = player;
		// Refreshes the controller from the presenter's current item once a player is attached.
		updateItem(presenter.getWebItem());
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; unmatched ids fall through silently so subclasses can handle
		// their own ids after calling super.
		if (v.getId() == R.id.play_ctrl_small_change2fullscreen_img) {
			presenter.enterFullScreen();
		} else if (v.getId() == R.id.full_ctrl_back_image) {
			presenter.exitFullScreen();
		} else if (v.getId() == R.id.full_ctrl_VrGlasses_img) {
			presenter.onClickVrGlasses();
			controller.hide();
		} else if (v.getId() == R.id.full_ctrl_VrGyro_img) {
			presenter.onClickVrGyro();
		} else if ((v.getId() == R.id.full_ctrl_play_img)
				|| (v.getId() == R.id.play_ctrl_failed_replay_view)) {
			onPlayButtonClicked();
		} else if (v.getId() == R.id.play_ctrl_small_play_pause_img) {
			LogUtils.debug("BasePlayFragment",
					"onClick play_ctrl_small_center_play_img");
			onPlayButtonClicked();
		} else if (v.getId() == R.id.small_ctrl_back_img) {
			handleBack();
		} else if (v.getId() == R.id.full_ctrl_difination_text) {
			// 全屏 点击清晰度
			onClickCurrentDifination();
		} else if (v.getId() == R.id.play_ctrl_no_network_setting_layout) {
			startActivity(new Intent(Settings.ACTION_SETTINGS));
		} else if (v.getId() == R.id.play_ctrl_3g_continue_play_btn
				|| v.getId() == R.id.play_ctrl_small_mobile_net_play_img) {
			presenter.onClickContinuePlayBtn(presenter.getWebItem() ,true);
		}
		else if(v.getId() == R.id.full_ctrl_fullscreen_share_img){
			controller.hide();
			controller.showSharePanel();
		}
	}

	private void onClickDefinitionTitle(DefinitionDisplay item) {
		if (presenter.getWebItem() == null
				|| presenter.getWebItem().getAllDefinitions() == null) {
			return;
		}

		// A selection is refused while a definition switch is already running, whether playback
		// was paused or playing.
		if ((player.getState()  == BFCloudPlayer.STATE.DEFINITION_CHANGING_WHEN_PAUSED)
				|| (player.getState()  == BFCloudPlayer.STATE.DEFINITION_CHANGING_WHEN_PLAYING)) {
			Toast.makeText(getContext(), "当前正为你切换清晰度!请稍后再试", Toast.LENGTH_LONG)
					.show();
		} else {
			// Choosing the quality already playing only shows a toast, unless the player is IDLE;
			// then the same quality is switched to again.
			if (player.getState()  != BFCloudPlayer.STATE.IDLE
					&& item.isEqualseQuality(player.getDefinition())) {
				Toast.makeText(getContext(), "当前正在播放你选择的清晰度!",
						Toast.LENGTH_LONG).show();
			} else {
				// The panel is closed and the label updated before the presenter is asked to
				// switch, so the UI shows the new choice at once.
				controller.hideDefinitionPanel();
				controller.setCurrentDefinition(item);
				controller.hide();
				// 切换清晰度
				presenter.onClickDefinitionTitle(item, false);
			}
		}
	}

	private void onClickCurrentDifination() {
		if (presenter.getWebItem() == null
				|| presenter.getWebItem().getAllDefinitions() == null) {
			return;
		}
		controller.showDefinitionPanel(presenter.getWebItem().getAllDefinitions());
	}

	@Override
	public final void setDefinition(DefinitionDisplay targetDe,
			boolean isNeedKeepPlayCursor, boolean isNeedShowTip) {
		controller.showSwitchDefinitionLoadingView(targetDe, isNeedKeepPlayCursor, isNeedShowTip);
	}

	@Override
	public final void updateDefinition(boolean isAutoSwitch,
			DefinitionDisplay item) {
		controller.updateDefinition(isAutoSwitch, item);
		controller.setHDCloudVisible(presenter.getWebItem().isShowHDCloud());
	}

	@Override
	public void onPlayerReady(PlaybackCallback player) {
		WebItem item = presenter.getWebItem();
		ArrayList<DefinitionDisplay> allDefs = item.getAllDefinitions();

		// With no definitions the current definition is cleared; HD cloud visibility is only
		// updated when definitions exist.
		if ((allDefs == null) || (allDefs.size() == 0)) {
			controller.setCurrentDefinition((DefinitionDisplay) null);
		} else {
			// 设置当前清晰度
			controller.setCurrentDefinition(item.getCurrentDefinitionRate());
			controller.setHDCloudVisible(item.isShowHDCloud());
		}
		// The watermark is shown only when brandwm equals exactly 1.
		controller.setWatermarkVisible(item.getBrandwm() == 1);
		controller.showSeekLoadingLayout();
		controller.hideCoverLayout();
		// The counter lives in preferences, so the controller is auto-shown on at most three
		// player-ready events across launches; e.g. a stored 2 becomes 3 and shows it, then 3
		// fails the check.
		if (!tipShown) {
			PrefsHelper pref = PrefsHelper.getInstance(getContext());
			boolean shown = false;
			int showCount = pref.getInt("ShowControllerCount");
			if (showCount < 3) {
				showCount++;
				pref.putInt("ShowControllerCount", showCount);
				shown = true;
			}
			if (shown) {
				refreshController();
			}
		}
	}
	@Override
	public final void setDecodeMode(DecodeMode mode) {
		controller.setDecodeMode(mode);
	}
	private void onPlayButtonClicked() {
		LogUtils.debug("BasePlayFragment", "onPlayBtnClicked");
		presenter.onClickPlay();
	}

	/**
	 * Returns false only when the fragment is not attached; otherwise the key counts as consumed.
	 * Landscape leaves fullscreen, and portrait ends the presenter and finishes the activity.
	 */
	public final boolean handleBack() {
		boolean consumed = true;
		if (!isAdded()) {
			consumed = false;
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				presenter.exitFullScreen();
			} else {
				presenter.onExit();
				getActivity().finish();
			}
		}
		return consumed;
	}

	@SuppressLint("InflateParams")
	@Override
	public final void showController() {
		if ((getActivity() != null) && isAdded()) {
			if (controller != null) {
				controller.hide();
				controller.hideErrorLayout();
				controller.showNetModeDialog();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any orientation other than landscape gets the small layout here, unlike onViewCreated,
		// which switches only on explicit portrait.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			controller.showFullScreen();
		} else {
			controller.showSmallScreen();
		}
	}

	@Override
	public void setVrMode(boolean vr, BFVRConst.ControlMode controlMode, BFVRConst.EyeNum eyeNum) {
		controller.setVrMode(vr, controlMode, eyeNum);
	}

	/**
	 * The value 1 is treated as live playback in ControllerListener.canSeek.
	 */
	protected abstract int getPlayType();

	/**
	 * Adapts gesture callbacks to the presenter and controller; a seek shows buffering right after
	 * asking the presenter.
	 */
	private final class ControllerListener implements GestureController.GestureCallback {
		@Override
		public final void seekTo(long position) {
			// The position is narrowed to int before it reaches the presenter.
			BasePlayFragment.this.presenter.seekTo((int) position);
			controller.showBuffering();
		}
		@Override
		public final boolean isSeekEnabled() {
			return BasePlayFragment.this.isSeekable();
		}
		@Override
		public final boolean canSeek() {
			// Non-live playback allows seeking once prepared; live playback allows it only while
			// the controller is not locked.
			if (BasePlayFragment.this.getPlayType() != 1) {// 1 为直播
				return BasePlayFragment.this.presenter.isPrepared();
			} else {
				return !controller.isLocked();
			}
		}

		@Override
		public final long getDuration() {
			return BasePlayFragment.this.presenter.getDuration();
		}
		@Override
		public final long getCurrentPosition() {
			return BasePlayFragment.this.presenter.getCurrentPosition();
		}
		@Override
		public final void onGestureEnd() {
			// With ||, the share panel is tried only if hiding the definition panel returned
			// false; a true from either consumes the gesture.
			if (controller.hideDefinitionPanel() || controller.hideSharePanel()) {
				return;
			}
			// A gesture otherwise toggles the controls, except that keep-showing controls are
			// refreshed rather than hidden.
			if (!controller.isKeepShowing() && controller.isShowing()) {
				controller.hide();
			} else {
				refreshController();
			}
		}
	}
	protected abstract boolean isSeekable();
	@Override
	public final void setupTouchListener(WebItem item,
			final PlaybackCallback player) {
		// Only a VR item in TOUCH control mode gets the VR touch handler; non-VR items and VR in
		// other modes use the gesture controller.
		if (item.isVR() && (player.getControlMode() == BFVRConst.ControlMode.TOUCH)) {
			if (vrTouchListener == null) {
				vrTouchListener = new VrTouchController(getActivity(), player,
						new VrTouchController.VrTouchListener() {

							@Override
							public boolean isTouchEnabled() {
								return presenter.isPrepared();
							}

							@Override
							public void onSingleTap() {
								// Same order as onGestureEnd: closing an open panel consumes the
								// tap before the controls are toggled.
								if (controller.hideDefinitionPanel()||controller.hideSharePanel()) {
									return;
								}
								if (controller.isShowing()) {
									controller.hide();
									controller.hideSharePanel();
									controller.hideDefinitionPanel();
								} else {
								refreshController();
								}
							}
						});
			}
			VideoViewSurfaceView surfaceView = player.getSurfaceView();
			if (surfaceView != null) {
				// With no surface view yet, no touch handler is attached; a later call can attach
				// it.
				surfaceView.setOnTouchListener(vrTouchListener);
			}
		} else {
			if (touchListener == null) {
				touchListener = new GestureController(getActivity(), getView(),
						new ControllerListener());
			}

			VideoViewSurfaceView surfaceView = player.getSurfaceView();
			if (surfaceView != null) {
				surfaceView.setOnTouchListener(touchListener);
			}
		}
	}

	/**
	 * Overridable hook; subclasses may run checks before the controller is shown.
	 */
	protected void refreshController() {
		controller.show();
	}
	@Override
	public void onControllerHide() {
		if (controller != null) {
			controller.hideGuideTip();
		}
		// Set even when the controller is null, which turns off the auto-show in onPlayerReady.
		tipShown = true;
	}

	@Override
	public final void updateItem(WebItem item) {
		// The definition comes from the presenter's item, while title and HD cloud visibility come
		// from the item argument.
		DefinitionDisplay targetDefinition = DefinitionHelper.findDefinition(presenter
				.getWebItem().getServerDefinitionRates());
		if (targetDefinition != null) {
			controller.setCurrentDefinition(targetDefinition);
		}
		controller.setTitle(item.getTitle());
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			controller.showFullScreen();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			controller.showSmallScreen();
		}
		// Resets views after the layout for the orientation is chosen.
		controller.resetViews();
		controller.setHDCloudVisible(item.isShowHDCloud());
	}

	@Override
	public final void setBuffering(boolean buffering) {
		// Ignored unless attached; buffering also hides the controls so the indicator is not
		// covered.
		if((getActivity() != null) && isAdded()){
			if (buffering) {
				controller.hide();
				controller.showBuffering();
			} else {
				controller.hideBuffering();
			}
		}
	}

	@Override
	public final void setBufferProgress(boolean buffering, int percent) {
		if (controller != null) {
			controller.setBufferProgress(buffering, percent);
		}
	}

	@Override
	public void onDestroyView() {
		// The presenter is released before the view hierarchy is torn down by super.
		presenter.release();
		if (controller != null) {
			controller.dismissInitLoadingLayout();
		}
		super.onDestroyView();
	}

	@Override
	public void onPlayCompleted() {

	}

	@Override
	public void onPlayFailed() {
	}

	/**
	 * Stores the first positive level it receives; a missing extra counts as 100. While the stored
	 * level is above zero, later broadcasts leave it unchanged.
	 */
	private final class BatteryReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
			if (batteryLevel <= 0) {
				batteryLevel = level;
			}
			if (controller != null) {
				IPlayController current = controller;
			}
		}
	}
	private int batteryLevel;
	private BatteryReceiver receiver;

	/**
	 * Only KEYCODE_BACK is handled; any other key returns false so the caller can process it.
	 */
	public final boolean handleBackKey(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return handleBack();
		}
		return false;
	}
	@Override
	public final void setVolume(float myVolume) {
		controller.setVolume(myVolume);
	}

	@Override
	public final void onPlayError() {
		controller.showSeekLoadingLayout();
		controller.showPlayButton();
	}
	@Override
	public final void dismissNetModeDialog() {
		if(controller != null){
			LogUtils.debug("BasePlayFragment", "dismissNetModeDialog");
			controller.hideNetModeDialog();
			controller.hideErrorLayout();
		}
	}
	@Override
	public final void pausePlayback() {
		controller.showPausedState();
	}
	@Override
	public final void resumePlayback() {
		controller.showSeekLoadingLayout();
		controller.showPlayingState();
	}
	@Override
	public final void onPlayReset() {
		
		// Closes the dialog and error layout and hides the cover before showing the no-network
		// layout; nothing happens without a controller.
		if(controller != null){
			dismissNetModeDialog();
			controller.hideCoverLayout();
			controller.showNoNetworkLayout();
		}
	}
}
