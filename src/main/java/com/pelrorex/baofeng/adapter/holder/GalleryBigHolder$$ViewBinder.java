/*
 * Binds the five view fields of a GalleryBigHolder to required views found by resource id, casting
 * each to its field type, and nulls them all on unbind. A layout missing any of these ids fails
 * during bind instead of producing a null field.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.view.PlatterView;

public class GalleryBigHolder$$ViewBinder<T extends GalleryBigHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.rl_container, "field 'rlContainer'");
        target.rlContainer = finder.castView(view, R.id.rl_container, "field 'rlContainer'");
        view = finder.findRequiredView(source, R.id.tv_num, "field 'tv_num'");
        target.tv_num = finder.castView(view, R.id.tv_num, "field 'tv_num'");
        view = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
        // vLine is typed as a plain View, so it is stored without a cast.
        target.vLine = view;
        view = finder.findRequiredView(source, R.id.column_tips_tv, "field 'columnTipsTv'");
        target.columnTipsTv = finder.castView(view, R.id.column_tips_tv, "field 'columnTipsTv'");
    }

    /**
     * Clears every bound view reference; the fields are unusable until bind runs again.
     */
    @Override
    public void unbind(T target) {
        target.tvTitle = null;
        target.rlContainer = null;
        target.tv_num = null;
        target.vLine = null;
        target.columnTipsTv = null;
    }
}
