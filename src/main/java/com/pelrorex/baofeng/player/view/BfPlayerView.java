/*
 * Hosts the player UI: it inflates the player layout, puts a fresh VideoViewSurfaceView in its
 * container and drives a PlayController, while user actions go to an IPlayPresenter that a
 * subclass supplies. The presenter calls back through the PlayerView methods here to switch the
 * loading, failed, completion and network layouts and to update definition, speed and title. The
 * Player2 arrives in onP2PPrepared and must be there before a definition is picked or touch
 * listeners are set. Taps on the surface reach a ControlTouchListener or, for VR items in touch
 * mode, a GestureTouchListener; both either close a menu, toggle the controls or switch screen
 * mode.
 */
package com.pelrorex.baofeng.player.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bf.cloud.android.base.BFVRConst;
import bf.cloud.android.components.mediaplayer.VideoViewSurfaceView;
import bf.cloud.android.playutils.BFCloudPlayer;

import com.dorvilin.statistics.DTPlayParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.cloud.R;
import com.pelrorex.baofeng.cloud.controller.ControlTouchListener;
import com.pelrorex.baofeng.cloud.controller.GestureTouchListener;
import com.pelrorex.baofeng.cloud.controller.IPlayController;
import com.pelrorex.baofeng.cloud.controller.PlayController;
import com.pelrorex.baofeng.cloud.player.PlaybackUtils;
import com.pelrorex.baofeng.cloud.presenter.IPlayPresenter;
import com.pelrorex.baofeng.player.Player2;
import com.lorririx.durian.common.domain.DefinitionDisplay;
import com.lorririx.durian.common.domain.MatchMoreItem;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.domain.message.MessageScoreItem;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * 播放view的基类
 */
public abstract class BfPlayerView extends RelativeLayout implements View.OnClickListener, PlayerView {
    protected Context context;
    protected ViewGroup rootView;
    protected String maskUrl;
    protected VideoViewSurfaceView surfaceView;
    protected PlayController controller;
    protected WebItem currentItem;
    /**
     * Never assigned in this class; a subclass must set it before any click or callback reaches
     * this view, and BfVodPlayerView does so at the start of its init override.
     */
    protected IPlayPresenter presenter;
    private WebItemListener playerInitListener;
    private ControlTouchListener touchListener;
    private GestureTouchListener vrTouchListener;
    /**
     * Set by onPause and never cleared here; once true, onPlaySuccess stops applying the
     * first-plays auto-show rule.
     */
    private boolean started;
    /**
     * Null until onP2PPrepared delivers it, and read unguarded by onClickDefinitionTitle and
     * setOnTouchListener.
     */
    private Player2 player;
    private RelativeLayout surfaceContainer;
    /**
     * When true, a tap while the controls are shown switches screen mode instead of hiding the
     * controls.
     */
    private boolean autoSwitchOrientation;

    /**
     * When true, every successful play shows the control bar; when false, the bar shows
     * automatically only on the first few plays.
     */
    private boolean showControlBarOnPlay;

    public BfPlayerView(Context context) {
        super(context);
        init(context);
    }

    public BfPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BfPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from every constructor, before subclass field initializers, so overrides and
     * getPlayType must not rely on subclass fields; the controller and surface exist only after
     * this returns.
     */
    protected void init(Context context) {
        this.context = context;
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_bf_player_view, this, true);

        controller = new PlayController(getContext(), rootView, getPlayType());
        controller.setPlayerView(this);

