/*
 * Builds the view bindings for TMCMainFragment: bind looks up each id in the inflated layout,
 * casts the view to its field's type and stores it straight into the fragment's package-visible
 * field. unbind sets those same fields back to null. ButterKnife runs bind from ButterKnife.bind
 * in the fragment's onCreateView and unbind from ButterKnife.unbind in onDestroyView. Between
 * those two calls the fragment may touch its views, and outside them every bound field is null.
 */
package com.pelrorex.baofeng.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.view.FlowTagLayout;
import com.pelrorex.baofeng.view.MultiStateView;

/**
 * The type bound T extends TMCMainFragment, so the binder can be reused for subclasses. The fields
 * it writes must not be private, or this class in the same package could not assign them.
 */
public class TMCMainFragment$$ViewBinder<T extends TMCMainFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs the lookups in a fixed order and stops at the first failure. The last string in each call
   * names the field, so an error message points to the field that could not be bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception instead of returning null when the id is missing
    // from the layout, so a layout without any of these ids breaks binding at once rather than
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.multi_state_view, "field 'multiStateView'");
    // castView converts to the field's declared type, here MultiStateView; a layout view of
    // another class makes the cast fail and reports this field.
    target.multiStateView = finder.castView(view, R.id.multi_state_view, "field 'multiStateView'");
    view = finder.findRequiredView(source, R.id.layout_title_follow, "field 'layoutTitleFollow'");
    target.layoutTitleFollow = finder.castView(view, R.id.layout_title_follow, "field 'layoutTitleFollow'");
    view = finder.findRequiredView(source, R.id.layout_title_fold, "field 'layoutTitleFold'");
    target.layoutTitleFold = finder.castView(view, R.id.layout_title_fold, "field 'layoutTitleFold'");
    view = finder.findRequiredView(source, R.id.layout_title_mute, "field 'layoutTitleMute'");
    target.layoutTitleMute = finder.castView(view, R.id.layout_title_mute, "field 'layoutTitleMute'");
    view = finder.findRequiredView(source, R.id.tv_num_follow, "field 'tvNumFollow'");
    target.tvNumFollow = finder.castView(view, R.id.tv_num_follow, "field 'tvNumFollow'");
    view = finder.findRequiredView(source, R.id.tv_num_fold, "field 'tvNumFold'");
    target.tvNumFold = finder.castView(view, R.id.tv_num_fold, "field 'tvNumFold'");
    view = finder.findRequiredView(source, R.id.tv_num_mute, "field 'tvNumMute'");
    target.tvNumMute = finder.castView(view, R.id.tv_num_mute, "field 'tvNumMute'");
    view = finder.findRequiredView(source, R.id.tv_decrip, "field 'tvDecrip'");
    target.tvDecrip = finder.castView(view, R.id.tv_decrip, "field 'tvDecrip'");
    view = finder.findRequiredView(source, R.id.iv_topic_image, "field 'ivTopicImage'");
    target.ivTopicImage = finder.castView(view, R.id.iv_topic_image, "field 'ivTopicImage'");
    view = finder.findRequiredView(source, R.id.layout_change_icon, "field 'layoutChangeIcon'");
    target.layoutChangeIcon = finder.castView(view, R.id.layout_change_icon, "field 'layoutChangeIcon'");
    view = finder.findRequiredView(source, R.id.layout_change_tag, "field 'layoutChangeTag'");
    target.layoutChangeTag = finder.castView(view, R.id.layout_change_tag, "field 'layoutChangeTag'");
    view = finder.findRequiredView(source, R.id.layout_change_decrip, "field 'layoutChangeDecrip'");
    target.layoutChangeDecrip = finder.castView(view, R.id.layout_change_decrip, "field 'layoutChangeDecrip'");
    view = finder.findRequiredView(source, R.id.layout_share, "field 'layoutShare'");
    target.layoutShare = finder.castView(view, R.id.layout_share, "field 'layoutShare'");
    view = finder.findRequiredView(source, R.id.layout_tutorial, "field 'layoutTutorial'");
    target.layoutTutorial = finder.castView(view, R.id.layout_tutorial, "field 'layoutTutorial'");
    // The tag area is a custom FlowTagLayout, so the layout must declare that exact class under
    // this id for the cast to pass.
    view = finder.findRequiredView(source, R.id.topic_create_category_view, "field 'topicCreateCategoryView'");
    target.topicCreateCategoryView = finder.castView(view, R.id.topic_create_category_view, "field 'topicCreateCategoryView'");
  }

  /**
   * Clears exactly the fields that bind set, so the fragment holds no views once its view is
   * destroyed. Code that runs after onDestroyView and reads these fields sees null.
   */
  @Override public void unbind(T target) {
    target.multiStateView = null;
    target.layoutTitleFollow = null;
    target.layoutTitleFold = null;
    target.layoutTitleMute = null;
    target.tvNumFollow = null;
    target.tvNumFold = null;
    target.tvNumMute = null;
    target.tvDecrip = null;
    target.ivTopicImage = null;
    target.layoutChangeIcon = null;
    target.layoutChangeTag = null;
    target.layoutChangeDecrip = null;
    target.layoutShare = null;
    target.layoutTutorial = null;
    target.topicCreateCategoryView = null;
  }
}
