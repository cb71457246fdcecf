/*
 * Looks up the required content_listview view in the source, casts it to ExpandableListView and
 * stores it in the target's contentListview field; unbind sets that field back to null.
 */
package com.pelrorex.baofeng.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class CategoryFragment$$ViewBinder<T extends CategoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_listview, "field 'contentListview'");
    target.contentListview = (ExpandableListView) finder.castView(view, R.id.content_listview, "field 'contentListview'");
  }

  @Override public void unbind(T target) {
    target.contentListview = null;
  }
}