        // 清晰度选择
        controller.setControllerListener(new IPlayController.OnControllerListener() {
            @Override
            public void onClickDefinitionItem(DefinitionDisplay item) {
                onClickDefinitionTitle(item);
            }
        });
        //初始化横竖屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            controller.setLandscapeLayout();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            controller.setPortraitLayout();
        }

        surfaceContainer = (RelativeLayout) rootView.findViewById(R.id.surface_view_container);
        surfaceContainer.addView(getSurfaceView());
    }

    /**
     * Not a plain getter: each call creates a new VideoViewSurfaceView and overwrites surfaceView,
     * so the field always names the surface just added.
     */
    private View getSurfaceView() {
        surfaceView = new VideoViewSurfaceView(getContext());
        return surfaceView;
    }

    /**
     * The presenter still holds the previous surface after this swap until the caller rebinds it,
     * as BfVodPlayerView.reset does before calling super.reset.
     */
    protected final void resetSurfaceView() {
        surfaceContainer.removeAllViews();
        surfaceContainer.addView(getSurfaceView());
    }

    /**
     * Reads the player's state, so onP2PPrepared must have run. With no item or no definition list it
     * returns silently. A second request is refused while a switch is still in progress. In IDLE
     * the choice is applied even when it matches the current quality.
     */
    private void onClickDefinitionTitle(DefinitionDisplay item) {
        if (presenter.getCurrentItem() == null || presenter.getCurrentItem().getAllDefinitions() == null) {
            return;
        }

        if (player.getState() == BFCloudPlayer.STATE.DEFINITION_CHANGING_WHEN_PAUSED || player.getState() == BFCloudPlayer.STATE.DEFINITION_CHANGING_WHEN_PLAYING) {
            Toast.makeText(getContext(), "当前正为你切换清晰度!请稍后再试", Toast.LENGTH_LONG).show();
            return;
        }

        // Example: in a playing state with the same quality only the toast shows; with a different
        // quality the menu closes, the chosen label shows, controls hide and the presenter gets
        // the item with false.
        if (player.getState() == BFCloudPlayer.STATE.IDLE || !item.isEqualseQuality(player.getCurrentQuality())) {
            controller.hideDefinitionMenu();
            controller.showDefinition(item);
            controller.hideControlsAnimated();
            presenter.onClickDefinitionTitle(item, false);
        } else {
            Toast.makeText(getContext(), "当前正在播放你选择的清晰度!", Toast.LENGTH_LONG).show();
        }

    }

    public void pausePlayback2() {
        presenter.onStop2();
    }

    public final void resumePlayback() {
        presenter.onResume();
    }

    /**
     * A null item is ignored. With forceFullscreen, playback starts whatever the network.
     * Otherwise it starts only when NetworkUtils reports type 1 and PlaybackUtils.isMobilePlayAllowed() is
     * false. In every other case the cover is reset with no mask URL and nothing plays. Each start
     * reports one video_play_count event.
     */
    public final void playItem(WebItem item, DTPlayParaItem dtPlayParaItem, boolean forceFullscreen) {
        if (item != null) {
            // The play parameters and currentItem are stored even when playback does not start, so
            // a later press of the cover's play button in BfVodPlayerView uses this item.
            presenter.setPlayParaItem(dtPlayParaItem);
            currentItem = item;
            if (forceFullscreen) {
                StatisticsTracker.reportUmengEvent(context, "video_play_count");
                LogUtils.debug("umeng", "video_play_count  计数一次");
                controller.setShowHdCloud(currentItem.isShowHDCloud());
                controller.showInitLoadingLayout();
                presenter.startPlay(currentItem, false, -1, 0);
            } else if (NetworkUtils.getNetworkType(context) == 1 && !PlaybackUtils.isMobilePlayAllowed()) {
                StatisticsTracker.reportUmengEvent(context, "video_play_count");
                LogUtils.debug("umeng", "video_play_count  计数一次");
                controller.setShowHdCloud(currentItem.isShowHDCloud());
                controller.showInitLoadingLayout();
                presenter.startPlay(currentItem, false, -1, 0);
            } else {
                controller.showMaskLayout(null);
            }
        }

    }

    /**
     * Releases the presenter, returns the UI to the initial loading layout and cancels controller
     * messages still queued.
     */
    public void reset() {
        presenter.release();
        controller.showInitLoadingLayout();
        controller.cancelPendingMessages();
    }


    public void stopPlayback() {
        presenter.onViewCreated();
    }


    /**
     * Handles ids shared by all player views; BfVodPlayerView calls this first and then checks its
     * own ids, so an id listed in both runs both actions.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play_ctrl_small_change2fullscreen_img) {  //小屏切换全屏
            presenter.onBackPressed();
        } else if (v.getId() == R.id.full_ctrl_back_image) { // 全屏切换小屏
            presenter.onViewCreated();  //全屏退出到小屏
        } else if (v.getId() == R.id.full_ctrl_VrGlasses_img) {
            presenter.onDestroy();
            controller.hideControlsAnimated();
        } else if (v.getId() == R.id.full_ctrl_VrGyro_img) {  //全屏vr效果下点击切换为手势控制
            presenter.resetState();
        } else if (v.getId() == R.id.full_ctrl_play_img || v.getId() == R.id.play_ctrl_failed_replay_view) {
            presenter.onPlayButtonClicked();
        } else if (v.getId() == R.id.play_ctrl_small_play_pause_img) {  //暂停播放
            presenter.onPlayButtonClicked();
        } else if (v.getId() == R.id.small_ctrl_back_img) {
            handleBack();
        } else if (v.getId() == R.id.full_ctrl_difination_text) {  //全屏切换清晰度
            onClickCurrentDefinition();
        } else if (v.getId() == R.id.play_ctrl_no_network_setting_layout) {
            // Opens the general system settings screen through its action string.
            Intent wifiSettingsIntent = new Intent("android.settings.SETTINGS");
            context.startActivity(wifiSettingsIntent);
        } else if (v.getId() == R.id.play_ctrl_3g_continue_play_btn || v.getId() == R.id.play_ctrl_small_mobile_net_play_img) {
            presenter.onClickContinuePlayBtn(presenter.getCurrentItem(), true);
        } else if (v.getId() == R.id.full_ctrl_fullscreen_share_img) { //分享
            controller.hideControlsAnimated();
            // A registered ShowShareListener takes over sharing; only without one does the
            // built-in share menu appear.
            if (showShareListener != null) {
                showShareListener.onShareClicked();
            } else {
                controller.showShareMenu();
            }
        }
    }

    /**
     * Always returns true, so the back key is consumed. In landscape the presenter leaves
     * fullscreen through onViewCreated; otherwise playback pauses and the hosting Activity
     * finishes, which requires context to be an Activity.
     */
    public final boolean handleBack() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            presenter.onViewCreated();
        } else {
            presenter.pause2();
            ((Activity) context).finish();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBack();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The click does nothing unless the presenter's current item has a definition list.
     */
    private void onClickCurrentDefinition() {
        if (presenter.getCurrentItem() == null || presenter.getCurrentItem().getAllDefinitions() == null) {
            return;

        }

        controller.showDefinitionMenu(presenter.getCurrentItem().getAllDefinitions());
    }

    /**
     * Called from init during construction; a value of 1 makes ControllerCallback gate touch on
     * the live control lock instead of the presenter.
     */
    protected abstract int getPlayType();

    protected abstract boolean isSeekSupported();

    protected void setShowControllBarOnPlay(boolean show) {
        showControlBarOnPlay = show;
    }


    /**
     * Only notifies the init listener, if one is set, with the item about to be prepared.
     */
    @Override
    public final void showWebItem(WebItem item) {
        if (playerInitListener != null) {
            playerInitListener.justBeforePlayInit(item);
        }
    }

    @Override
    public void showWebItemAt(WebItem item, int position) {

    }

    /**
     * Reads player, so onP2PPrepared must come first. VR items in TOUCH control mode get the gesture
     * listener and all others the control listener. Each listener is built once and then reused,
     * so the gesture listener keeps the player that was set when it was created. Nothing is
     * attached while the player has no video view.
     */
    @Override
    public void setOnTouchListener(WebItem item, Player2 sourcePlayer) {
        if (item.isVR() && player.getControlMode() == BFVRConst.ControlMode.TOUCH) {
            if (vrTouchListener == null) {
                vrTouchListener = new GestureTouchListener(context, player, new GestureTouchListener.TapCallback() {
                    @Override
                    public final void onTap() {
                        // A tap that closes a menu does nothing else; because || short-circuits,
                        // when the definition menu closes the share menu is not touched.
                        if (controller.hideDefinitionMenu() || controller.hideShareMenuAnimated()) {
                            return;
                        }
                        if (controller.isControllerShown()) {
                            // With auto switch on, content the controller can seek leaves
                            // fullscreen and other content enters it.
                            if (autoSwitchOrientation) {
                                if (controller.canSeek()) { //点播全屏点击小屏
                                    presenter.onViewCreated();
                                } else {
                                    presenter.onBackPressed();  //直播小屏点击为全屏
                                }
                            } else {
                                controller.hideControlsAnimated();
                                controller.hideShareMenuAnimated();
                                controller.hideDefinitionMenu();
                            }
                        } else {
                            showControllerBar();
                        }
                    }

                    @Override
                    public final boolean shouldHandleTouch() {
                        // Touches are ignored until the presenter reports playback ready.
                        return presenter.isPlaybackReady();
                    }
                });
            }
            VideoViewSurfaceView surfaceView = player.getVideoView();
            if (surfaceView != null) {
                surfaceView.setOnTouchListener(vrTouchListener);
            }
        } else {
            if (touchListener == null) {
                touchListener = new ControlTouchListener((Activity) context, rootView, new ControllerCallback());
            }
            VideoViewSurfaceView surfaceView = player.getVideoView();
            if (surfaceView != null) {
                surfaceView.setOnTouchListener(touchListener);
            }
        }
    }

    @Override
    public void onPlaySuccess(Player2 player) {
        // The presenter's current item must be non-null here, since getAllDefinitions is called on
        // it unguarded.
        WebItem item = presenter.getCurrentItem();

        if (playerInitListener != null) {
            playerInitListener.onPlayStart(item);
        }
        ArrayList<DefinitionDisplay> definitions = item.getAllDefinitions();
        // A missing or empty definition list clears the label; the HD cloud flag is refreshed only
        // when definitions exist.
        if (definitions == null || definitions.size() == 0) {
            controller.showDefinition(null);
        } else {
            controller.showDefinition(item.getCurrentDefinitionRate());
            controller.setShowHdCloud(item.isShowHDCloud());
        }
        // The watermarks show only when brandwm equals 1.
        controller.setWatermarkVisible(item.getBrandwm() == 1); //显示全屏水印
        controller.dismissSwitchDefinitionInfo();
        controller.dismissInitLoadingLayout();
        controller.dismissSeekLoadingLayout();

        // Worked through: with showControlBarOnPlay false, started false and a stored count of 2,
        // the bar shows and 3 is stored; on later plays 3 < 3 fails and the bar stays hidden.
        if (!showControlBarOnPlay) {
            if (!started) {
                // 前几次播放时自动显示控制栏
                PrefsHelper prefsHelper = PrefsHelper.getInstance(getContext());
                int showControllerCount = prefsHelper.getInt("ShowControllerCount");
                boolean showControlsOnPlay = false;
                if (showControllerCount < 3) {
                    showControlsOnPlay = true;
                    ++showControllerCount;
                    prefsHelper.putInt("ShowControllerCount", showControllerCount);
                }
                if (showControlsOnPlay) {
                    showControllerBar();
                }
            }
        } else {
            showControllerBar();
        }
    }

    public final void hideControllerBar() {
        controller.showInitLoadingLayout();
    }

    /**
     * Shows the completion layout and sets started, which turns off the first-plays auto-show in
     * onPlaySuccess.
     */
    @Override
    public void onPause() {
        if (controller != null) {
            controller.showCompletionLayout();
        }
        started = true;
    }

    /**
     * The init listener hears of the error with the presenter's current item before the failed
     * layout shows the replay flag and error code.
     */
    @Override
    public void setControlsVisible(boolean showReplay, int errorCode) {
        if (playerInitListener != null) {
            playerInitListener.onPlayStartError(presenter.getCurrentItem());
        }
        if (controller != null) {
            controller.showFailedLayout(showReplay, errorCode);
        }
    }

    @Override
    public void setVrMode(boolean enabled, BFVRConst.ControlMode controlMode, BFVRConst.EyeNum eyeNum) {
        controller.setVrControlState(enabled, controlMode, eyeNum);
    }

    /**
     * While buffering, the controls are hidden and the seek spinner shown; ending buffering only
     * dismisses the spinner, so the controls stay hidden until shown again.
     */
    @Override
    public void setBuffering(boolean buffering) {
        if (buffering) {
            controller.hideControlsAnimated();
            controller.showSeekLoadingLayout();
        } else {
            controller.dismissSeekLoadingLayout();
        }
    }

    @Override
    public void showControls() {

    }

    /**
     * The default definition comes from the presenter's current item, the title from the argument,
     * so both must be non-null. A null selection keeps the definition already shown, and the
     * orientation layout is reapplied as in init.
     */
    @Override
    public final void removeWebItem(WebItem item) {
        //设置默认清晰度
        DefinitionDisplay definition = PlaybackUtils.selectDefinition(presenter.getCurrentItem().getServerDefinitionRates());
        if (definition != null)
            controller.showDefinition(definition);

        //初始化标题
        controller.setTitleText(item.getTitle());

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            controller.setLandscapeLayout();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            controller.setPortraitLayout();
        }

        controller.showInitLoadingLayout();
        controller.setShowHdCloud(item.isShowHDCloud());
    }


    @Override
    public void showMobilePlayTip() {
        Toast.makeText(context, R.string.non_wifi_hd_dialog_desc, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown where the download speed is, until the next speed sample replaces it.
     */
    @Override
    public void updateBitRate(int bitRate) {
        controller.setNetSpeed(bitRate);
    }

    @Override
    public void updateProgress(long position, long duration) {

    }

    @Override
    public void setProgress(int progress) {

    }

    public void setAutoSwitchOrientationWhenClickSurface(boolean autoSwitchOrientation) {
        this.autoSwitchOrientation = autoSwitchOrientation;
    }

    @Override
    public final void pausePlayback() {
        controller.showPauseIcon();
    }

    /**
     * BfVodPlayerView overrides this to skip the animation when controls already show; both tap
     * handlers and onPlaySuccess go through it.
     */
    protected void showControllerBar() {
        controller.showControlsAnimated();
    }

    public final void resetController() {
        controller.dismissInitLoadingLayout();
    }

    @Override
    public final void releasePlayer() {
        controller.dismissSwitchDefinitionInfo();
        controller.showPlayIcon();
    }

    @Override
    public final void showMobileNetLayout() {
        if (controller != null) {
            controller.showMobileNetLayout();
        }
    }

    public final void lockController() {
        controller.pauseGifts();
    }

    public final boolean isControllerLocked() {
        return controller.isLocked();
    }

    @Override
    public final void dismissNetworkLayouts() {
        if (controller != null) {
            controller.dismissMobileNetLayout();
            controller.dismissNoNetworkLayout();
        }
    }

    @Override
    public final void setDefinition(DefinitionDisplay item, boolean userSelected, boolean initializing) {
        controller.showSwitchDefinitionLoadingView(item, userSelected, initializing);
    }

    /**
     * The presenter's current item must be non-null for the HD cloud flag.
     */
    @Override
    public final void setDefinitionEnabled(boolean enabled, DefinitionDisplay item) {
        controller.updateSwitchDefinitionState(enabled, item);
        controller.setShowHdCloud(presenter.getCurrentItem().isShowHDCloud());
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public final void dismissSeekLoadingLayout() {
        controller.dismissSeekLoadingLayout();
    }

    public void setPlayerInitListener(WebItemListener listener) {
        playerInitListener = listener;
    }

    @Override
    public final void showNoNetworkLayout() {
        if (controller != null) {
            controller.showNoNetworkLayout(null);
        }
    }

    @Override
    public final void setNetSpeed(float speed) {
        controller.setNetSpeed(speed);
    }

    /**
     * The player is stored first because definition clicks and setOnTouchListener dereference it;
     * then the UI is prepared for the presenter's current item.
     */
    @Override
    public final void onP2PPrepared(Player2 player) {
        this.player = player;
        removeWebItem(presenter.getCurrentItem());
    }

    public DTPlayParaItem getDTPlayParaItem() {
        return presenter.getPlayParaItem();
    }

    /**
     * While the controller can seek, the parent is asked not to intercept, so drags over the
     * player stay with this view; otherwise the parent may take them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(controller.canSeek());
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Shows the cover from maskUrl, which stays null until BfVodPlayerView.setMaskUrl sets it.
     */
    @Override
    public final void toggleDefinition() {
        controller.dismissSwitchDefinitionInfo();
        controller.showMaskLayout(maskUrl);
    }

    @Override
    public void showMatchMore(MatchMoreItem item) {

    }

    @Override
    public void showScoreMessage(MessageScoreItem item) {

    }

    public final void hideAdvancedControls() {
        controller.setShareVisible(false);
    }

    public final void setFullscreenButtonVisible(boolean visible) {
        controller.setNetworkTips(visible);
    }

    public final void hideAllControls() {
        controller.setCollectVisible(false);
    }

    /**
     * Any non-landscape orientation selects the portrait layout here, unlike init and
     * removeWebItem, which leave other values alone.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            controller.setLandscapeLayout();
        } else {
            controller.setPortraitLayout();
        }
    }

    public void setControllerBarVisibilityListener(ControllerBarVisibilityListener listener) {
        controller.setVisibilityListener(listener);
    }

    public void setNetworkChangeListener(NetworkChangeListener listener) {
        presenter.setPlayerListener(listener);
    }

    public void setHasLocked(boolean hasLocked) {
        presenter.setPlayEnabled(hasLocked);
    }

    private ShowShareListener showShareListener;

    public void setShowShareListener(ShowShareListener showShareListener) {
        this.showShareListener = showShareListener;
    }

    public interface NetworkChangeListener {
        void onNetworkChanged(int newNetworkType);
    }

    public interface ControllerBarVisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    /**
     * Bridges ControlTouchListener to this view: position queries and seeks go to the presenter,
     * taps toggle the controls or switch screen mode.
     */
    private final class ControllerCallback implements ControlTouchListener.ControlCallback {
        @Override
        public final long getWatchDuration() {
            return presenter.getWatchDuration();
        }

        @Override
        public final long getCurrentPosition() {
            return presenter.getCurrentPosition();
        }

        /**
         * Unlike the gesture listener's tap, this one also requires the definition menu to be
         * closed before treating the controls as shown, and on hiding it hides only the controls.
         */
        @Override
        public final void onTap() {
            if (controller.hideDefinitionMenu() || controller.hideShareMenuAnimated()) {
                return;
            }

            if (!controller.isDefinitionMenuShown() && controller.isControllerShown()) {
                if (autoSwitchOrientation) {
                    if (controller.canSeek()) { //点播全屏点击小屏
                        presenter.onViewCreated();
                    } else {
                        presenter.onBackPressed();  //直播小屏点击为全屏
                    }
                } else {
                    controller.hideControlsAnimated();
                }
            } else {
                showControllerBar();
            }
        }

        @Override
        public final void onSeek(long position) {
            // The position is narrowed to int for the presenter; the seek spinner then stays until
            // something dismisses it, such as setBuffering(false) or onPlaySuccess.
            presenter.seekTo((int) position);//设置播放位置
            controller.showSeekLoadingLayout();
        }

        @Override
        public final boolean isPlaybackReady() {
            boolean ready;
            // Example: play type 0, as in BfVodPlayerView, asks the presenter; play type 1 is
            // ready unless the live control lock is on.
            if (getPlayType() != 1) {
                ready = presenter.isPlaybackReady();
            } else {
                if (controller.isLiveControlLocked()) {
                    ready = false;
                } else {
                    ready = true;
                }
            }

            return ready;
        }

        @Override
        public final boolean isSeekSupported() {
            return BfPlayerView.this.isSeekSupported();
        }
    }

    public interface ShowShareListener {
        void onShareClicked();
    }
}
