/*
 * Presenter for a live match that wires a VodPlayer to a PlayerView. updateSurface starts playback
 * at once when the match already carries streams, and always requests extra match data, which
 * rebuilds webItem and starts playback when the match had none. startPlayback checks the activity,
 * stream list and network, then sets the data source and an optional live delay range before
 * starting. onStop2 and network-change callbacks pause the player and record flags that onResume
 * and a later network change read to decide whether to restart. VR switching toggles streamIndex
 * between the first two live streams and restarts on the chosen one.
 */
package com.pelrorex.baofeng.cloud.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import bf.cloud.android.playutils.BFCloudPlayer;

import com.dorvilin.statistics.DTPlayParaItem;
import com.pelrorex.baofeng.cloud.R;
import com.pelrorex.baofeng.cloud.player.MatchParser;
import com.pelrorex.baofeng.cloud.player.PlaybackUtils;
import com.pelrorex.baofeng.player.Player2;
import com.pelrorex.baofeng.player.VodPlayer;
import com.pelrorex.baofeng.player.view.PlayerView;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchMoreItem;
import com.lorririx.durian.common.domain.MatchMoreStream;
import com.lorririx.durian.common.domain.MatchPlayer;
import com.lorririx.durian.common.domain.MatchTeam;
import com.lorririx.durian.common.domain.VRArgs;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.domain.message.MessageScoreItem;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 *   数据接口赛事内容详细信息交互 LivePlayPresenter
 */
public class LivePlayPresenter extends BasePlayPresenter {
    /**
     * Set in createPlayer; before that it is null, and onEvent ignores events.
     */
    private VodPlayer player2;
    /** fragment针对onStart和onStop的播放器暂停机制 */
    private boolean resumeOnStart, resumeOnNetwork, isStopped;
    /** 播放器停止时间 */
    private long stopTimestamp, totalStoppedTime;
    /** 赛事详细信息 */
    BaseMatch match;
    /** 数据接口stream */
    List<MatchMoreStream> streams;
    /** 当前直播stream下标 */
    private int streamIndex;
    WeakReference<Activity> activityRef;

    final PlayerView view;

    public LivePlayPresenter(WeakReference<Activity> activityRef, PlayerView view, BaseMatch match) {
        // The base class receives the activity itself, which may already be null if the weak
        // reference was cleared.
        super(activityRef.get(), view);
        TAG = "LivePlayPresenter";

        this.view = view;
        this.match = match;
        this.activityRef = activityRef;

        // Statistics item with fixed page labels; its content id is the match id.
        dtPlayParaItem = new DTPlayParaItem("separatepage","matchdetail", "match");
        dtPlayParaItem.setContentid("" + match.getId());

        // May be null or empty; updateSurface and the extra-data callback both branch on it.
        streams = match.getStreams();
    }

    public final void updateSurface() {
        if (streams != null && streams.size() > 0) {
            LogUtils.log(TAG, "LivePlayPresenter() 列表里面有stream，直接播放");
            // webItem is built only once, so repeated calls reuse the item built the first time.
            if (webItem == null) {
                webItem = PlaybackUtils.buildLiveWebItem(null, match, streams);
            }
            resetState2();
            // Status is requested once, and only for MatchPlayer and MatchTeam matches.
            if (match instanceof MatchPlayer || match instanceof MatchTeam) {
                startUpdateMatchStatus(match);
            }
        }


        // 请求赛事更多信息
        requestData(match);
    }

