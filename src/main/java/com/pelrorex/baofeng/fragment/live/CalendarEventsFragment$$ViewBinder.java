/*
 * Binds the fragment's Xlist field to the XListView with id _xlist when ButterKnife binds the
 * fragment, and sets it back to null on unbind.
 */
package com.pelrorex.baofeng.fragment.live;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.view.XlistView.XListView;

public class CalendarEventsFragment$$ViewBinder<T extends CalendarEventsFragment>
    implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null if the layout lacks this id, so after bind
    // the field always holds a view.
    view = finder.findRequiredView(source, R.id._xlist, "field 'Xlist'");
    target.Xlist = (XListView) finder.castView(view, R.id._xlist, "field 'Xlist'");
  }

  @Override public void unbind(T target) {
    target.Xlist = null;
  }
}
