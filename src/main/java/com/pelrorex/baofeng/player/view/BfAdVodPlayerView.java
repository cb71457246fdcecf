/*
 * Wraps a VOD player in the ad base view; init inflates view_bf_ad_vod_player into this view, runs
 * the base init, then takes the embedded BfVodPlayerView as playerView and registers this view as
 * its init listener.
 */
package com.pelrorex.baofeng.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;

public class BfAdVodPlayerView extends BfAdBasePlayerView {

    public BfAdVodPlayerView(Context context) {
        super(context);
    }

    public BfAdVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BfAdVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void init(Context context) {
        rootView = (ViewGroup)LayoutInflater.from(context).inflate(
                R.layout.view_bf_ad_vod_player, this, true);
        // rootView is assigned before super.init runs, so the base init already finds the inflated
        // layout there.
        super.init(context);
        playerView = (BfVodPlayerView) rootView.findViewById(R.id.bf_vod_player_view);
        playerView.setPlayerInitListener(this);
    }

}
