/*
 * ButterKnife view binder for CheckTeamRankView. bind resolves the five required views by id from
 * the source and stores each one, cast to its field type, in the target. unbind nulls the same
 * five fields. A missing id makes findRequiredView fail with the quoted field description, which
 * names the field.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class CheckTeamRankView$$ViewBinder<T extends CheckTeamRankView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_level, "field 'ivLevel'");
    target.ivLevel = finder.castView(view, R.id.iv_level, "field 'ivLevel'");
    view = finder.findRequiredView(source, R.id.tv_level, "field 'tvLevel'");
    target.tvLevel = finder.castView(view, R.id.tv_level, "field 'tvLevel'");
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
    target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
  }

  /**
   * Clearing the fields drops the target's references to the views, so the target no longer holds
   * the inflated layout after unbinding.
   */
  @Override public void unbind(T target) {
    target.ivLevel = null;
    target.tvLevel = null;
    target.ivIcon = null;
    target.tvContent = null;
    target.tvCount = null;
  }
}
