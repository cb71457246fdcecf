package com.pelrorex.baofeng.player.view;

import bf.cloud.android.base.BFVRConst;

import com.pelrorex.baofeng.player.Player2;
import com.lorririx.durian.common.domain.DefinitionDisplay;
import com.lorririx.durian.common.domain.MatchMoreItem;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.domain.message.MessageScoreItem;

/**
 * View side of the player. The presenter hands it the Player2 through onP2PPrepared and reports
 * a started playback through onPlaySuccess.
 */
public interface PlayerView {
    void onPlaySuccess(Player2 player);

    void setDefinitionEnabled(boolean enabled, DefinitionDisplay currentDefinition);

    void setDefinition(DefinitionDisplay definition, boolean enabled, boolean toast);

    void onP2PPrepared(Player2 player);

    void showMatchMore(MatchMoreItem matchMoreItem);

    void showWebItem(WebItem webItem);

    void showWebItemAt(WebItem webItem, int height);

    void setOnTouchListener(WebItem webItem, Player2 listener);

    void showScoreMessage(MessageScoreItem messageScoreItem);

    void removeWebItem(WebItem webItem);

    void setBuffering(boolean buffering);

    void showLoading();

    void hideLoading();

    void showControls();

    void setControlsVisible(boolean showReplay, int errorCode);

    /**
     * VR mode takes its control mode and eye count from BFVRConst.
     */
    void setVrMode(boolean isVrMode, BFVRConst.ControlMode mode, BFVRConst.EyeNum eyeNum);
    void dismissNetworkLayouts();
    void showNoNetworkLayout();

    void showMobileNetLayout();

    void dismissSeekLoadingLayout();

    /**
     * @param speed download speed in KB/s
     */
    void setNetSpeed(float speed);

    /**
     * @param progress 设置播放进度
     */
    void setProgress(int progress);

    /**
     * @param currentTime 当前时间
     * @param totalTime 总时间
     */
    void updateProgress(long currentTime, long totalTime);

    void toggleDefinition();

    void pausePlayback();

    void releasePlayer();

    void onPause();

    /** Tells the user that playback goes on over a mobile network. */
    void showMobilePlayTip();

    /** The bit rate of the stream now playing. */
    void updateBitRate(int bitRate);

    void onResume();
}
