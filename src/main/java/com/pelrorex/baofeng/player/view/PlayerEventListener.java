package com.pelrorex.baofeng.player.view;

/**
 * Playback state callbacks of the ad player. onUrlIndexChanged reports the index of the ad now
 * playing.
 */
public interface PlayerEventListener {
    void onAdPlayerComplete();
    void onAdPlayerError();
    void onAdPlayerStartTimeout();
    void onAdPlayerBufferCongest();
    void onAdPlayerStartPrepared();
    void onPlayStop();
    void onUrlIndexChanged(int adIndex);
}
