/*
 * Fills the six @Bind fields of a GuessItemView from a source view through ButterKnife's Finder,
 * and sets the same six fields back to null on unbind.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class GuessItemView$$ViewBinder<T extends com.pelrorex.baofeng.adapter.itemview.GuessItemView> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is not present in the
   * source, so every id listed here must exist in the row layout; castView then assigns it to the
   * field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_header_title, "field 'tv_header_title'");
    target.tv_header_title = finder.castView(view, R.id.tv_header_title, "field 'tv_header_title'");
    view = finder.findRequiredView(source, R.id.tv_guess_match, "field 'tv_guess_match'");
    target.tv_guess_match = finder.castView(view, R.id.tv_guess_match, "field 'tv_guess_match'");
    view = finder.findRequiredView(source, R.id.layout_guess_match, "field 'layout_guess_match'");
    target.layout_guess_match = finder.castView(view, R.id.layout_guess_match, "field 'layout_guess_match'");
    view = finder.findRequiredView(source, R.id.layout_subject_container, "field 'layout_subject_container'");
    target.layout_subject_container = finder.castView(view, R.id.layout_subject_container, "field 'layout_subject_container'");
    // The two divider fields are typed as plain View, so each found view is assigned directly with
    // no cast.
    view = finder.findRequiredView(source, R.id.divider_line, "field 'dividerLine'");
    target.dividerLine = view;
    view = finder.findRequiredView(source, R.id.divider_bar, "field 'dividerBar'");
    target.dividerBar = view;
  }

  /**
   * Drops each reference taken in bind so the target stops holding the row's child views; bind
   * must run again before these fields are used.
   */
  @Override public void unbind(T target) {
    target.tv_header_title = null;
    target.tv_guess_match = null;
    target.layout_guess_match = null;
    target.layout_subject_container = null;
    target.dividerLine = null;
    target.dividerBar = null;
  }
}
