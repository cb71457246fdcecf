/*
 * A single request: play whatever follows the video with this id.
 */
package com.pelrorex.baofeng.listener;

/**
 * Implemented by the detail part of a play page; the player asks it for the next video.
 */
public interface PlayInfoListener {
    void playNext(long videoId);
}
