/*
 * Binds the six view fields of a FunLiveStationHolder to views looked up by resource id in the
 * given source, and clears them again on unbind. Each lookup uses findRequiredView, so a layout
 * without one of these ids fails at bind time rather than leaving a null field. castView converts
 * the found view to the field's declared type.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.ui.FocusViewPager;
import com.pelrorex.baofeng.ui.PageDotLayout;

public class FunLiveStationHolder$$ViewBinder<T extends FunLiveStationHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.vp_fun_station_focus, "field 'vpFunStationFocus'");
        target.vpFunStationFocus = finder.castView(view, R.id.vp_fun_station_focus, "field 'vpFunStationFocus'");
        view = finder.findRequiredView(source, R.id.pdl_dot, "field 'pdlDot'");
        target.pdlDot = finder.castView(view, R.id.pdl_dot, "field 'pdlDot'");
        // iv_shader is declared as a plain View, so the found view is assigned directly without a
        // castView step.
        view = finder.findRequiredView(source, R.id.iv_shader, "field 'iv_shader'");
        target.iv_shader = view;
        view = finder.findRequiredView(source, R.id.rl_fun_station_container, "field 'rlContainer'");
        target.rlContainer = finder.castView(view, R.id.rl_fun_station_container, "field 'rlContainer'");
        view = finder.findRequiredView(source, R.id.fun_live_station_title_layout, "field 'headFocusLayout'");
        target.headFocusLayout = finder.castView(view, R.id.fun_live_station_title_layout, "field 'headFocusLayout'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    }

    /**
     * Sets every bound field back to null so the holder stops referring to the old views; the
     * fields must be bound again before use.
     */
    @Override
    public void unbind(T target) {
        target.vpFunStationFocus = null;
        target.pdlDot = null;
        target.iv_shader = null;
        target.rlContainer = null;
        target.headFocusLayout = null;
        target.tv_title = null;
    }
}
