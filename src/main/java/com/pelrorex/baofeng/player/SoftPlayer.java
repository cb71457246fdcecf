/*
 * Extends VodPlayer with on-demand controls, each forwarded to the same BFCloudPlayer: a playlist
 * of urls, start position, seek, pause, resume, position, duration and bit rate. It shares
 * VodPlayer's init and listener fields, so playlist events reach the listeners set there.
 */
package com.pelrorex.baofeng.player;

import android.content.Context;

import java.util.List;

/**
 * The on-demand player. Besides one url it plays a list of urls one after the other (the pre-roll
 * ads), starts at a position, seeks, pauses and resumes.
 */
public class SoftPlayer extends VodPlayer {

    public SoftPlayer(Context context) {
        super(context);
    }

    public void clearDataSource() {
        player.clearDataSource();
    }

    /** Completion is reported once, after the last url. */
    public void setPlayUrls(List<String> urls) {
        player.setPlayUrls(urls);
    }

    /** The index of the url now playing in the list. */
    public int getPlayIndex() {
        return player.getPlayIndex();
    }

    /** Plays through the cloud SDK's direct mode (no P2P). */
    public void enableDirectMode() {
        player.enableDirectMode();
    }

    /**
     * Positions given here are int milliseconds, while getCurrentPosition and getDuration return
     * long.
     */
    public void startAt(int positionMs) {
        player.startAt(positionMs);
    }

    public void seekTo(int positionMs) {
        player.seekTo(positionMs);
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        player.resume();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    /**
     * Same value as getCurrentDefinition inherited from VodPlayer.
     */
    public int getDefinition() {
        return player.getCurrentDefinition();
    }

    /** The bit rate of the stream now playing. */
    public int getCurrentBitRate() {
        return player.getCurrentBitRate();
    }
}
