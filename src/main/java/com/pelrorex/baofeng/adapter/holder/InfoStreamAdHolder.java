/*
 * Abstract base for ad list rows: passes the view up and exposes a public adInfo field that
 * callers fill.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.pelrorex.baofeng.ads.bean.InfoStreamAdInfo;

/**
 * AdHolder基类
 */
public abstract class InfoStreamAdHolder extends AbstractItemHolder {

    public InfoStreamAdInfo adInfo;

    public InfoStreamAdHolder(View contentView) {
        super(contentView);
    }
}
