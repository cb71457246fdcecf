/*
 * Binds the fragment's required list view (R.id.lv_list) into its lvList field on bind, failing if
 * the view is missing, and sets that field back to null on unbind.
 */
package com.pelrorex.baofeng.singlevideo;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.view.XlistView.XListView;

public class SingleVideoPlayFragment$$ViewBinder<T extends SingleVideoPlayFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_list, "field 'lvList'");
    target.lvList = finder.castView(view, R.id.lv_list, "field 'lvList'");
  }

  @Override
  public void unbind(T target) {
    target.lvList = null;
  }
}
