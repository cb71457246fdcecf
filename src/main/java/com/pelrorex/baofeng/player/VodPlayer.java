/*
 * Adapts BFCloudPlayer to Player2; nearly every method forwards to the single SDK player made in
 * the constructor. Listeners are the exception. The app's event and error listeners live in
 * fields, and init installs forwarders on the SDK player that read those fields at each callback.
 * Because of that indirection, a listener set after init still receives callbacks.
 * removeErrorListener and removeEventListener silence reports by clearing a field, without
 * touching the SDK.
 */
package com.pelrorex.baofeng.player;

import android.content.Context;
import android.view.MotionEvent;

import bf.cloud.android.base.BFVRConst;
import bf.cloud.android.components.mediaplayer.VideoViewSurfaceView;
import bf.cloud.android.playutils.BFCloudPlayer;
import bf.cloud.android.playutils.DecodeMode;

import java.util.ArrayList;

/**
 * Plays one url through the cloud SDK's BFCloudPlayer; the live presenter uses it for match
 * streams. Listeners are set first and handed to the SDK player by init.
 */
public class VodPlayer implements Player2 {
    /**
     * Made once per instance and shared with SoftPlayer; every forwarder acts on it.
     */
    protected final BFCloudPlayer player;
    /**
     * Read on each SDK callback; null means nobody is told.
     */
    protected BFCloudPlayer.PlayEventListener eventListener;
    protected BFCloudPlayer.PlayErrorListener errorListener;

    public VodPlayer(Context context) {
        player = new BFCloudPlayer(context);
    }

    /**
     * Reaches the SDK only through the forwarder init installs; until init runs, no events arrive.
     */
    public void setPlayEventListener(BFCloudPlayer.PlayEventListener listener) {
        eventListener = listener;
    }

    public void setPlayErrorListener(BFCloudPlayer.PlayErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Connects the listeners to the SDK player.
     */
    public void init() {
        // Forwarding through the field lets setPlayEventListener and removeEventListener change
        // the target later without calling init again.
        player.setPlayEventListener(new BFCloudPlayer.PlayEventListener() {
            @Override
            public void onEvent(int event, int arg1, String arg2) {
                if (eventListener != null) {
                    eventListener.onEvent(event, arg1, arg2);
                }
            }
        });
        player.setPlayErrorListener(new BFCloudPlayer.PlayErrorListener() {
            @Override
            public void onError(int errorCode) {
                if (errorListener != null) {
                    errorListener.onError(errorCode);
                }
            }
        });
    }

    public void setDataSource(String url) {
        player.setDataSource(url);
    }

    /**
     * Keeps a live stream between startSec and endSec behind real time.
     */
    public void setDelayedRange(int startSec, int endSec) {
        player.setDelayedRange(startSec, endSec);
    }

    @Override
    public BFCloudPlayer.STATE getState() {
        return player.getState();
    }

    @Override
    public void prepare() {
        player.prepare();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public int getCurrentDefinition() {
        return player.getCurrentDefinition();
    }

    /**
     * Returns the definition, so getCurrentQuality and getCurrentDefinition always agree.
     */
    @Override
    public int getCurrentQuality() {
        return player.getCurrentDefinition();
    }

    @Override
    public ArrayList<Integer> getDefinitions() {
        return player.getDefinitions();
    }

    @Override
    public void switchDefinition(int definition) {
        player.switchDefinition(definition);
    }

    @Override
    public DecodeMode getDecodeMode() {
        return player.getDecodeMode();
    }

    @Override
    public void setDecodeMode(DecodeMode mode) {
        player.setDecodeMode(mode);
    }

    @Override
    public BFVRConst.RenderMode getRenderMode() {
        return player.getRenderMode();
    }

    @Override
    public void setRenderMode(BFVRConst.RenderMode mode) {
        player.setRenderMode(mode);
    }

    @Override
    public BFVRConst.ControlMode getControlMode() {
        return player.getControlMode();
    }

    @Override
    public void setControlMode(BFVRConst.ControlMode mode) {
        player.setControlMode(mode);
    }

    @Override
    public BFVRConst.EyeNum getEyeNum() {
        return player.getEyeNum();
    }

    @Override
    public void setEyeNum(BFVRConst.EyeNum eyeNum) {
        player.setEyeNum(eyeNum);
    }

    @Override
    public void setOrientation(int orientation) {
        player.setOrientation(orientation);
    }

    @Override
    public VideoViewSurfaceView getSurfaceView() {
        return player.getSurfaceView();
    }

    @Override
    public void setSurfaceView(VideoViewSurfaceView surfaceView) {
        player.setSurfaceView(surfaceView);
    }

    @Override
    public VideoViewSurfaceView getVideoView() {
        // The same surface getSurfaceView returns.
        return player.getSurfaceView();
    }

    @Override
    public void releaseSurface() {
        player.releaseSurface();
    }

    @Override
    public void removeErrorListener() {
        // Only the field is cleared. The SDK keeps its forwarder, which now finds null and drops
        // errors.
        errorListener = null;
    }

    @Override
    public void removeEventListener() {
        eventListener = null;
    }

    @Override
    public void handleTouchEvent(MotionEvent event) {
        player.handleTouchEvent(event);
    }
}
