/*
 * Binds the views of a single-video list row to the fields of a SingleVideoHolder. bind looks up
 * each required view by resource id and casts it to the field's declared type, except the hot-tag
 * marker, which is kept as a plain View. unbind clears every reference that bind set.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

/**
 * The generic bound lets this binder fill any subclass of SingleVideoHolder, because the target
 * fields it writes are declared on that class.
 */
public class SingleVideoHolder$$ViewBinder<T extends SingleVideoHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call takes a description string naming the target field. Every lookup
   * runs before any of the views is used by the holder.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'");
    target.tvDesc = finder.castView(view, R.id.tv_desc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.tv_origin, "field 'tvOrigin'");
    target.tvOrigin = finder.castView(view, R.id.tv_origin, "field 'tvOrigin'");
    view = finder.findRequiredView(source, R.id.tv_tag, "field 'tvTag'");
    target.tvTag = finder.castView(view, R.id.tv_tag, "field 'tvTag'");
    view = finder.findRequiredView(source, R.id.iv_comment, "field 'ivComment'");
    target.ivComment = finder.castView(view, R.id.iv_comment, "field 'ivComment'");
    view = finder.findRequiredView(source, R.id.iv_video_big, "field 'ivVideoBig'");
    target.ivVideoBig = finder.castView(view, R.id.iv_video_big, "field 'ivVideoBig'");
    view = finder.findRequiredView(source, R.id.iv_btn_player, "field 'ivBtnPlayer'");
    target.ivBtnPlayer = finder.castView(view, R.id.iv_btn_player, "field 'ivBtnPlayer'");
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration'");
    target.tvDuration = finder.castView(view, R.id.tv_duration, "field 'tvDuration'");
    // The hot-tag field is declared as View, so the view found here is assigned without a cast.
    view = finder.findRequiredView(source, R.id.iv_tag_hot, "field 'ivTagHot'");
    target.ivTagHot = view;
    view = finder.findRequiredView(source, R.id.tv_people_num, "field 'tvPeopleNum'");
    target.tvPeopleNum = finder.castView(view, R.id.tv_people_num, "field 'tvPeopleNum'");
  }

  /**
   * unbind nulls each of the ten fields that bind assigned, so the holder stops referencing the
   * row's views. Using the fields after this call is unsafe until bind runs again.
   */
  @Override public void unbind(T target) {
    target.tvDesc = null;
    target.tvOrigin = null;
    target.tvTag = null;
    target.ivComment = null;
    target.ivVideoBig = null;
    target.ivBtnPlayer = null;
    target.rlContent = null;
    target.tvDuration = null;
    target.ivTagHot = null;
    target.tvPeopleNum = null;
  }
}
