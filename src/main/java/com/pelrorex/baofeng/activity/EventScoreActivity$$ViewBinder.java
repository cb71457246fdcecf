/*
 * Binds the activity's tab strip and view pager from the inflated layout into its fields, and
 * clears them again on unbind.
 */
package com.pelrorex.baofeng.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class EventScoreActivity$$ViewBinder<T extends com.pelrorex.baofeng.activity.EventScoreActivity> implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // findRequiredView fails with the quoted field description if the id is absent, so both
        // views must exist in the layout.
        view = finder.findRequiredView(source, R.id.viewpager_event_score, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewpager_event_score, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.tl_event_score, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.tl_event_score, "field 'tabLayout'");
    }

    @Override
    public void unbind(T target)
    {
        // Dropping both references lets the views be released once the target is unbound.
        target.viewPager = null;
        target.tabLayout = null;
    }

}
