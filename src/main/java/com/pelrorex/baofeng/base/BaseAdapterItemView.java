package com.pelrorex.baofeng.base;

import android.content.Context;

import com.lorririx.durian.common.utils.DensityUtils;

import io.nlopez.smartadapters.views.BindableFrameLayout;

/**
 * A row view of the SmartAdapter lists, with the screen width at hand.
 */
public abstract class BaseAdapterItemView<T> extends BindableFrameLayout<T> {

    protected int mScreenWidth;

    public BaseAdapterItemView(Context context) {
        super(context);
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    protected int dp2px(float dp) {
        return DensityUtils.dp2px(getContext(), dp);
    }
}
