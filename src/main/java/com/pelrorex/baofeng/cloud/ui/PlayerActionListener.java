package com.pelrorex.baofeng.cloud.ui;

public interface PlayerActionListener {
    /**
     * 重试
     */
    void onRetry();

    /**
     * 播放状态改变
     *
     * @param state 播放状态
     */
    void onStateChanged(int state);

    /**
     * url选择回调
     */
    void onUrlSelected(String url);
}
