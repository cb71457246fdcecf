package com.pelrorex.baofeng.player;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The on-demand player. Besides one url it plays a list of urls one after the other (the pre-roll
 * ads), starts at a position, seeks, pauses and resumes. Completion is reported once, after the
 * last url of a list.
 */
public class SoftPlayer extends VodPlayer {
    private List<String> playUrls;
    private int playIndex;
    private int pendingStartPosition;

    public SoftPlayer(Context context) {
        super(context);
    }

    public void clearDataSource() {
        playUrls = null;
        playIndex = 0;
        pendingStartPosition = 0;
    }

    public void setPlayUrls(List<String> urls) {
        playUrls = urls == null ? null : new ArrayList<>(urls);
        playIndex = 0;
        if (playUrls != null && !playUrls.isEmpty()) {
            setDataSource(playUrls.get(0));
        }
    }

    /** The index of the url now playing in the list. */
    public int getPlayIndex() {
        return playIndex;
    }

    /** Plays through the cloud SDK's direct mode (no P2P). */
    public void enableDirectMode() {
        player.enableDirectMode();
    }

    /**
     * Starts and moves to positionMs once the video plays.
     */
    public void startAt(int positionMs) {
        pendingStartPosition = positionMs;
        start();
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

    public int getDefinition() {
        return player.getCurrentDefinition();
    }

    /** The bit rate of the stream now playing. */
    public int getCurrentBitRate() {
        return player.getCurrentBitRate();
    }

    @Override
    protected boolean onPlayerEvent(int event) {
        if (event == 4014 && pendingStartPosition > 0) {
            int position = pendingStartPosition;
            pendingStartPosition = 0;
            player.seekTo(position);
        } else if (event == 4000 && playUrls != null && playIndex < playUrls.size() - 1) {
            // The next url of the list follows at once; the list completes only after its last.
            playIndex++;
            player.stop();
            setDataSource(playUrls.get(playIndex));
            player.prepare();
            player.start();
            return false;
        }
        return true;
    }
}
