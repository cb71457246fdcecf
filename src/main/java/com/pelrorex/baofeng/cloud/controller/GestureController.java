/*
 * Turns the touch events on a player view into one outcome per gesture, recorded in mode.
 * ACTION_DOWN stores the start point; each ACTION_MOVE runs onMove, which picks a mode once the
 * finger passes touchSlop and then applies the drag; ACTION_UP reports either a tap or the final
 * seek to the callback. Brightness and volume change live during the drag, while a seek is
 * delivered only on release.
 */
package com.pelrorex.baofeng.cloud.controller;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Touches on the video of a normal (non-VR) player: a tap toggles the controls, a horizontal drag
 * seeks, a vertical drag changes the brightness on the left half and the volume on the right.
 */
public class GestureController implements View.OnTouchListener {

    public interface GestureCallback {
        /** Horizontal drags seek. */
        boolean canSeek();

        /** Drags act at all (the video is ready). */
        boolean canAdjust();

        /** The playback position in ms. */
        long getCurrentPosition();

        /** The video's length in ms. */
        long getDuration();

        void onTap();

        void onSeek(long position);
    }

    /**
     * mode is chosen once per gesture and stays until ACTION_UP or ACTION_CANCEL resets it to
     * MODE_NONE.
     */
    private static final int MODE_NONE = 0, MODE_SEEK = 1, MODE_BRIGHTNESS = 2, MODE_VOLUME = 3;
    private final Activity activity;
    private final ViewGroup rootView;
    private final GestureCallback callback;
    private final AudioManager audioManager;
    private final int touchSlop;
    private float downX, downY;
    private int mode;
    private long startPosition;
    private long seekPosition;
    private float startBrightness;
    private int startVolume;

    public GestureController(Activity activity, ViewGroup rootView, GestureCallback callback) {
        this.activity = activity;
        this.rootView = rootView;
        this.callback = callback;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // This is 20 dp in pixels: at density 3.0 it is 60, so a move of 59 px on both axes still
        // counts as a tap.
        touchSlop = Math.round(20 * activity.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every branch returns true, so this listener consumes the whole gesture and keeps
        // receiving its events.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                onMove(view, event);
                return true;
            case MotionEvent.ACTION_UP:
                // MODE_NONE also covers drags refused because canAdjust was false, or horizontal
                // drags made while canSeek was false, so those end as taps.
                if (mode == MODE_NONE) {
                    callback.onTap();
                } else if (mode == MODE_SEEK) {
                    callback.onSeek(seekPosition);
                }
                mode = MODE_NONE;
                return true;
            // A cancel drops the gesture without a tap or a seek; any brightness or volume already
            // applied stays.
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
            default:
                return true;
        }
    }

    private void onMove(View view, MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        // Falls back to the root's size when the touched view has not been laid out.
        int width = view.getWidth() > 0 ? view.getWidth() : rootView.getWidth();
        int height = view.getHeight() > 0 ? view.getHeight() : rootView.getHeight();
        if (mode == MODE_NONE) {
            // Until a mode is chosen, this check repeats on every move, so a drag refused as
            // horizontal can still become a brightness or volume drag once it turns vertical.
            if (!callback.canAdjust() || (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop)) {
                return;
            }
            if (Math.abs(dx) > Math.abs(dy)) {
                if (!callback.canSeek()) {
                    return;
                }
                mode = MODE_SEEK;
                startPosition = callback.getCurrentPosition();
            } else if (downX < width / 2f) {
                mode = MODE_BRIGHTNESS;
                float brightness = activity.getWindow().getAttributes().screenBrightness;
                // A negative screenBrightness means the window follows the system setting, so the
                // drag starts from 0.5.
                startBrightness = brightness < 0 ? 0.5f : brightness;
            } else {
                mode = MODE_VOLUME;
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }
        // Example: width 1080, duration 90000 ms, start 30000 ms and dx 540 give 30000 + 0.5 ×
        // 90000 / 3 = 45000 ms, clamped to 0..duration. With zero width, no position is computed.
        if (mode == MODE_SEEK && width > 0) {
            long duration = callback.getDuration();
            // A drag across the whole width moves by a third of the video.
            seekPosition = Math.max(0, Math.min(duration, startPosition + (long) (dx / width * duration / 3)));
        } else if (mode == MODE_BRIGHTNESS && height > 0) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // Dragging up (negative dy) brightens, a full-height drag moves the value by 1.0, and
            // the result is clamped to 0.01..1.
            params.screenBrightness = Math.max(0.01f, Math.min(1f, startBrightness - dy / height));
            activity.getWindow().setAttributes(params);
        } else if (mode == MODE_VOLUME && height > 0) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Example: max 15, start 5 and dy -360 on a height of 1080 give 5 - round(-5) = 10.
            int volume = Math.max(0, Math.min(max, startVolume - Math.round(dy / height * max)));
            // Flag 0 sets the volume without showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }
}
