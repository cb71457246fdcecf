package com.pelrorex.baofeng.player.view;

/**
 * Playback state callbacks. onProgressChanged reports the position in whole seconds.
 */
public interface PlayerEventListener {
    void onPlayError();
    void onPlayComplete();
    void onPlayPause();
    void onPlayResume();
    void onPlayStart();
    void onPlayStop();
    void onProgressChanged(int currentSecond);
}
