/*
 * Connects the four view fields of BuyBlueDiamondActivity to its layout and later releases them.
 * bind looks up each view by id in source, casts it, and stores it in the matching package-visible
 * field of the target. unbind sets the same four fields back to null.
 */
package com.pelrorex.baofeng.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.view.MultiStateView;
import com.pelrorex.baofeng.view.pullrefreshview.PullToRefreshView;

public class BuyBlueDiamondActivity$$ViewBinder<T extends BuyBlueDiamondActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * The string passed with each id names the field for the error message. If the layout lacks
     * any of these ids, findRequiredView fails, so binding stops before any later field is set.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.pullToRefresh = (PullToRefreshView) finder.castView((View) finder.findRequiredView(source, R.id.pull_to_refresh, "field 'pullToRefresh'"), R.id.pull_to_refresh, "field 'pullToRefresh'");
        target.multiStateView = (MultiStateView) finder.castView((View) finder.findRequiredView(source, R.id.multi_state_view, "field 'multiStateView'"), R.id.multi_state_view, "field 'multiStateView'");
        target.feebackBtn = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.charge_feedback, "field 'feebackBtn'"), R.id.charge_feedback, "field 'feebackBtn'");
    }

    /**
     * After this runs, the activity no longer holds these view references. Any later use of the
     * fields throws NullPointerException.
     */
    @Override
    public void unbind(T target) {
        target.recyclerView = null;
        target.pullToRefresh = null;
        target.multiStateView = null;
        target.feebackBtn = null;
    }
}
