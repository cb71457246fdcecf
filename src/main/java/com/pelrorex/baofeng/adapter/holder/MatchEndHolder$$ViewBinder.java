/*
 * Connects MatchEndHolder's nine view fields to the item layout for ButterKnife and clears them on
 * unbind. Four fields are cast to text or image views; the other five are declared as plain View,
 * so the found view is stored directly. Every id is required, so a layout that lacks any of them
 * fails during bind with the quoted field name.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class MatchEndHolder$$ViewBinder<T extends MatchEndHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.iv_cover, "field 'ivCover'");
    // The play-button field is filled from the iv_btn_player id, whose name differs from the
    // field's.
    view = finder.findRequiredView(source, R.id.iv_btn_player, "field 'ivPlayBtn'");
    target.ivPlayBtn = finder.castView(view, R.id.iv_btn_player, "field 'ivPlayBtn'");
    view = finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration'");
    target.tvDuration = finder.castView(view, R.id.tv_duration, "field 'tvDuration'");
    view = finder.findRequiredView(source, R.id.rl_container, "field 'rlContainer'");
    target.rlContainer = view;
    view = finder.findRequiredView(source, R.id.video_highlights, "field 'highLights'");
    target.highLights = view;
    view = finder.findRequiredView(source, R.id.people_interaction, "field 'peopleInteraction'");
    target.peopleInteraction = view;
    view = finder.findRequiredView(source, R.id.data_statistics, "field 'dataStatistics'");
    target.dataStatistics = view;
    view = finder.findRequiredView(source, R.id.tv_more, "field 'tvMore'");
    target.tvMore = view;
  }

  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.ivCover = null;
    target.ivPlayBtn = null;
    target.tvDuration = null;
    target.rlContainer = null;
    target.highLights = null;
    target.peopleInteraction = null;
    target.dataStatistics = null;
    target.tvMore = null;
  }
}
