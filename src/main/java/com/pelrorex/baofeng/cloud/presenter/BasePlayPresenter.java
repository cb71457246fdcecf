/*
 * Drives one Player2 playback for an activity. startPlay checks the network type, then
 * startPlayback flushes the previous session, gets a player from the subclass's createPlayer, sets
 * its render mode, prepares it and binds the surface. Player events and errors come back through
 * onEvent and onError, which update the PlayerView, track stalls, step down a definition or fall
 * back to soft decoding. Statistics go out through reportDtPlayEvent with statuses 1 to 4, and
 * reportPlayReturn sends the summed play and landscape times at most once per playback. A 500 ms
 * timer and a WeakHandler feed traffic speed and delayed retries back in, and setPlayParaItem must
 * supply a statistics item before the first playback.
 */
package com.pelrorex.baofeng.cloud.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import bf.cloud.android.base.BFVRConst;
import bf.cloud.android.components.mediaplayer.VideoViewSurfaceView;
import bf.cloud.android.playutils.BFCloudPlayer;
import bf.cloud.android.playutils.DecodeMode;

import com.dorvilin.statistics.DTPlayParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.cloud.R;
import com.pelrorex.baofeng.cloud.player.PlaybackUtils;
import com.pelrorex.baofeng.player.Player2;
import com.pelrorex.baofeng.player.SoftPlayer;
import com.pelrorex.baofeng.player.view.BfPlayerView.NetworkChangeListener;
import com.pelrorex.baofeng.player.view.PlayerView;
import com.lorririx.durian.common.domain.DefinitionDisplay;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放逻辑基类
 */

abstract class BasePlayPresenter implements BFCloudPlayer.PlayErrorListener, BFCloudPlayer.PlayEventListener, IPlayPresenter, IHandlerMessage {

    /**
     * Log tag; it is static but not final, so any class can reassign it.
     */
    protected static String TAG = "BasePlayPresenter";

    /**
     * Item being played; set by startPlay and startPlayback, and read by the statistics and event
     * handling.
     */
    protected WebItem webItem;

    /**
     * Set by onFinalError. The next startPlayback with isRetry true marks the statistics item as a
     * retry, and startPlayback clears this flag either way.
     */
    private boolean needRetry;

    /**
     * Stops reportPlayReturn from sending status 3 more than once per playback; startPlayback
     * clears it.
     */
    private boolean playReturnReported;

    /**
     * Current repeating traffic task, or null when no timer is running.
     */
    private PlayerTimerTask playerTimer;

    ///start:统计接口相关参数
    protected DTPlayParaItem dtPlayParaItem;
    /**
     * Milliseconds of play summed by stopDurationTiming; status 3 sends this total as the play
     * duration and then zeroes it.
     */
    private long totalPlayDuration;
    /**
     * Start of the running play interval, or 0 when none is running.
     */
    private long durationStartTime;
    /**
     * Milliseconds spent in landscape during play; status 3 sends it through setCroScreTime and
     * then zeroes it.
     */
    private long totalLandscapeDuration;
    /**
     * Start of the running landscape interval, or 0 when none is running.
     */
    private long landscapeStartTime;
    /**
     * Quality id that playNextLowDefinition steps down from. -1 means the player's current
     * definition is read on the next step-down, and resetState2 sets it back to -1.
     */
    int currentDefinitionId = -1;
    ///

    protected boolean hasPendingStart;
    /**
     * Set by onPlaySuccess, returned by isPlaybackReady and cleared by resetState2.
     */
    private boolean playSucceeded;

    /**
     * Created in onResume; onStop2 disables it and drops the reference.
     */
    private OrientationListener orientationListener;
    /**
     * Times of recent buffer starts. It reaches three entries only for the moment of the 20 s
     * check, and the oldest entry is then removed.
     */
    private ArrayList<Long> bufferTimestamps = new ArrayList<>();
    /**
     * Player from createPlayer; replaced on each successful startPlayback and set to null by
     * release.
     */
    private Player2 player;
    private VideoViewSurfaceView videoView;

    /**
     * Definition asked for by the last startPlayback. At 0 or below, event 4012 chooses one
     * through PlaybackUtils.selectDefinition.
     */
    private int requestedDefinition;
    private PlayerView playerView;
    /**
     * WeakHandler that routes timer and retry messages to handlerCallback.
     */
    protected final Handler handler;
    protected Activity activity;

    /**
     * 记录卡顿开始时间
     */
    private long stallStartTime;
    /**
     * True from a counted buffer start until onBufferEnd. reportPlayReturn sends a still-open
     * stall, and definition clicks pass this flag as isRetry.
     */
    private boolean bufferingStalled;
    /**
     * Last network type seen by startPlay or NetworkReceiver. While it is 0, a buffer start fails
     * at once with onError(0).
     */
    int networkType;
    /**
     * Registered on the first startPlay and unregistered by release; null means not registered.
     */
    private NetworkReceiver connectivityReceiver;
    /**
     * 0 means there is no earlier sample, so the first timer tick sets no speed.
     */
    private long lastRxKb; //上一次的流量统计
    boolean inBackground;
    /**
     * Retries of error 1001 so far; capped at 20, and reset by startPlayback and release.
     */
    private int retryCount;

    /**
     * Set when the user picks a definition, so onPlaySuccess skips the status 2 report for the
     * switch; resetState2 clears it.
     */
    private boolean userSwitchedDefinition;
    private NetworkChangeListener playerListener;

