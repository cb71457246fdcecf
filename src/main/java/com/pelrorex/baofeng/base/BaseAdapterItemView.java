/*
 * Base for list row views: it reads the display width in pixels once at construction and binds the
 * row's annotated view fields after the layout is inflated.
 */
package com.pelrorex.baofeng.base;

import android.content.Context;

import com.lorririx.durian.common.utils.DensityUtils;

import butterknife.ButterKnife;

import io.nlopez.smartadapters.views.BindableFrameLayout;

/**
 * A row view of the SmartAdapter lists, with the screen width at hand and its views bound once
 * inflated.
 */
public abstract class BaseAdapterItemView<T> extends BindableFrameLayout<T> {

    protected int mScreenWidth;

    public BaseAdapterItemView(Context context) {
        super(context);
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onViewInflated() {
        // Binding has to wait until this callback, because the child views do not exist yet while
        // the constructor runs.
        ButterKnife.bind(this);
    }

    protected int dp2px(float dp) {
        return DensityUtils.dp2px(getContext(), dp);
    }
}
