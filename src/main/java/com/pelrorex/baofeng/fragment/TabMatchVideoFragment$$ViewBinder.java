/*
 * Copies the views with ids swipe_target and swipeToLoadLayout from the given source into the
 * fragment's lvList and swipeToLoadLayout fields. It fails with the field name if either view is
 * missing.
 */
package com.pelrorex.baofeng.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.view.swipetoloadlayout.SwipeToLoadLayout;

public class TabMatchVideoFragment$$ViewBinder<T extends TabMatchVideoFragment> implements ButterKnife.ViewBinder<T>{
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.lvList = finder.castView((View) finder.findRequiredView(source, R.id.swipe_target, "field 'lvList'"), R.id.swipe_target, "field 'lvList'");
        target.swipeToLoadLayout = finder.castView((View) finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'"), R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'");
    }

    @Override
    public void unbind(T target) {
        // Unbinding nulls both fields so the fragment holds no views.
        target.lvList = null;
        target.swipeToLoadLayout = null;
    }
}
