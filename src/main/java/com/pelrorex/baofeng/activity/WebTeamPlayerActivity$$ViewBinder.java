/*
 * Connects each annotated view field of the team or player page to its view in the inflated
 * layout, and later releases those links. bind looks up every view by id and casts the image and
 * text fields to their declared types. unbind sets the same seven fields back to null.
 */
package com.pelrorex.baofeng.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class WebTeamPlayerActivity$$ViewBinder<T extends WebTeamPlayerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails when the id is absent from the layout, and the quoted field
    // description is put into that error.
    view = finder.findRequiredView(source, R.id.subscribe_btn_layout, "field 'mSubscribeLayout'");
    target.mSubscribeLayout = view;
    view = finder.findRequiredView(source, R.id.subscribe_state_pic, "field 'mSubscribeImg'");
    target.mSubscribeImg = finder.castView(view, R.id.subscribe_state_pic, "field 'mSubscribeImg'");
    view = finder.findRequiredView(source, R.id.subscribe_state_name, "field 'mSubscribeText'");
    target.mSubscribeText = finder.castView(view, R.id.subscribe_state_name, "field 'mSubscribeText'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mBackBtn'");
    target.mBackBtn = view;
    view = finder.findRequiredView(source, R.id.top_info_layout, "field 'mTopLayout'");
    target.mTopLayout = view;
    view = finder.findRequiredView(source, R.id.top_info_photo, "field 'mTopPhoto'");
    target.mTopPhoto = finder.castView(view, R.id.top_info_photo, "field 'mTopPhoto'");
    view = finder.findRequiredView(source, R.id.top_info_title, "field 'mTopTitle'");
    target.mTopTitle = finder.castView(view, R.id.top_info_title, "field 'mTopTitle'");
  }

  /**
   * Called through ButterKnife.unbind. Afterwards the fields are null, and the host's network
   * callbacks check for that before touching views.
   */
  @Override public void unbind(T target) {
    target.mSubscribeLayout = null;
    target.mSubscribeImg = null;
    target.mSubscribeText = null;
    target.mBackBtn = null;
    target.mTopLayout = null;
    target.mTopPhoto = null;
    target.mTopTitle = null;
  }
}