    /**
     * 请求比赛状态
     */
    private void startUpdateMatchStatus(final BaseMatch match) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(match.getId()));
        HttpClient3.request("http://fast.api.vendor.example/api/v1/match/status", params, new HttpClient3.HttpCallback() {
            @Override
            public void onSuccess(Object resultDto) {
                MessageScoreItem scoreItem = (MessageScoreItem) resultDto;
                // The score is shown only while the activity is alive and parsing returned an
                // item; failures are silently dropped.
                if (activityRef.get() != null && scoreItem != null) {
                    view.showScoreMessage(scoreItem);
                }
            }

            @Override
            public Object parse(String ret) {
                return MatchParser.parseScoreMessage(match, ret);
            }

            @Override
            public void onFailure(String ret) {
            }
        });
    }

    /**
     * 赛事更多详细信息
     */
    private void requestData(final BaseMatch match) {
        Log.w(TAG, "requestData");

        HashMap<String, String> params = new HashMap<>();
        params.put("id", "" + match.getId());
        HttpClient3.request("http://api.vendor.example/api/v3/android/event/match/extra", params, new HttpClient3.HttpCallback() {
            @Override
            public void onSuccess(Object resultDto) {
                MatchMoreItem matchMoreInfo = (MatchMoreItem) resultDto;
                if (activityRef.get() != null) {
                    if (activityRef.get() == null) {
                        Log.w(TAG, "onCallDataSuccess fragment.getActivity() is null");
                    } else {
                        // 显示比赛简介内容
                        view.showMatchMore(matchMoreInfo);

                        List<MatchMoreStream> matchMoreStreams = matchMoreInfo.getStream();
                        // With no streams in the extra data, the view shows loading and webItem
                        // stays as it was.
                        if (matchMoreStreams == null || matchMoreStreams.size() == 0) {
                            Log.w(TAG, "onCallDataSuccess matchMoreStreams == null ");
                            view.showLoading();
                            return;
                        }
                        // webItem is rebuilt from the current item and the extra streams; a null
                        // result shows the play-failed toast.
                        webItem = PlaybackUtils.buildLiveWebItem(webItem, LivePlayPresenter.this.match, matchMoreStreams);
                        if (webItem == null) {// item为空时；
                            Toast.makeText(activityRef.get(), R.string.video_play_failed, Toast.LENGTH_LONG).show();
                        } else if (streams == null || streams.size() == 0) {
                            LogUtils.log(TAG, "LivePlayPresenter() 列表里面没有stream，请求接口后获取stream播放");
                            resetState2();
                        }
                    }
                }
            }
            @Override
            public Object parse(String ret) {
                // Returns null when the activity is gone; onSuccess only reads the result while
                // the activity is alive.
                return activityRef.get() == null ? null : MatchParser.parseMatchMore(ret);
            }

            @Override
            public void onFailure(String ret) {
                if (activityRef.get() != null) {
                    // Controls are hidden only when the match stream list is null; an empty list
                    // leaves them as they are.
                    if (streams == null) {
                        view.setControlsVisible(false, -1);
                    }
                    Log.w(TAG, "xyz getTodayNews() failed!");
                }
            }
        });
    }

    @Override
    protected final Player2 createPlayer() {
        player2 = new VodPlayer(activityRef.get());
        // The casts need this object to implement both player listener interfaces; the listeners
        // are set before init.
        player2.setPlayEventListener((BFCloudPlayer.PlayEventListener) this);
        player2.setPlayErrorListener((BFCloudPlayer.PlayErrorListener) this);
        player2.init();

        return player2;
    }

    @Override
    public final void pause2() {
        super.pause2();
    }

    /**
     * 点击播放按钮
     */
    @Override
    public final void onPlayButtonClicked() {
        LogUtils.log(TAG, "onPlayBtnClicked");

        // From IDLE it starts the current item; in any other state the button pauses and asks the
        // view to release the player.
        if (player2.getState() == BFCloudPlayer.STATE.IDLE) {
            startPlayback(webItem, true, -1, 0);
        } else {
            super.pause2();
            view.releasePlayer();
        }
    }

    /**
     * 单集选集
     * @param wifiCanPlay 在移动网络下是否让播放器播放
     */
    @Override
    public void onClickContinuePlayBtn(WebItem nextItem, boolean wifiCanPlay) {
        // Network overlays are dismissed before the chosen item starts; wifiCanPlay goes in as
        // startPlayback's second argument.
        view.dismissNetworkLayouts();
        startPlayback(nextItem, wifiCanPlay, -1, 0);
    }

    @Override
    public final void seekTo(int position) {
    }

    /**
     * 恢复onStop前的播放
     */
    @Override
    public final void onResume() {
        super.onResume();
        isStopped = false;
        if (stopTimestamp > 0) {
            // Adds the gap since onStop2: stopped at 10000 ms and resumed at 13500 ms adds 3500
            // ms.
            totalStoppedTime += System.currentTimeMillis() - stopTimestamp;
        }

        // The flag is cleared before restarting, so one stop triggers at most one automatic
        // resume.
        if (resumeOnStart) {
            resumeOnStart = false;
            startPlay(webItem, false, -1, 0);
        }
    }

    @Override
    public final void onStop2() {
        super.onStop2();
        isStopped = true;
        stopTimestamp = System.currentTimeMillis();
        if (player2 != null) {
            LogUtils.log(TAG, "onStop() player.getState() = " + player2.getState());
            // Only these four states count as active; a paused or idle player is not resumed by
            // onResume.
            if (player2.getState() == BFCloudPlayer.STATE.PLAYING || player2.getState() == BFCloudPlayer.STATE.PREPARING
                    || player2.getState() == BFCloudPlayer.STATE.PREPARED
                    || player2.getState() == BFCloudPlayer.STATE.DEFINITION_CHANGING_WHEN_PLAYING) {
                resumeOnStart = true;
            }
        }
        // The state is checked before pausing, since pausing would change it.
        super.pause2();
    }

    /** 根据自动播放开关开始播放 */
    final void resetState2() {
        if (activityRef.get() != null) {
            // Outside plugin mode playback always starts; in plugin mode it starts only if the
            // stored preference is true, which defaults to true when unset.
            if (!DensityUtils.isPlugin(activityRef.get())) {
                startPlay(webItem, false, -1, 0);
            } else {
                if (PrefsHelper.getInstance(activityRef.get()).getBoolean("aoto_play_on_plugin", true)) {
                    startPlay(webItem, false, -1, 0);
                }
            }
        }
    }

    @Override
    protected final boolean isSeeking() {
        // Always false in this presenter.
        return false;
    }

    /** 开始播放当前直播stream */
    @Override
    protected final boolean startPlayback(WebItem webItem, boolean changeDefinition, int startSec, int seekFrame) {
        if (activityRef.get() == null) {
            return false;
        }

        // Checks run in order: a live activity, a non-empty live stream list, then a network type
        // other than 0; each failure shows its own message and returns false.
        if (webItem == null || webItem.getLiveStreams() == null || webItem.getLiveStreams().size() == 0) {
            Toast.makeText(activityRef.get(), R.string.video_play_failed, Toast.LENGTH_LONG).show();
            return false;
        }

        if (NetworkUtils.getNetworkType(activity) == 0) {
            ToastUtils.show(activityRef.get(), R.string.net_status_not_avavible);
            return false;
        }

        try {
            // The site is recorded before the base checks, which can still reject the request.
            dtPlayParaItem.setSite(webItem.getCurrentLiveStream().getSite());

            if (!super.startPlayback(webItem, changeDefinition, startSec, seekFrame)) {
                return false;
            }

            player2.setDataSource(webItem.getFinalPlayUrl());
            LogUtils.log(TAG, "startDirectPlay setDataSource = " + webItem.getFinalPlayUrl());

            // 设置直播延时
            VRArgs vrArgs = webItem.getCurrentLiveStream().getVrargs();
            // The range is applied when either bound is at least 0, so a start of -1 and an end of
            // 30 still calls setDelayedRange(-1, 30).
            if (vrArgs.getDelayedRangeStart() >= 0 || vrArgs.getDelayedRangeEnd() >= 0) {
                LogUtils.log(TAG, "startDirectPlay 设置直播延时时间 = " + vrArgs.getDelayedRangeStart()
                        + "/" + vrArgs.getDelayedRangeEnd() + "秒！");
                player2.setDelayedRange(vrArgs.getDelayedRangeStart(), vrArgs.getDelayedRangeEnd());
            }

            player2.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onEvent(int event, int arg1, String arg2) {
        if (player2 == null) {
            LogUtils.log(TAG, "mVodPlayer is invailid");
            return;
        }
        super.onEvent(event, arg1, arg2);
    }

    @Override
    public void onError(int error) {
        // With no network, every error except codes 3009 and 2005 shows the no-network layout and
        // stops here.
        if (networkType == 0 && error != 3009 && error != 2005) {//无网络且不是3009/2005错误
            view.showNoNetworkLayout();
            return;
        }

        long serverTime = DensityUtils.getServerTime();
        long startTime = match.getStart_tm();
        LogUtils.log(TAG, "onError 当前服务器时间 = " + serverTime + ",比赛开始时间 = " + startTime + ",errorCode = " + error);
        // After the scheduled start, codes 3009 and 2005 first try switching streams and otherwise
        // end playback through onCompletion; before the start they go to the base handler.
        if (serverTime > startTime && (error == 3009 || error == 2005)) {
            if (!tryFallbackSoftDecode()) {
                onCompletion(player2);
            }
        } else {
            super.onError(error);
        }
    }

    /**
     * 网络切换走此方法
     */
    @Override
    protected final void onNetChanged(int netType) {
        // This reacts to network type changes. Values other than 0, 1 and 2 are
        // ignored.
        LogUtils.log(TAG, "onNetChanged netType = " + netType);

        // Type 1 shows the mobile-network layout and pauses unless mobile play is allowed and an
        // earlier interruption was recorded.
        if (netType == 1) {
            // On type 1, playback resumes only from IDLE, and only when the mobile-play flag is set
            // and an earlier interruption was recorded. Otherwise it pauses and hands control to
            // the view.
            if (PlaybackUtils.isMobilePlayAllowed() && resumeOnNetwork) {
                if (player2.getState() == BFCloudPlayer.STATE.IDLE) {//当前播放器是闲置的
                    LogUtils.log(TAG, "onNetChanged mobile network resume play");
                    view.dismissNetworkLayouts();
                    startPlayback(webItem, false, -1, 0);
                }
            } else {
                // The interruption is recorded only if the player was playing; the pause happens
                // in either case.
                if (isPlaying2()) {
                    resumeOnNetwork = true;
                }
                super.pause2();

                view.showMobileNetLayout();
            }
        } else if (netType == 0) {//网络中断
            // Disconnect: same recording and pause, then the no-network layout.
            if (isPlaying2()) {
                resumeOnNetwork = true;
            }
            super.pause2();
            view.showNoNetworkLayout();
        } else if (netType == 2) {
            view.dismissNetworkLayouts();
            // Restarts only if onStop2 has not been called since the last resume and an
            // interruption was recorded; otherwise the view toggles definition.
            if (!isStopped && resumeOnNetwork) {
                startPlay(webItem, false, -1, 0);
            } else {
                view.toggleDefinition();
            }
        }
    }

    @Override
    protected final void onBufferEnd() {
        super.onBufferEnd();
    }

    /** 播放过程中,切换到vr模式 */
    @Override
    public final boolean switchVrMode() {
        // Needs at least two live streams to switch between.
        if (webItem == null
                || webItem.getLiveStreams() == null
                || webItem.getLiveStreams().size() < 2) {
            return false;
        }
        LogUtils.log(TAG, "playChange2VrMode");
        updateEyeMode();
        // If the target stream has no URL, the index is toggled back so it still matches the
        // playing stream.
        if (TextUtils.isEmpty(webItem.getLiveStreams().get(streamIndex).getFinalUrl())) {
            updateEyeMode();
            Toast.makeText(activityRef.get(), "该直播流缺少关键信息，切换失败！", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Playback is reported and stopped before the current stream changes, then restarted with
        // true as the second argument.
        reportPlayReturn();
        stopPlayer();
        webItem.setCurrentLiveStream(webItem.getLiveStreams().get(streamIndex));
        // The toast is chosen by webItem.isVR() after the new stream is set.
        if (webItem.isVR()) {
            Toast.makeText(activityRef.get(), R.string.normal_to_vr, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activityRef.get(), R.string.vr_to_normal, Toast.LENGTH_SHORT).show();
        }
        startPlayback(webItem, true, -1, 0);
        return true;
    }

    /**
     * 在两路直播stream之间切换
     */
    private void updateEyeMode() {
        // Any value other than 0, including 1, becomes 0.
        if (streamIndex == 0) {
            streamIndex = 1;
        } else {
            streamIndex = 0;
        }
    }

    /** 当前为VR流且两路流的VR属性不同时，切换到另一路 */
    @Override
    protected final boolean tryFallbackSoftDecode() {
        if (webItem == null
                || webItem.getLiveStreams() == null
                || webItem.getLiveStreams().size() < 2) {
            return false;
        }
        // Switches only when the current stream is VR and streams 0 and 1 differ in their VR flag;
        // for example, VR stream 0 with normal stream 1 triggers a switch.
        if (webItem.getCurrentLiveStream().isVR()
                && webItem.getLiveStreams().get(0).isVR() != webItem.getLiveStreams().get(1).isVR()) {
            return switchVrMode();
        } else {
            return false;
        }
    }
}
