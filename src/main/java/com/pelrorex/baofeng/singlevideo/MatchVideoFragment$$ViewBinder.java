/*
 * Generated ButterKnife binder that finds the required lv_list view in the fragment's layout,
 * casts it to XListView into lvList, and sets that field back to null on unbind.
 */
package com.pelrorex.baofeng.singlevideo;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.view.XlistView.XListView;

public class MatchVideoFragment$$ViewBinder<T extends MatchVideoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_list, "field 'lvList'");
    target.lvList = (XListView) finder.castView(view, R.id.lv_list, "field 'lvList'");
  }

  @Override public void unbind(T target) {
    target.lvList = null;
  }
}
