/*
 * Keeps the video's size and display ratios in fields and pushes them to the SurfaceView. The size
 * sets the holder's buffer size, the ratios set the view's scale, and the getters return the last
 * values set.
 */
package com.lorririx.smart.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceView;

/**
 * A surface for stereo (left/right eye) video. It keeps its own size and is scaled by a ratio of
 * the window rather than through layout params; the decoder draws on getViewSurface.
 */
public class StereoVideoSurfaceView extends SurfaceView {

    private int videoWidth;
    private int videoHeight;
    private float ratioX = 1f;
    private float ratioY = 1f;

    public StereoVideoSurfaceView(Context context) {
        super(context);
    }

    public StereoVideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The surface the decoder renders into. */
    public Surface getViewSurface() {
        return getHolder().getSurface();
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        // A zero or negative dimension is still stored, but the buffer size stays as it was.
        if (width > 0 && height > 0) {
            getHolder().setFixedSize(width, height);
        }
    }

    /** Display size as fractions of the window, e.g. 1 and 0.75 for a 4:3 picture in 16:12. */
    public void setScreenRatio(float ratioX, float ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        // Scaling is about the view's pivot, its centre by default, so a ratio below 1 shrinks the
        // picture toward the middle without a new layout pass.
        setScaleX(ratioX);
        setScaleY(ratioY);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public float getRatioX() {
        return ratioX;
    }

    public float getRatioY() {
        return ratioY;
    }
}
