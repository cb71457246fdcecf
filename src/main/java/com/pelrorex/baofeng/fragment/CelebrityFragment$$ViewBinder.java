/*
 * Binds two required views from the source into a CelebrityFragment. pull_to_refresh is cast to
 * PullToRefreshView and stored in the SwipeRefreshLayout field, and topic_celebrity_parent is cast
 * to RelativeLayout and stored in topicCelebrityParent. unbind nulls both fields, and the
 * fragment's handlerCallback checks SwipeRefreshLayout for null to detect this.
 */
package com.pelrorex.baofeng.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.view.pullrefreshview.PullToRefreshView;

public class CelebrityFragment$$ViewBinder<T extends CelebrityFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_to_refresh, "field 'SwipeRefreshLayout'");
    target.SwipeRefreshLayout = (PullToRefreshView) finder.castView(view, R.id.pull_to_refresh, "field 'SwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.topic_celebrity_parent, "field 'topicCelebrityParent'");
    target.topicCelebrityParent = (RelativeLayout) finder.castView(view, R.id.topic_celebrity_parent, "field 'topicCelebrityParent'");
  }

  @Override public void unbind(T target) {
    target.SwipeRefreshLayout = null;
    target.topicCelebrityParent = null;
  }
}
