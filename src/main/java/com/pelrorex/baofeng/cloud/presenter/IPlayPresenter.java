/*
 * Contract for a playback presenter driven by a player screen: lifecycle callbacks, starting and
 * pausing, definition and episode selection, VR switching, and the statistics parameters reported
 * for a play session.
 */
package com.pelrorex.baofeng.cloud.presenter;

import bf.cloud.android.components.mediaplayer.VideoViewSurfaceView;

import com.dorvilin.statistics.DTPlayParaItem;
import com.pelrorex.baofeng.player.view.BfPlayerView;
import com.lorririx.durian.common.domain.DefinitionDisplay;
import com.lorririx.durian.common.domain.WebItem;

/**
 * Method names and comments here state the intent; what each call does depends on the
 * implementation.
 */
public interface IPlayPresenter {
    void onViewCreated();

    /**
     * 当点击播放时处理程序逻辑
     */
    void onPlayButtonClicked();

    /**
     * 播放过程中,切换到vr模式
     * @return 是否切换成功
     */
    boolean switchVrMode();

    /** 绑定surface */
    void bindVideoView(VideoViewSurfaceView vv);

    /**
     * 设置播放记录统计参数
     */
    void setPlayParaItem(DTPlayParaItem dtPlayParaItem);

    /**
     * 设置网络切换监听器
     */
    void setPlayerListener(BfPlayerView.NetworkChangeListener listener);

    /**
     * 开始播放或者继续播放
     */
    void startPlay(WebItem webItem, boolean changeDefinition, int startSec, int seekFrame);

    /**
     * 暂停
     */
    void pause2();

    /**
     * Implementations may ignore the position; the live presenter does nothing with it.
     */
    void seekTo(int position);

    void release();

    boolean isPlaybackReady();

    /**
     * Paired with onResume, which restores playback that was running before the stop.
     */
    void onStop2();

    /** 恢复onStop前的播放 */
    void onResume();

    /**
     * Takes a flag that enables or disables playback.
     */
    void setPlayEnabled(boolean enable);

    /** 获取播放记录统计参数对象 */
    DTPlayParaItem getPlayParaItem();

    void resetState();

    long getWatchDuration();

    /**
     * 获取播放器当前播放的时间
     */
    long getCurrentPosition();

    WebItem getCurrentItem();

    /**
     * Separate from release and onStop2 in this contract.
     */
    void onDestroy();

    /** 点击清晰度列表，并应用点中的清晰度 */
    void onClickDefinitionTitle(DefinitionDisplay defObj, boolean wifiCanPlay);

    /**
     * 单集选集
     * @param wifiCanPlay 在移动网络下是否让播放器播放
     */
    void onClickContinuePlayBtn(WebItem nextItem, boolean wifiCanPlay);

    boolean isPlaying();

    /**
     * Named separately from pause2 and release, so stopping the timer is its own call.
     */
    void stopPlayerTimer();

    void onBackPressed();
}
