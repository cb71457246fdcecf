/*
 * The control surface of a video player: lifecycle, definition switching, decode mode, VR render,
 * control and eye modes, orientation, the drawing surface, and detaching listeners. VodPlayer
 * implements it by forwarding each call to a BFCloudPlayer, and SoftPlayer adds on-demand controls
 * on top.
 */
package com.pelrorex.baofeng.player;

import android.view.MotionEvent;

import bf.cloud.android.base.BFVRConst;
import bf.cloud.android.components.mediaplayer.VideoViewSurfaceView;
import bf.cloud.android.playutils.BFCloudPlayer;
import bf.cloud.android.playutils.DecodeMode;

import java.util.ArrayList;

/**
 * The app's player: one stream on one surface, driven by the presenters and reporting back through
 * the BFCloudPlayer event and error listeners it was given.
 */
public interface Player2 {

    /**
     * In VodPlayer this is read straight from BFCloudPlayer on every call.
     */
    BFCloudPlayer.STATE getState();

    void prepare();

    void start();

    void stop();

    void release();

    /** The definition now playing. */
    int getCurrentDefinition();

    /** Same as getCurrentDefinition: the quality id the definition menu compares against. */
    int getCurrentQuality();

    /** The definitions the stream offers. */
    ArrayList<Integer> getDefinitions();

    /**
     * VodPlayer passes the value to the SDK without checking it against getDefinitions().
     */
    void switchDefinition(int definition);

    DecodeMode getDecodeMode();

    void setDecodeMode(DecodeMode mode);

    BFVRConst.RenderMode getRenderMode();

    void setRenderMode(BFVRConst.RenderMode mode);

    BFVRConst.ControlMode getControlMode();

    void setControlMode(BFVRConst.ControlMode mode);

    BFVRConst.EyeNum getEyeNum();

    void setEyeNum(BFVRConst.EyeNum eyeNum);

    /** 0 portrait, 1 and 3 the two landscapes. */
    void setOrientation(int orientation);

    VideoViewSurfaceView getSurfaceView();

    void setSurfaceView(VideoViewSurfaceView surfaceView);

    /** The surface the video is drawn on, for touch handling. */
    VideoViewSurfaceView getVideoView();

    void releaseSurface();

    /**
     * In VodPlayer these only drop the app's listener. The SDK keeps its forwarder, so a later set
     * call restores reporting without init.
     */
    void removeErrorListener();

    void removeEventListener();

    /** A drag on a VR video turns the view. */
    void handleTouchEvent(MotionEvent event);
}
