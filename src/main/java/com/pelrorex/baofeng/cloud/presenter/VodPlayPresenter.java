/*
 * Plays on-demand video through a SoftPlayer, linking the player's events and errors with a
 * PlayerView and with the lifecycle, network and button callbacks of the base presenter.
 * createPlayer builds the player and registers this presenter as its event and error listener.
 * startPlayback checks the item and the network, defers to the base class, then gives the player
 * either the final URL or the URL list and starts it. A seek clears seekCompleted and stops the
 * player timer until event 4009 arrives, which restores the pre-seek play or pause state. Network
 * changes pause or restart playback, recording whether a start is pending and, during a definition
 * change, the position and definition to restart with.
 */
package com.pelrorex.baofeng.cloud.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import bf.cloud.android.playutils.BFCloudPlayer;
import bf.cloud.android.playutils.BFCloudPlayer.STATE;

import com.pelrorex.baofeng.cloud.R;
import com.pelrorex.baofeng.cloud.player.PlaybackUtils;
import com.pelrorex.baofeng.player.Player2;
import com.pelrorex.baofeng.player.SoftPlayer;
import com.pelrorex.baofeng.player.view.PlayerView;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.lang.ref.WeakReference;

public class VodPlayPresenter extends BasePlayPresenter {

    private PlayerView view;
    /**
     * Created in createPlayer. Most methods check it for null before use.
     */
    private SoftPlayer player3;
    private WeakReference<Activity> activityRef;
    /**
     * Starts true, so isSeeking reports false until the first seek actually goes through.
     */
    private boolean seekCompleted = true;//拖动是否完成
    /**
     * Set in onStop2. It stays 0 until the first stop, so onResume adds nothing to playedMillis
     * before then.
     */
    private long lastResumeTime;
    private boolean definitionChanging;//是否为正在清晰度变化
    /**
     * Used as the restart position only while definitionChanging is true.
     */
    private int savedPosition;//保存的播放位置
    /**
     * Set from the playing state in onStop2, or forced true when playback becomes ready while in
     * the background. onResume reads it.
     */
    private boolean resumeAfterForeground;//是否在回到前台时需要开始
    /**
     * Grows by the time between onStop2 and the next onResume. For example, a stop at 10,000 ms
     * and a resume at 13,500 ms add 3,500.
     */
    private long playedMillis;
    private boolean wasPlayingBeforeSeek;//拖动前播放状态是否为播放

    public VodPlayPresenter(WeakReference<Activity> activityRef, PlayerView view) {
        // The activity is read from the weak reference once for the base class. The reference
        // itself is kept for Toasts and player creation later.
        super(activityRef.get(), view);
        TAG = "VodPlayPresenter";
        this.view = view;
        this.activityRef = activityRef;
    }

    @Override
    protected final Player2 createPlayer() {
        player3 = new SoftPlayer(activityRef.get());
        // The casts require this presenter to implement both BFCloudPlayer listener interfaces.
        // Otherwise they throw ClassCastException.
        player3.setPlayEventListener((BFCloudPlayer.PlayEventListener) this);
        player3.setPlayErrorListener((BFCloudPlayer.PlayErrorListener) this);
        player3.init();
        return player3;
    }

    @Override
    public final boolean switchVrMode() {
        // VR mode is not supported for on-demand playback, so switching is always refused.
        return false;
    }

    @Override
    public final void pause2() {
        super.pause2();
        // Besides the base pause, stops the player timer. It is restarted only by the
        // seek-complete event handler.
        super.stopPlayerTimer();
    }