    /**
     * Set after a step-down switch and passed to setControlsVisible on a final error.
     */
    private boolean seeking;

    /**
     * Time of the status 1 report; status 2 reports the milliseconds since then.
     */
    private long playStartTime;

    /**
     * Set through setPlayEnabled; while true, sensor rotation changes are ignored.
     */
    private boolean orientationLocked;

    /**
     * Keeps the screen on from construction until release clears the flag. The WeakHandler calls
     * back into this presenter through handlerCallback.
     */
    BasePlayPresenter(Activity activity, PlayerView view) {
        this.activity = activity;
        this.playerView = view;
        handler = new WeakHandler<>(this);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 绑定VideoView
     */
    @Override
    public void bindVideoView(VideoViewSurfaceView videoView) {
        // Binds the view to a player created earlier; if no player exists yet, startPlayback binds
        // it later.
        this.videoView = videoView;
        updateSurface();
    }

    /**
     * 开始播放
     */
    @Override
    public void startPlay(WebItem currentWebItem, boolean isRetry, int definition, int seekTime) {
        LogUtils.d(TAG, "doPlay");
        webItem = currentWebItem;
        // The receiver is registered only once. networkType is seeded here so that the first
        // broadcast notifies listeners only if the type really changed.
        if (connectivityReceiver == null) {
            networkType = NetworkUtils.getNetworkType(activity);
            connectivityReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            activity.registerReceiver(connectivityReceiver, filter);
        }
        // On network type 1, unless PlaybackUtils.isMobilePlayAllowed() allows it, the current stream is
        // stopped and the view takes over instead of playback starting.
        if ((NetworkUtils.getNetworkType(activity) == 1) && !PlaybackUtils.isMobilePlayAllowed()) {
            if (player != null && player.getState() != BFCloudPlayer.STATE.IDLE) {
                stopPlayer();
            }
            playerView.showMobileNetLayout();
        } else {
            // Only a non-null item without URLs reaches onError(-3). With no player that error is
            // final at once; with a player, -3 first goes to tryFallbackSoftDecode.
            if (!startPlayback(currentWebItem, isRetry, definition, seekTime)) {
                if (currentWebItem != null) {
                    onError(-3);
                }
            }
        }
    }

    /**
     * When the player is not IDLE, sends the pending return report and stops it. Per-playback
     * state is cleared even when the player was already idle.
     */
    @Override
    public void pause2() {
        if (player == null) {
            Log.w(TAG, "stop()");
        } else {
            LogUtils.d(TAG, "stop() player.getState() = " + player.getState());
            if (player.getState() != BFCloudPlayer.STATE.IDLE) {
                reportPlayReturn();
                stopPlayer();
                LogUtils.d(TAG, "stop()  player.stop()");
            }

            resetState2();
        }
    }

    /**
     * Stops the player without sending any statistics; callers that end a playback call
     * reportPlayReturn first.
     */
    final void stopPlayer() {
        if (player != null && player.getState() != BFCloudPlayer.STATE.IDLE) {
            player.stop();
            LogUtils.e(TAG, ">>>>> stop()  player.stop()");
        }
    }


    /**
     * True in PLAYING, and also while a definition change happens during play.
     */
    protected final boolean isPlaying2() {
        boolean result = false;
        if (player != null) {
            BFCloudPlayer.STATE state = player.getState();
            result = (state == BFCloudPlayer.STATE.PLAYING || state == BFCloudPlayer.STATE.DEFINITION_CHANGING_WHEN_PLAYING);
        }
        return result;
    }

    /**
     * Returns false, and leaves the current player alone, when the item is null or has neither a
     * final URL nor play URLs. Otherwise it flushes the previous session, reports status 1,
     * replaces the player and starts the traffic timer.
     */
    protected boolean startPlayback(WebItem currentWebItem, boolean isRetry, int definition, int seekTime) {
        boolean result = false;
        if (currentWebItem == null || (TextUtils.isEmpty(currentWebItem.getFinalPlayUrl()) && currentWebItem.getPlayUrls() == null)) {
            Toast.makeText(activity, "该视频无法播放", Toast.LENGTH_LONG).show();
        } else {
            ///上一条未上报的条目
            if (player != null) {
                // The previous session's return report is sent before playReturnReported is
                // cleared below, so its totals are not merged into the new playback.
                if (player.getState() != BFCloudPlayer.STATE.IDLE) {
                    reportPlayReturn();
                }
            }
            webItem = currentWebItem;
            resetState2();
            playReturnReported = false;
            LogUtils.d(TAG, "onPlayTry onDTPlayEvent = 1");
            if (this instanceof LivePlayPresenter) {
                StatisticsTracker.reportUmengEvent(activity, "tryvv_live");
            } else {
                StatisticsTracker.reportUmengEvent(activity, "tryvv_video");
            }

            // Only a retried start that follows a final error counts as a retry play. needRetry is
            // used up here in both cases.
            if (isRetry && needRetry) {
                // dtPlayParaItem is dereferenced without a check, so setPlayParaItem must have
                // been called with a non-null item before any playback starts.
                dtPlayParaItem.setIsRetryVv(1);
                LogUtils.d(TAG, "onPlayTry is retry");
            } else {
                dtPlayParaItem.setIsRetryVv(0);
            }
            needRetry = false;
            // Status 1 also stamps playStartTime for the later status 2 report.
            reportDtPlayEvent(1);
            stopPlayer();
            retryCount = 0;
            playerView.showWebItem(currentWebItem);
            //创建对应的播放器
            player = createPlayer();
            // VR items map the mode string to a render mode: an empty string becomes sphere, and
            // an unknown one becomes NORMAL. For example "skybox" gives SKY_BOX. VR items also use
            // gyroscope control.
            if (currentWebItem.isVR()) {
                String vrRenderMode = currentWebItem.getVrRenderMode();
                if (TextUtils.isEmpty(vrRenderMode)) {
                    vrRenderMode = "sphere";
                }
                switch (vrRenderMode) {
                    case "skybox":
                        player.setRenderMode(BFVRConst.RenderMode.SKY_BOX);
                        break;
                    case "sphere":
                        player.setRenderMode(BFVRConst.RenderMode.SPHERE);
                        break;
                    case "semisphere":
                        player.setRenderMode(BFVRConst.RenderMode.SEMI_SPHERE);
                        break;
                    default:
                        player.setRenderMode(BFVRConst.RenderMode.NORMAL);
                        break;
                }
                player.setControlMode(BFVRConst.ControlMode.GYROSCOPE);
            } else { // 非VR模式
                player.setRenderMode(BFVRConst.RenderMode.NORMAL);
                player.setEyeNum(BFVRConst.EyeNum.SINGLE);
            }
            // Stored for event 4012, where the definition is applied once the player reports its
            // list.
            requestedDefinition = definition;
            player.prepare();
            //Set render
            updateSurface();
            startPlayerTimer(handler);
            result = true;
        }
        return result;
    }

    /**
     * Works only when both a player and a view exist, which is why both bindVideoView and
     * startPlayback call it: either may come first.
     */
    private void updateSurface() {
        if (player != null && videoView != null) {
            if (player.getSurfaceView() == null) {
                player.setSurfaceView(videoView);
            }
            videoView.setVisibility(View.VISIBLE);
            player.setSurfaceView(videoView);
        }
    }

    /**
     * Clears per-playback flags and the buffer window. It leaves the duration totals, the retry
     * count and playReturnReported unchanged.
     */
    private void resetState2() {
        bufferingStalled = false;
        stallStartTime = 0;
        userSwitchedDefinition = false;
        playSucceeded = false;
        bufferTimestamps.clear();
        seeking = false;
        currentDefinitionId = -1;
    }

    /**
     * 释放播放器
     */
    @Override
    public void release() {
        // The try covers only the player teardown. The screen flag, the timer, queued handler
        // messages and the receiver are cleared even if that teardown throws.
        try {
            if (player != null) {
                if (player.getState() != BFCloudPlayer.STATE.IDLE) {
                    reportPlayReturn();
                }
                stopPlayer();
                player.releaseSurface();
                videoView.setVisibility(View.GONE);
                player.removeErrorListener();
                player.removeEventListener();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        stopPlayerTimer();
        // Drops any queued retry or traffic message still waiting for the handler.
        handler.removeCallbacksAndMessages(null);
        if (connectivityReceiver != null) {
            activity.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        //重置重试次数
        retryCount = 0;
    }

    /**
     * A false result makes onError fall through to onFinalError.
     */
    protected abstract boolean tryFallbackSoftDecode();

    /**
     * Called by NetworkReceiver after playerListener, and only when the network type changed.
     */
    protected abstract void onNetChanged(int networkType);

    protected abstract Player2 createPlayer();

    /**
     * While true, buffer start and buffer end only toggle the buffering indicator and skip stall
     * tracking.
     */
    protected abstract boolean isSeeking();

    /**
     * 1 开始播放
     * 2 播放成功
     * 3 播放返回
     * 4 播放失败
     */
    private void reportDtPlayEvent(int status) {
        // Returns without reporting when there is no item or no statistics item.
        if (webItem == null || dtPlayParaItem == null) {
            LogUtils.w(TAG, "onDTPlayEvent webItem == null or dtItem == null");
            return;
        }
        LogUtils.d(TAG, "whb onDTPlayEvent status= " + status);
        // The definition comes from the player. If the player is absent or gives -1, the item's
        // current rate is used instead.
        if (player != null) {
            dtPlayParaItem.setDefinition(player.getCurrentDefinition());
        } else {
            dtPlayParaItem.setDefinition(-1);
        }
        //取不到播放器上相应的值，就去webItem读取
        if (dtPlayParaItem.getDefinition() == -1 && webItem != null && webItem.getCurrentDefinitionRate() != null) {
            dtPlayParaItem.setDefinition(webItem.getCurrentDefinitionRate().getQuality());
        }
        int playDuration = 0;
        // Status 1 stamps playStartTime and sends 0. Status 2 sends the milliseconds since that
        // stamp: a stamp at 10000 and now 12500 gives 2500. Status 3 sends the play total and
        // zeroes both totals. Status 4 sends 0 and sets the landscape time to 0.
        if (status == 1) {
            playStartTime = System.currentTimeMillis();
        } else if (status == 2) {
            playDuration = (int) (System.currentTimeMillis() - playStartTime);
            LogUtils.d(TAG, "onDTPlayEvent success 点到播放时长（ms）= " + playDuration);
        } else if (status == 3) { //播放结束
            LogUtils.d(TAG, "onDTPlayEvent 横屏总播放时长 = " + totalLandscapeDuration + ",播放总时长 = " + totalPlayDuration);
            dtPlayParaItem.setCroScreTime((int) totalLandscapeDuration);
            totalLandscapeDuration = 0;
            landscapeStartTime = 0;
            playDuration = (int) totalPlayDuration;
            totalPlayDuration = 0;
            durationStartTime = 0;
        } else {
            dtPlayParaItem.setCroScreTime(0);
        }
        dtPlayParaItem.setResType(webItem.isVR() ? "vr" : "ordinaryvideo");
        String videoType = webItem.isLive() ? "live" : "video";
        String dragType = webItem.isVR() ? "vr" : "ordinaryvideo";
        if (webItem.getCurrentLiveStream() != null) {
            dtPlayParaItem.setStreamid(webItem.getCurrentLiveStream().getId());
        }
        // The third argument is always 1, and the duration is forced to 0 for status 1.
        dtPlayParaItem.setPlaybackInfo(status, webItem.getSite(), 1, status != 1 ? playDuration : 0, videoType, webItem.getVideoId(), dragType);
        StatisticsTracker.reportPlay(activity, dtPlayParaItem);
        playerView.showWebItemAt(webItem, status);

    }

    /**
     * 统计卡顿次数
     */
    private void reportStall() {
        // The stall length is only logged. The view gets status 5 and the stall start is cleared.
        int bufferLen = (int) (System.currentTimeMillis() - stallStartTime);
        LogUtils.d(TAG, "卡顿报数，卡顿时长：" + bufferLen);
        stallStartTime = 0;
        playerView.showWebItemAt(webItem, 5);
    }

    /**
     * 更新VR播放模式
     */
    private void updateEyeMode() {
        // Needs a player; passes its current eye count and control mode to the view.
        BFVRConst.EyeNum num = player.getEyeNum();
        playerView.setVrMode(webItem.isVR(), player.getControlMode(), num);
    }

    @Override
    public boolean isPlaying() {
        // Returns true when there is no player or the player is IDLE; onBackPressed and
        // OrientationListener read it that way.
        return player == null || player.getState() == BFCloudPlayer.STATE.IDLE;
    }

    /**
     * 播放成功
     */
    protected void onPlaySuccess(Player2 player) {
        // Starts both timers on each success. Status 2 is skipped when the user picked a
        // definition since the last reset.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        playSucceeded = true;
        startLandscapeTiming();
        startDurationTiming();
        if (!userSwitchedDefinition) {
            dtPlayParaItem.setIsRetryVv(0);
            LogUtils.d(TAG, "onPlaySuccess onDTPlayEvent = 2");
            if (this instanceof LivePlayPresenter) {
                StatisticsTracker.reportUmengEvent(activity, "playsuss_live");
            } else {
                StatisticsTracker.reportUmengEvent(activity, "playsuss_video");
            }
            reportDtPlayEvent(2);
        }
        updateEyeMode();
        playerView.setOnTouchListener(webItem, this.player);
        playerView.onPlaySuccess(player);
    }

    @Override
    public boolean isPlaybackReady() {
        return playSucceeded;
    }

    /**
     * 播放完成
     */
    protected void onCompletion(Player2 player) {
        // Stops the timer and sends the return report before the reset, so the totals reach status
        // 3.
        LogUtils.d(TAG, "whb onCompletion:" + this);
        stopPlayerTimer();
        reportPlayReturn();
        playerView.onPause();
        resetState2();
    }

    //生命周期  start
    @Override
    public void onStop2() {
        inBackground = true;
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }

    @Override
    public void onResume() {
        // Turns the screen flag back on and recreates the listener dropped by onStop2; it is
        // enabled only if the sensor can report orientation.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        inBackground = false;
        if (orientationListener == null) {
            orientationListener = new OrientationListener(activity, this);
        }
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }
    //生命周期  end

    @Override
    public void setPlayParaItem(DTPlayParaItem item) {
        // A null item is ignored, keeping the previous one.
        if (item != null) {
            this.dtPlayParaItem = item;
        }
    }

    @Override
    public DTPlayParaItem getPlayParaItem() {
        return dtPlayParaItem;
    }

    /**
     * Needs a player. In double-eye mode it goes back to a single eye; otherwise it toggles
     * between gyroscope and touch control.
     */
    @Override
    public void resetState() {
        if (player.getEyeNum() == BFVRConst.EyeNum.DOUBLE) {
            player.setEyeNum(BFVRConst.EyeNum.SINGLE);
        } else {
            if (player.getControlMode() == BFVRConst.ControlMode.GYROSCOPE) {
                player.setControlMode(BFVRConst.ControlMode.TOUCH);
            } else {
                player.setControlMode(BFVRConst.ControlMode.GYROSCOPE);
            }
        }
        updateEyeMode();
        playerView.setOnTouchListener(webItem, player);
    }

    /**
     * Needs a player. Whichever eye mode it switches to, control goes back to gyroscope, and
     * entering double-eye mode also shows a toast.
     */
    @Override
    public void onDestroy() {
        //双眼切单眼，单眼切双眼
        if (player.getEyeNum() == BFVRConst.EyeNum.DOUBLE) {
            player.setEyeNum(BFVRConst.EyeNum.SINGLE);
        } else {
            player.setEyeNum(BFVRConst.EyeNum.DOUBLE);
            Toast.makeText(activity, R.string.put_mobile_in_box, Toast.LENGTH_LONG).show();
        }
        player.setControlMode(BFVRConst.ControlMode.GYROSCOPE);
        updateEyeMode();
        playerView.setOnTouchListener(webItem, player);
    }

    /**
     * 上报播放返回，只上报一次
     */
    final void reportPlayReturn() {
        // Sends any open stall, adds both running intervals to their totals, then sends status 3,
        // which zeroes the totals. Later calls do nothing until startPlayback clears the flag.
        if (!playReturnReported) {
            playReturnReported = true;
            LogUtils.d(TAG, "onPlayReturn onDTPlayEvent = 3");
            if (bufferingStalled) {
                reportStall();
            }
            // dtPlayParaItem is used here without a null check, so it must already be set.
            dtPlayParaItem.setIsRetryVv(0);
            stopLandscapeTiming();
            stopDurationTiming();
            reportDtPlayEvent(3);
        }
    }

    @Override
    public void onEvent(int eventType, int ext1, String ext2) {
        if (player != null) {
            LogUtils.d(TAG, "sendEventToHandler onEvent eventCode = " + eventType + ",Thread = " + Thread.currentThread().getName());
            switch (eventType) {
                case 4000: // 播放完成
                    onCompletion(player);
                    break;
                case 4001: // 开始缓冲
                    if (activity != null) {
                        LogUtils.d(TAG, "onBufferStart isSeeking = " + isSeeking() + ",playState = " + player.getState());
                        if (isSeeking()) {
                            playerView.setBuffering(true);
                            break;
                        }
                        // With networkType 0 the buffer start becomes an error right away, and no
                        // stall is recorded.
                        if (networkType == 0) {
                            LogUtils.d(TAG, "没有网络情况下loading，直接报错");
                            onError(0);
                            break;
                        }
                        // Counted only while the player is not IDLE. On the third start, the span
                        // from the oldest start to the newest is measured and the oldest is
                        // dropped. Starts at 0, 8000 and 15000 ms give 15000, which is under
                        // 20000, so a lower definition is tried.
                        if (player.getState() != BFCloudPlayer.STATE.IDLE) {
                            bufferTimestamps.add(System.currentTimeMillis());
                            if (bufferTimestamps.size() == 3) {
                                long threeBufferTime = bufferTimestamps.get(2) - bufferTimestamps.get(0);
                                LogUtils.d(TAG, ">> onBufferStart 卡顿开始，已经第三次了。三次卡顿时长 = " + threeBufferTime);
                                bufferTimestamps.remove(0);
                                //20s之内出现3次缓冲时自动降低清晰度
                                if (threeBufferTime < 20000 && playNextLowDefinition(true)) {
                                    LogUtils.d(TAG, ">> >> onBufferStart 切换分比率完成");
                                    Toast.makeText(activity, R.string.change_definition_tips, Toast.LENGTH_LONG).show();
                                    break;
                                }
                            }
                            LogUtils.d(TAG, "onBufferStart 卡顿开始");
                            // When no step-down happened, this buffer start opens a stall that
                            // onBufferEnd or reportPlayReturn closes.
                            stallStartTime = System.currentTimeMillis();
                            bufferingStalled = true;
                            playerView.setBuffering(true);
                        }
                    }
                    break;
                // Codes 4005, 4010 and 4011 only forward to the view; 4010 is skipped while
                // networkType is 0.
                case 4005:
                    playerView.removeWebItem(webItem);
                    break;
                case 4010:
                    if (networkType != 0) {
                        playerView.releasePlayer();
                    }
                    break;
                case 4011:
                    playerView.pausePlayback();
                    break;
                case 4012: // P2P准备完成，选择清晰度
                    // The player's definitions are stored on the item before getAllDefinitions is
                    // read for the choice.
                    webItem.setSDKDefinitions(player.getDefinitions());
                    // A request of 0 or less lets PlaybackUtils.selectDefinition choose, and a
                    // null choice leaves the player's definition unchanged. A positive request is
                    // applied directly.
                    if (requestedDefinition <= 0) {
                        ArrayList<DefinitionDisplay> titles = webItem.getAllDefinitions();
                        LogUtils.d(TAG, "onP2PPrepared 服务器提供的分辨率 = " + webItem.getServerDefinitionRates());
                        LogUtils.d(TAG, "onP2PPrepared SDK分辨率 = " + player.getDefinitions());
                        LogUtils.d(TAG, "onP2PPrepared 交集分辨率 = " + titles);
                        DefinitionDisplay result = PlaybackUtils.selectDefinition(titles);
                        if (result != null) {
                            webItem.setCurrentDefinitionID(result.getQuality());
                            LogUtils.d(TAG, "onP2PPrepared 选中的分辨率（args） = " + result.getQuality());
                            player.switchDefinition(result.getQuality());
                        }
                    } else {
                        player.switchDefinition(requestedDefinition);
                        webItem.setCurrentDefinitionID(requestedDefinition);
                    }
                    playerView.onP2PPrepared(player);
                    break;
                case 4013: // 缓冲结束
                    onBufferEnd();
                    break;
                case 4014: // 播放成功
                    onPlaySuccess(player);
                    break;
                case 4017:
                    // Codes 4017 and 4018 copy the player's current definition to the item, then
                    // enable or disable the definition control.
                    webItem.setCurrentDefinitionID(player.getCurrentDefinition());
                    DefinitionDisplay currentRate = webItem.getCurrentDefinitionRate();
                    playerView.setDefinitionEnabled(true, currentRate);
                    break;
                case 4018:
                    webItem.setCurrentDefinitionID(player.getCurrentDefinition());
                    DefinitionDisplay currentRateUn = webItem.getCurrentDefinitionRate();
                    playerView.setDefinitionEnabled(false, currentRateUn);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Outside seeking, it clears bufferingStalled and sends a stall report to the view.
     */
    protected void onBufferEnd() {
        if (isSeeking()) {
            playerView.setBuffering(false);
        } else {
            LogUtils.d(TAG, "onBufferEnd 卡顿结束");
            bufferingStalled = false;
            playerView.setBuffering(false);
            reportStall();
        }
    }

    /**
     * @param retry 是否是重试流
     * @return 是否切换到相邻的低清晰度
     */
    private boolean playNextLowDefinition(boolean retry) {
        // Finds the entry matching currentDefinitionId and switches to the entry after it. With
        // qualities [A, B, C] and current B it picks C. Returns false when the current entry is
        // last or is not found.
        LogUtils.d(TAG, "onBufferStart >> >> playNextLowDefinition");
        if (webItem == null || player == null) {
            return false;
        }
        ArrayList<DefinitionDisplay> allRates = webItem.getAllDefinitions();
        String nextDefinitionTitle;
        if (allRates != null) {
            // -1 means no step-down has happened yet in this playback, so the player's definition
            // is the start. Later steps start from the quality doPlay2Definition stored.
            if (currentDefinitionId == -1) {
                currentDefinitionId = player.getCurrentDefinition();
            }
            for (int i = 0; i < allRates.size(); ++i) {
                DefinitionDisplay dif = allRates.get(i);
                LogUtils.d(TAG, "onBufferStart >> >> >> playNextLowDefinition dif = " + dif.getQuality() + ", currentDefinitionID = " + currentDefinitionId);
                if (dif.isEqualseQuality(currentDefinitionId) && (i + 1) <= allRates.size() - 1) {
                    nextDefinitionTitle = allRates.get(i + 1).getTitle();
                    LogUtils.d(TAG, "onBufferStart >> >> >> >> playNextLowDefinition 选中nextDefinitionTitle = " + nextDefinitionTitle +
                            ", currentDefinitionID = " + currentDefinitionId);
                    doPlay2Definition(true, allRates.get(i + 1), retry);
                    // Set after the switch; onFinalError passes it to setControlsVisible.
                    seeking = true;
                    return true;
                }
            }
            LogUtils.d(TAG, "onBufferStart>> >> playNextLowDefinition 但是没有找到更低的分辨率了");
        }
        return false;
    }

    /**
     * Error 1001 is retried through the handler after 100 ms, up to 20 times. Errors 1012, 1013
     * and 1016 under hardware decode first step down a definition, then restart with soft decode.
     * All other codes, and those three under soft decode, ask tryFallbackSoftDecode before ending
     * in onFinalError.
     */
    @Override
    public void onError(int errorCode) {
        // The traffic timer stops on every error, including errors that are then retried.
        stopPlayerTimer();
        if (player == null) {
            onFinalError(errorCode);
            return;
        }
        LogUtils.e(TAG, "onError BasePlayPresenter errorCode = " + errorCode);
        // After the 20th retry, 1001 falls to the next branch like any other code.
        if (errorCode == 1001 && retryCount < 20) {
            retryCount++;
            handler.sendEmptyMessageDelayed(HANDLER_RETRY, 100);
        } else if (errorCode != 1012 && errorCode != 1013 && errorCode != 1016) {
            if (!tryFallbackSoftDecode()) {
                onFinalError(errorCode);
            }
        } else if (player.getDecodeMode() == DecodeMode.SOFT) { //软解播放失败
            if (!tryFallbackSoftDecode()) {
                onFinalError(errorCode);
            }
        } else { //非软解播放失败，切低分辨率->切软解
            LogUtils.e(TAG, ">> onError 非软解播放失败 errorCode = " + errorCode + "，切换低一个级别的分辨率");
            if (playNextLowDefinition(false)) {
                LogUtils.e(TAG, ">> >> onError playNextLowDefinition success");
            } else {
                LogUtils.showToast(activity, "软解解码切换中");
                LogUtils.e(TAG, ">> onError 非软解播放,没有分辨率可以切换，切换软解");
                // The restart stops, prepares, sets SOFT and starts the same player instance, so
                // no new statistics session begins.
                stopPlayer();
                player.prepare();
                player.setDecodeMode(DecodeMode.SOFT);
                player.start();
            }
        }
    }

    /**
     * 统一处理最终的播放错误
     */
    private void onFinalError(int errorCode) {
        // Sets needRetry so the next retried start counts as a retry, then reports status 4 with
        // the error code. It then stops the player through pause2, which also sends status 3, or
        // sends status 3 directly when the player is already IDLE.
        LogUtils.e(TAG, "onFinalError errorCode = " + errorCode);
        needRetry = true;
        if (dtPlayParaItem != null) {
            dtPlayParaItem.setIsRetryVv(0);
            dtPlayParaItem.setErrorcode(errorCode);
        }
        LogUtils.d(TAG, "onPlayError onDTPlayEvent = 4");
        if (this instanceof LivePlayPresenter) {
            StatisticsTracker.reportUmengEvent(activity, "playfail_live");
        } else {
            StatisticsTracker.reportUmengEvent(activity, "playfail_video");
        }
        reportDtPlayEvent(4);
        if (player == null || player.getState() != BFCloudPlayer.STATE.IDLE) {
            pause2();
        } else {
            reportPlayReturn();
        }
        playerView.setControlsVisible(seeking, errorCode);
        resetState2();
    }

    /**
     * 开始横屏播放总时长计时
     */
    final void startLandscapeTiming() {
        //当前处于横屏状态
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Runs only when the activity is already landscape; otherwise the start stays as it
            // was.
            landscapeStartTime = System.currentTimeMillis();
            LogUtils.d(TAG, "onLandScapePoint 》》 横屏播放总时长开始计时（起始点）");
        }
    }

    /**
     * 开始看视频总时长计时
     */
    final void startDurationTiming() {
        // Overwrites any interval start that is still running.
        durationStartTime = System.currentTimeMillis();
        LogUtils.d(TAG, "onPlayDurationPoint 播放总时长开始计时（起始点）");
    }

    /**
     * Adds the interval only while the activity is still landscape, so that start 5000 and now
     * 65000 add 60000 ms. If the activity is portrait, the start is kept; onViewCreated closes the
     * interval when leaving landscape.
     */
    final void stopLandscapeTiming() {
        if (activity != null) {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (landscapeStartTime > 0) {
                    totalLandscapeDuration += (System.currentTimeMillis() - landscapeStartTime);
                    LogUtils.d(TAG, "onLandScapePoint 》》 横屏播放总时长计时结束（结束点），总时长累加 = " + totalLandscapeDuration);
                }
                landscapeStartTime = 0;
            }
        }
    }

    /**
     * 停止看视频总时长计时
     */
    final void stopDurationTiming() {
        // For example, start 1000 and stop 31000 add 30000 ms. A start of 0 adds nothing, so
        // repeated stops change nothing.
        if (durationStartTime > 0) {
            totalPlayDuration += (System.currentTimeMillis() - durationStartTime);
            LogUtils.d(TAG, "onPlayDurationPoint 播放总时长计时结束（结束点），总时长累加 = " + totalPlayDuration);
        }
        durationStartTime = 0;
    }

    /////////////////////////////timer

    private final static int HANDLER_SEND_STATUS_REPORT = 120;
    /**
     * Message ids read by handlerCallback: 120 comes from the timer task and 121 from onError.
     */
    private final static int HANDLER_RETRY = 121;

    /**
     * 定时发送流量统计消息
     **/
    private static final class PlayerTimerTask extends TimerTask {
        /**
         * Runs on the Timer thread and only posts a message, so updateTraffic runs on the
         * handler's thread.
         */
        int what = 0;
        Handler handler = null;

        PlayerTimerTask(Handler handler) {
            this.what = HANDLER_SEND_STATUS_REPORT;
            this.handler = handler;
        }

        @Override
        public void run() {
            Message msg = handler.obtainMessage(what);
            handler.sendMessage(msg);
        }
    }

    /**
     * Both timer methods synchronize on the presenter, so a start and a stop cannot interleave.
     */
    synchronized final void startPlayerTimer(Handler handler) {
        stopPlayerTimer();
        LogUtils.d(TAG, "startPlayerTimer");
        // stopPlayerTimer above always cancels and clears the task, so each call schedules a fresh
        // one. It fires at once and then every 500 ms.
        if (playerTimer == null) {
            playerTimer = new PlayerTimerTask(handler);
            (new Timer()).schedule(playerTimer, 0, 500);
        }
    }

    @Override
    public synchronized void stopPlayerTimer() {
        LogUtils.d(TAG, "stopPlayerTimer");
        try {
            if (playerTimer != null) {
                // Cancelling the task stops further posts; each start creates a new Timer.
                playerTimer.cancel();
                playerTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * rxKb is 0 when the uid counter is unsupported; otherwise it is the total received bytes in
     * KB. For example, 1000 KB then 1300 KB gives a speed of 600.
     */
    protected void updateTraffic() {
        long rxKb;
        int uid = activity.getApplicationInfo().uid;
        long traffic = TrafficStats.getUidRxBytes(uid);
        if (traffic == TrafficStats.UNSUPPORTED) {
            rxKb = 0;
        } else {
            rxKb = TrafficStats.getTotalRxBytes() / 1024;
        }
        if (lastRxKb > 0) {
            //每500ms统计一次，乘2换算为每秒
            playerView.setNetSpeed((rxKb - lastRxKb) * 2f);
        }
        lastRxKb = rxKb;
    }
    //////////////////////////////////////////////////////

    @Override
    public void onClickDefinitionTitle(DefinitionDisplay item, boolean showNotice) {
        // Ignored when either the chosen item or the current item is missing. The chosen title is
        // saved as preferred, and bufferingStalled is passed on as the retry flag.
        if (item != null && webItem != null) {
            userSwitchedDefinition = true;
            PlaybackUtils.setPreferredTitle(item.getTitle());
            doPlay2Definition(showNotice, item, bufferingStalled);
        }
    }

    private void doPlay2Definition(boolean showNotice, DefinitionDisplay newRate, boolean isRetry) {
        if (newRate != null) {
            // currentDefinitionId is updated first, so a later step-down starts from the new
            // quality. A paused SoftPlayer is resumed before the switch. Any other IDLE player is
            // restarted through startPlayback with the new quality and seek 0, and event 4012 then
            // applies it.
            currentDefinitionId = newRate.getQuality();
            LogUtils.d(TAG, "doPlay2Definition newRate = " + newRate.getTitle() + ",quality = " + newRate.getQuality());
            playerView.setDefinition(newRate, showNotice, isRetry);
            if (player instanceof SoftPlayer) {
                if (player.getState() == BFCloudPlayer.STATE.PAUSED) {
                    ((SoftPlayer) player).resume();
                }
            } else if (player.getState() == BFCloudPlayer.STATE.IDLE) {
                startPlayback(webItem, true, newRate.getQuality(), 0);
                return;
            }
            player.switchDefinition(newRate.getQuality());
        }
    }

    @Override
    public void handlerCallback(Message message) {
        // Messages that arrive after activity is null are dropped.
        if (activity == null) {
            return;
        }
        switch (message.what) {
            case HANDLER_SEND_STATUS_REPORT:
                updateTraffic();
                break;
            case HANDLER_RETRY:
                LogUtils.d(TAG, "前贴片播放，发现之前流还没有销毁完成，停止再重试开始播放");
                // The retry restarts the same player instance without opening a new statistics
                // session.
                if (player != null) {
                    stopPlayer();
                    player.prepare();
                    player.start();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Runs unless this is a LivePlayPresenter whose player is missing or IDLE. It forces
        // sensor landscape, starts landscape timing only after a successful play, and reports
        // fullscreen with 0 when isPlaying() is true and 1 otherwise.
        if (!(this instanceof LivePlayPresenter) || player == null || player.getState() != BFCloudPlayer.STATE.IDLE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            if (player != null && player.getState() == BFCloudPlayer.STATE.PLAYING && playSucceeded) {
                startLandscapeTiming();
            }
            String playState = String.valueOf(isPlaying() ? 0 : 1);
            if (this instanceof LivePlayPresenter) {
                StatisticsTracker.reportUmengEventWithPara(activity, "fullscreenplay", "match" + playState);
            } else if (this instanceof VodPlayPresenter) {
                StatisticsTracker.reportUmengEventWithPara(activity, "fullscreenplay", "video" + playState);
            }
            playerView.hideLoading();
        }
    }

    /**
     * Compares each broadcast with networkType and notifies playerListener, then the subclass,
     * only when the type changed.
     */
    private final class NetworkReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                int netType = NetworkUtils.getNetworkType(context);
                if (netType != networkType) {
                    networkType = netType;
                    if (playerListener != null) {
                        playerListener.onNetworkChanged(networkType);
                    }
                    onNetChanged(networkType);
                }
            }
        }
    }

    /**
     * Forces portrait and, while PLAYING, closes the landscape interval here, because
     * stopLandscapeTiming counts only while the activity is still landscape.
     */
    @Override
    public void onViewCreated() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (player != null && player.getState() == BFCloudPlayer.STATE.PLAYING) {
            if (landscapeStartTime > 0) {
                totalLandscapeDuration += (System.currentTimeMillis() - landscapeStartTime);
                LogUtils.d(TAG, "onLandScapePoint 》》 横屏播放总时长计时结束（结束点），总时长累加 = " + totalLandscapeDuration);
            }
            landscapeStartTime = 0;
        }
        playerView.showControls();
    }

    @Override
    public void setPlayerListener(NetworkChangeListener playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    public WebItem getCurrentItem() {
        return webItem;
    }

    /**
     * Holds the presenter weakly. Each rotation falls into a bucket: 20-degree windows around 0,
     * 90, 180 and 270 give 0 to 3, and -1 marks an unknown angle.
     */
    private static final class OrientationListener extends OrientationEventListener {
        private int currentOrientation;
        private int lastOrientation;
        private WeakReference<BasePlayPresenter> presenterRef = null;

        OrientationListener(Context context, BasePlayPresenter presenter) {
            super(context);
            presenterRef = new WeakReference<>(presenter);
        }


        @Override
        public final void onOrientationChanged(int rotation) {
            if (presenterRef != null) {
                BasePlayPresenter presenter = presenterRef.get();
                if (presenter != null) {
                    // 监控重力感应
                    if (rotation == -1) {
                        currentOrientation = -1;
                    } else if ((rotation >= 0 && rotation < 10)
                            || (rotation >= 350 && rotation < 360)) {
                        currentOrientation = 0;
                    } else if (rotation >= 80 && rotation < 100) {
                        currentOrientation = 1;
                    } else if (rotation >= 170 && rotation < 190) {
                        currentOrientation = 2;
                    } else if (rotation >= 260
                            && rotation < 280) {
                        currentOrientation = 3;
                    }
                    // Acts on a bucket change only when there is a player and rotation is not
                    // locked, and the player is not IDLE or the activity is not portrait. For
                    // example, 85 degrees gives bucket 1, which calls onBackPressed and
                    // setOrientation(1). Buckets 0 and 2 go through onViewCreated, and -1 is only
                    // remembered.
                    if (lastOrientation != currentOrientation) {
                        if (presenter.player != null && !presenter.orientationLocked
                                && (!presenter.isPlaying()
                                || presenter.activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)) {
                            if (currentOrientation == 1) {
                                presenter.onBackPressed();
                                presenter.player.setOrientation(1);
                            } else if (currentOrientation == 3) {
                                presenter.onBackPressed();
                                presenter.player.setOrientation(3);
                            } else if (currentOrientation == 2 || currentOrientation == 0) {
                                presenter.onViewCreated();
                                presenter.player.setOrientation(0);
                            }
                        }
                        lastOrientation = currentOrientation;
                    }
                }
            }
        }
    }

    @Override
    public void setPlayEnabled(boolean playEnabled) {
        // True blocks rotation driven by the sensor.
        orientationLocked = playEnabled;
    }

    @Override
    public long getWatchDuration() {
        // Always returns 0; play time is kept only in the statistics fields.
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        // Always returns 0.
        return 0;
    }
}
