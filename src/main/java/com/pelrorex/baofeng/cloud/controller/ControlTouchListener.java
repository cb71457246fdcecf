/*
 * Adapts a ControlCallback to the GestureCallback that GestureController needs, so player views
 * get tap and drag handling without implementing that interface. Each GestureCallback method
 * forwards to exactly one ControlCallback method, and no state is kept here.
 */
package com.pelrorex.baofeng.cloud.controller;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The GestureController of the player views, which ask through ControlCallback.
 */
public final class ControlTouchListener extends GestureController {

    public interface ControlCallback {
        /** The playback position in ms. */
        long getWatchDuration();

        /** The video's length in ms. */
        long getCurrentPosition();

        void onTap();

        void onSeek(long position);

        boolean isPlaybackReady();

        boolean isSeekSupported();
    }

    public ControlTouchListener(Activity activity, ViewGroup rootView, final ControlCallback callback) {
        super(activity, rootView, new GestureCallback() {
            @Override
            public boolean canSeek() {
                return callback.isSeekSupported();
            }

            @Override
            public boolean canAdjust() {
                // When playback is not ready, no drag takes effect, so every touch ends as a tap.
                return callback.isPlaybackReady();
            }

            @Override
            public long getCurrentPosition() {
                // The names cross here on purpose: getWatchDuration gives the playback position
                // and getCurrentPosition gives the length, as the ControlCallback comments define
                // them. This pairing hands GestureController the position and the length in their
                // right roles.
                return callback.getWatchDuration();
            }

            @Override
            public long getDuration() {
                return callback.getCurrentPosition();
            }

            @Override
            public void onTap() {
                callback.onTap();
            }

            @Override
            public void onSeek(long position) {
                callback.onSeek(position);
            }
        });
    }
}
