/*
 * Fills BigPicViewDelegate's @Bind fields from a root view and clears all of them on unbind. Every
 * id except ad_logo is required.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class BigPicViewDelegate$$ViewBinder<T extends BigPicViewDelegate> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // rlContainer and vShader are plain View fields, so they are assigned without a castView
        // type check.
        target.rlContainer = (View) finder.findRequiredView(source, R.id.rl_container, "field 'rlContainer'");
        target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.ivCover = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_cover, "field 'ivCover'"), R.id.iv_cover, "field 'ivCover'");
        target.tvNumber = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'"), R.id.tv_number, "field 'tvNumber'");
        target.ivPlayer = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_btn_player, "field 'ivPlayer'"), R.id.iv_btn_player, "field 'ivPlayer'");
        target.tvDuration = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration'"), R.id.tv_duration, "field 'tvDuration'");
        target.vShader = (View) finder.findRequiredView(source, R.id.v_shader, "field 'vShader'");
        // findOptionalView returns null when ad_logo is absent, which matches the @Nullable field;
        // each required lookup throws instead.
        target.adLogo = (View) finder.findOptionalView(source, R.id.ad_logo, null);
    }

    @Override
    public void unbind(T target) {
        // Unbinding nulls all eight fields, including the optional logo.
        target.rlContainer = null;
        target.tvTitle = null;
        target.ivCover = null;
        target.tvNumber = null;
        target.ivPlayer = null;
        target.tvDuration = null;
        target.vShader = null;
        target.adLogo = null;
    }
}