    /**
     * 开始点播播放
     */
    @Override
    protected final boolean startPlayback(WebItem webItem, boolean isTurnover, int definitionId, int playPosition) {
        boolean startState = false;
        // Fails when there is no item, or when the final URL is empty and the URL list is null.
        // Example: a final URL of "" with null playUrls shows the toast and returns false.
        if (webItem == null || (TextUtils.isEmpty(webItem.getFinalPlayUrl()) && webItem.getPlayUrls() == null)) {
            Toast.makeText(activityRef.get(), R.string.video_play_failed, Toast.LENGTH_LONG).show();
            return startState;
        }

        int netState = NetworkUtils.getNetworkType(activity);

        // 无网络
        if (netState == 0) {
            ToastUtils.show(activityRef.get(), R.string.net_status_not_avavible);
            return startState;
        }
        try {
            // The player receives a source only if the base class accepts the start. Otherwise
            // false is returned with nothing set.
            startState = super.startPlayback(webItem, isTurnover, definitionId, playPosition);
            if (startState) {
                if (TextUtils.isEmpty(webItem.getFinalPlayUrl())) {
                    // An empty final URL means the URL-list path. Any single data source is
                    // cleared before the list is given.
                    player3.clearDataSource();
                    player3.setPlayUrls(webItem.getPlayUrls());
                } else {
                    player3.setDataSource(webItem.getFinalPlayUrl());
                    // A final URL with this prefix also switches the player into direct mode.
                    if (webItem.getFinalPlayUrl().startsWith("servicetype=0")) {
                        player3.enableDirectMode();
                    }

                }
                LogUtils.d(TAG, "startDirectPlay setDataSource = " + webItem.getFinalPlayUrl());
                // A positive position starts there. Zero or a negative value starts from the
                // beginning.
                if (playPosition > 0) {
                    player3.startAt(playPosition);
                } else {
                    player3.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception reports error 0 through the base onError directly, which skips this
            // class's no-network branch.
            super.onError(0);
            startState = false;
        }

        return startState;
    }

    @Override
    public final void seekTo(int position) {
        if (player3 != null) {
            STATE curPlayerState = player3.getState();

            // Recorded even when the seek below is skipped, so the next seek-complete event uses
            // whatever was last stored.
            wasPlayingBeforeSeek = curPlayerState == STATE.PLAYING;
            if (curPlayerState == STATE.PLAYING || curPlayerState == STATE.PAUSED) {
                // A seek runs only when the player is playing or paused and has a position above
                // 0. Otherwise it is ignored silently and seekCompleted stays true.
                if (player3.getCurrentPosition() > 0) {
                    LogUtils.d(TAG, "seekTo");
                    seekCompleted = false;
                    super.stopPlayerTimer();
                    player3.seekTo(position);
                }
            }

        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        // Adds the time spent stopped to playedMillis. lastResumeTime is not cleared afterwards.
        if (lastResumeTime > 0) {
            playedMillis += (System.currentTimeMillis() - lastResumeTime);
        }
        // Resumes only if the player is active, was playing when stopped, and the network type is
        // not 0.
        if (updateEyeMode() && resumeAfterForeground) {
            if (networkType != 0) {
                resume();
            }
        }
    }

    @Override
    public final void onStop2() {
        super.onStop2();
        lastResumeTime = System.currentTimeMillis();
        // Captured before pause() so that onResume knows whether to restart.
        resumeAfterForeground = isPlaying2();
        pause();
    }

    @Override
    public final long getWatchDuration() {
        // Returns 0 when there is no player or it is idle. Otherwise returns the value read from
        // the player.
        return updateEyeMode() ? player3.getCurrentPosition() : 0;
    }

    @Override
    public final long getCurrentPosition() {
        // Returns 0 when there is no player or it is idle. Otherwise returns the value read from
        // the player.
        return updateEyeMode() ? player3.getDuration() : 0;
    }

    @Override
    public void onError(int errorCode) {
        LogUtils.d(TAG, "onError, errorCode = " + errorCode);
        // With no network, the no-network layout replaces the base error handling.
        if (networkType == 0) {
            LogUtils.d(TAG, "onError showNetWorkDisableView");
            view.showNoNetworkLayout();
        } else {
            super.onError(errorCode);
        }
    }

    @Override
    protected final boolean tryFallbackSoftDecode() {
        // No software-decode fallback is attempted here.
        return false;
    }

    @Override
    public void onEvent(int eventId, int what, String msg) {
        // Events that arrive when no player exists are dropped before the base class sees them.
        if (player3 == null) {
            LogUtils.d(TAG, "mVodPlayer is invailid");
            return;
        }
        super.onEvent(eventId, what, msg);
        switch (eventId) {
            // 拖动完成
            case 4009:
                view.dismissSeekLoadingLayout();
                // Restores the state from before the seek. resume and pause also restart or stop
                // the landscape and duration timing.
                if (wasPlayingBeforeSeek) {
                    resume();
                } else {
                    pause();
                }
                // Restarts the timer that pause2 and seekTo stopped.
                startPlayerTimer(handler);
                seekCompleted = true;
                LogUtils.d(TAG, "onSeekToComplete");
                break;
            // 码率更新
            case 4019:
                // The bitrate is read from the player on each such event, not taken from the event
                // arguments.
                int currentBitRate = player3.getCurrentBitRate();
                view.updateBitRate(currentBitRate);
                break;
            default:
                break;
        }

    }

    @Override
    protected final void onPlaySuccess(Player2 player) {
        super.onPlaySuccess(player);
        // If playback became ready while in the background, it is paused at once and marked to
        // resume in onResume.
        if (inBackground) {
            resumeAfterForeground = true;
            LogUtils.d(TAG, "onPrepared 已经在后台了，暂停播放");
            pause();
        }
    }

    @Override
    protected final void onCompletion(Player2 player) {
        super.onCompletion(player);
    }

    @Override
    protected final void onNetChanged(int netType) {
        LogUtils.d(TAG, "onNetChanged netType = " + netType);
        // 移动网络
        if (netType == 1) {
            // For type 1, show the tip unless PlaybackUtils.isMobilePlayAllowed() is set. With the flag set, a
            // paused player with a pending start resumes and shows the mobile-play tip instead.
            if (!PlaybackUtils.isMobilePlayAllowed()) {
                view.showMobileNetLayout();
            } else {
                if (player3 != null && player3.getState() == STATE.PAUSED && hasPendingStart) {
                    LogUtils.d(TAG, "onNetChanged mobile network resume play");
                    resume();
                    view.pausePlayback();
                    view.showMobilePlayTip();
                }
            }
        // 无网络
        } else if (netType == 0) {
            if (player3 != null) {
                // A definition change was in progress. The position is saved, and the definition
                // too if none is recorded yet (-1), so that WiFi can restart at the same point.
                if (player3.getState() == STATE.DEFINITION_CHANGING_WHEN_PAUSED || player3.getState() == STATE.DEFINITION_CHANGING_WHEN_PLAYING) {
                    hasPendingStart = true;
                    definitionChanging = true;
                    savedPosition = (int) player3.getCurrentPosition();
                    if (currentDefinitionId == -1) {
                        currentDefinitionId = player3.getDefinition();
                    }
                    // pause2 also stops the player timer, which the plain pause below does not.
                    pause2();
                } else {
                    definitionChanging = false;
                    // A start is marked as pending only if playback was running when the network
                    // dropped.
                    if (isPlaying2()) {
                        hasPendingStart = true;
                        pause();
                    } else {
                        hasPendingStart = false;
                    }
                }
            }
            view.showNoNetworkLayout();
        // WiFi
        } else if (netType == 2) {
            view.dismissNetworkLayouts();
            // Restarts only in the foreground and only if the network loss had marked a pending
            // start.
            if (!inBackground && hasPendingStart) {
                if (super.isPlaying()) {
                    // Restarts at the saved position after an interrupted definition change,
                    // otherwise at 0. Example: savedPosition 42000 with definitionChanging true
                    // gives 42000.
                    int startPlayPosition = definitionChanging ? savedPosition : 0;
                    if (webItem != null) {
                        startPlay(webItem, false, currentDefinitionId, startPlayPosition);
                    }
                } else {
                    if (player3 != null && player3.getState() == STATE.PAUSED) {
                        // After an interrupted definition change, the item is rebuilt at the saved
                        // position. A plain pause just resumes.
                        if (definitionChanging) {
                            startPlayback(webItem, false, currentDefinitionId, savedPosition);
                        } else {
                            resume();
                        }
                        view.pausePlayback();
                    }
                }
            } else {
                if (player3 != null) {
                    view.releasePlayer();
                } else {
                    view.toggleDefinition();
                }
            }
        }

    }

    @Override
    public final void onPlayButtonClicked() {
        // Idle starts fresh with definition -1 at 0 with isTurnover true. Playing pauses. Any
        // other state resumes. player3 is used without a null check here.
        if (player3.getState() == STATE.IDLE) {
            startPlayback(webItem, true, -1, 0);
        } else if (isPlaying2()) {
            pause();
        } else {
            resume();
        }
    }

    @Override
    public void onClickContinuePlayBtn(WebItem itemVO, boolean isTurnover) {
        view.dismissNetworkLayouts();
        // An active player just resumes. With no player, or an idle one, the given item is started
        // from the beginning.
        if (updateEyeMode()) {
            resume();
            view.pausePlayback();
        } else {
            startPlayback(itemVO, isTurnover, -1, 0);
        }
    }

    /**
     * 暂停播放
     */
    private void pause() {
        // Also stops the landscape and duration timing. Does nothing without a player.
        if (player3 != null) {
            LogUtils.d(TAG, "pause()");
            player3.pause();
            stopLandscapeTiming();
            stopDurationTiming();
        }
    }

    /**
     * 继续播放
     */
    private void resume() {
        // Mirrors pause(): it restarts the same two timings that pause stopped.
        if (player3 != null) {
            LogUtils.d(TAG, "resume()");
            player3.resume();
            startLandscapeTiming();
            startDurationTiming();
        }
    }

    /**
     * True when a player exists and is not idle. Used throughout as the "player is active" check.
     */
    private boolean updateEyeMode() {
        return player3 != null && player3.getState() != STATE.IDLE;
    }

    @Override
    protected final void updateTraffic() {
        if (player3 != null) {
            super.updateTraffic();
            // Progress is pushed to the view only while playing or paused. Other states send
            // traffic through the base class only.
            if (player3.getState() == STATE.PLAYING || player3.getState() == STATE.PAUSED) {
                view.updateProgress(player3.getCurrentPosition(), player3.getDuration());
            }
        }
    }

    @Override
    public final boolean isSeeking() {
        // False until a seek starts, and false again after the seek-complete event.
        return !seekCompleted;
    }

}
