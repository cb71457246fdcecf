/*
 * Wraps a live player in the ad base view; init inflates view_bf_ad_live_player into this view,
 * runs the base init, then takes the embedded BfLivePlayerView as playerView and registers this
 * view as its init listener.
 */
package com.pelrorex.baofeng.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;

public class BfAdLivePlayerView extends BfAdBasePlayerView {

    public BfAdLivePlayerView(Context context) {
        super(context);
    }

    public BfAdLivePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BfAdLivePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void init(Context context) {
        rootView = (ViewGroup)LayoutInflater.from(context).inflate(
                R.layout.view_bf_ad_live_player, this, true);
        // rootView is assigned before super.init runs, so the base init already finds the inflated
        // layout there.
        super.init(context);
        playerView = (BfLivePlayerView) rootView.findViewById(R.id.bf_live_player_view);
        playerView.setPlayerInitListener(this);
    }
}
