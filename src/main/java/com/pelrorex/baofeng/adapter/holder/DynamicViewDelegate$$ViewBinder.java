/*
 * Copies view references from an inflated row into the package-private fields of a
 * DynamicViewDelegate, then clears them again. bind looks up each id in the source through the
 * finder, and unbind sets the same fields back to null, so the two methods must list the same
 * fields.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

/**
 * The type bound T lets the binder write the target's fields directly, which works only because
 * those fields in DynamicViewDelegate are not private and sit in the same package.
 */
public class DynamicViewDelegate$$ViewBinder<T extends DynamicViewDelegate> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with an error naming the field when the id is absent from the
        // source layout. castView then casts the found view to the field's declared type,
        // ImageView here, and reports the same field name if the type does not match.
        target.ivPic = finder.castView((View) finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic'"), R.id.iv_pic, "field 'ivPic'");
        target.tv_duration = finder.castView((View) finder.findRequiredView(source, R.id.tv_duration, "field 'tv_duration'"), R.id.tv_duration, "field 'tv_duration'");
        target.rlImage = finder.castView((View) finder.findRequiredView(source, R.id.rl_image, "field 'rlImage'"), R.id.rl_image, "field 'rlImage'");
        target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.tvTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'");
        target.tvPeopleNum = finder.castView((View) finder.findRequiredView(source, R.id.tv_people_num, "field 'tvPeopleNum'"), R.id.tv_people_num, "field 'tvPeopleNum'");
        target.tvFrom = finder.castView((View) finder.findRequiredView(source, R.id.tv_from, "field 'tvFrom'"), R.id.tv_from, "field 'tvFrom'");
        target.rlContent = finder.castView((View) finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'"), R.id.rl_content, "field 'rlContent'");
        // Fields declared as plain View need no cast, so the found view is assigned directly, as
        // for the other View-typed fields below.
        target.vLine = (View) finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
        target.ivTagHot = (View) finder.findRequiredView(source, R.id.iv_tag_hot, "field 'ivTagHot'");
        target.mColumnLayout = (View) finder.findRequiredView(source, R.id.rl_column_content, "field 'mColumnLayout'");
        target.mColumnPic = finder.castView((View) finder.findRequiredView(source, R.id.tv_storm_number_image, "field 'mColumnPic'"), R.id.tv_storm_number_image, "field 'mColumnPic'");
        target.mColumnTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_storm_number_title, "field 'mColumnTitle'"), R.id.tv_storm_number_title, "field 'mColumnTitle'");
        target.mDownColumnTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_down_storm_number_title, "field 'mDownColumnTitle'"), R.id.tv_down_storm_number_title, "field 'mDownColumnTitle'");
        target.mColumnDesc = finder.castView((View) finder.findRequiredView(source, R.id.tv_storm_number_desc, "field 'mColumnDesc'"), R.id.tv_storm_number_desc, "field 'mColumnDesc'");
        target.mColumnSubscribeLayout = (View) finder.findRequiredView(source, R.id.subscribe_btn_layout, "field 'mColumnSubscribeLayout'");
        target.mColumnSubscribeIcon = finder.castView((View) finder.findRequiredView(source, R.id.subscribe_state_pic, "field 'mColumnSubscribeIcon'"), R.id.subscribe_state_pic, "field 'mColumnSubscribeIcon'");
        target.mColumnSubscribeTextView = finder.castView((View) finder.findRequiredView(source, R.id.subscribe_state_name, "field 'mColumnSubscribeTextView'"), R.id.subscribe_state_name, "field 'mColumnSubscribeTextView'");
        target.mPlayingView = (View) finder.findRequiredView(source, R.id.select_state, "field 'mPlayingView'");
        // The only optional lookup: a layout without this id leaves adLogo null instead of
        // failing, which matches the @Nullable field, so callers must check it before use.
        target.adLogo = (View) finder.findOptionalView(source, R.id.ad_logo, null);
        target.iv_close = (View) finder.findRequiredView(source, R.id.iv_close, "field 'iv_close'");
    }

    @Override
    public void unbind(T target) {
        // Dropping every reference frees the views while the delegate object itself stays alive.
        // After this, any access to these fields throws NullPointerException until bind runs
        // again.
        target.ivPic = null;
        target.tv_duration = null;
        target.rlImage = null;
        target.tvTitle = null;
        target.tvTime = null;
        target.tvPeopleNum = null;
        target.tvFrom = null;
        target.rlContent = null;
        target.vLine = null;
        target.ivTagHot = null;
        target.mColumnLayout = null;
        target.mColumnPic = null;
        target.mColumnTitle = null;
        target.mDownColumnTitle = null;
        target.mColumnDesc = null;
        target.mColumnSubscribeLayout = null;
        target.mColumnSubscribeIcon = null;
        target.mColumnSubscribeTextView = null;
        target.mPlayingView = null;
        target.adLogo = null;
        target.iv_close = null;
    }
}
