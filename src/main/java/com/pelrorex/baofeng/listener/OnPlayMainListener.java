/*
 * Single-method callback interface that is handed an integer play state.
 */
package com.pelrorex.baofeng.listener;

public interface OnPlayMainListener {
    void onPlayStateChanged(int state);
}
