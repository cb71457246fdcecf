/*
 * Decides whether a touch on the player view is a single-finger tap and forwards raw touch events
 * to a Player2 when its render mode is not NORMAL. ACTION_DOWN records the start point and resets
 * the pointer mode, ACTION_POINTER_DOWN marks the gesture as multi-finger, and ACTION_UP reports a
 * tap through TapCallback if the finger stayed within touchSlop. The TapCallback can turn all of
 * this off through shouldHandleTouch.
 */
package com.pelrorex.baofeng.cloud.controller;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;

import bf.cloud.android.base.BFVRConst;

import com.pelrorex.baofeng.player.Player2;

/**
 * 手势触碰监听器：检测单击，并在非普通渲染模式下把触摸事件交给播放器。
 */
public final class GestureTouchListener implements View.OnTouchListener {
    /**
     * Host hooks: shouldHandleTouch gates all processing for each event, and onTap fires once per
     * qualifying ACTION_UP.
     */
    public interface TapCallback {
        /**
         * 是否处理触摸事件。
         */
        boolean shouldHandleTouch();

        /**
         * 当检测到点击时被调用。
         */
        void onTap();
    }

    private Player2 player;
    private final TapCallback callback;
    /**
     * Where the last ACTION_DOWN happened; ACTION_UP measures movement from here.
     */
    private float downX, downY;
    /**
     * Reset at the start of every handled event, so it is true only while the ACTION_UP that
     * produced a tap is being handled.
     */
    private boolean tapDetected;
    /**
     * 切边(单位pixel)(如果滑动距离小于该值, 还被认为是点击事件)
     */
    private int touchSlop;

    /**
     * 触屏方式(单指触控)
     */
    private final int singleTouchMode = 1;
    /**
     * 触屏方式(多指触控)
     */
    private final int multiTouchMode = 2;
    /**
     * 当前触屏方式
     */
    private int touchPointers;


    /**
     * 构造器
     *
     * @param context  上下文
     * @param player   播放器实例
     * @param callback 调用回调
     */
    public GestureTouchListener(Context context, Player2 player, TapCallback callback) {

        this.player = player;
        this.callback = callback;
        Resources resource = context.getResources();
        // Slop is 20 dp turned into pixels with the system display density, plus 0.5 before
        // rounding; at density 2.0 that is round(40.5) = 41 px.
        touchSlop = Math.round(20 * resource.getSystem().getDisplayMetrics().density + 0.5F);
    }

    /**
     * 处理触摸事件
     *
     * @param view  view
     * @param event event
     * @return 总是true，事件被消费
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A null callback means every event is handled and taps are detected but not reported.
        if (callback == null || callback.shouldHandleTouch()) {
            tapDetected = false;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // 单指
                    touchPointers = singleTouchMode;

                    downX = event.getX();
                    downY = event.getY();
                    break;

                case MotionEvent.ACTION_UP:
                    float dx = Math.abs(event.getX() - downX);
                    float dy = Math.abs(event.getY() - downY);
                    // Both axes must move strictly less than the slop, and no second finger may
                    // have touched since ACTION_DOWN; with a slop of 41, a 30 px by 10 px drift
                    // still counts as a tap.
                    if (dx < touchSlop && dy < touchSlop && (touchPointers == singleTouchMode)) {

                        // Detects tapping only from first finger
                        tapDetected = true;
                        if (callback != null) {
                            callback.onTap();
                        }
                    }

                    break;
                // The multi-finger mark lasts until the next ACTION_DOWN, so lifting back to one
                // finger still blocks the tap.
                case MotionEvent.ACTION_POINTER_DOWN://有两个手指同时按在触摸屏上
                    touchPointers = multiTouchMode;
                    break;
            }
            // Runs for every handled action, including the ACTION_UP that produced a tap; player
            // must not be null here.
            if (player.getRenderMode() != BFVRConst.RenderMode.NORMAL) {
                player.handleTouchEvent(event);
            }
        }
        // The event is consumed even when the callback declines it, so the view behind never sees
        // it.
        return true;
    }
}
