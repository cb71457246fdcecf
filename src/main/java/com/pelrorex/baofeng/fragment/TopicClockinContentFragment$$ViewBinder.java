/*
 * Binds the fragment's six view fields from its layout and sends clicks on three of them to the
 * fragment's single onClick method. bind looks up each view by id, casts it to the field's type
 * and stores it on the target. unbind sets the same six fields back to null, and the fragment's
 * later null checks rely on that.
 */
package com.pelrorex.baofeng.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.view.XlistView.XListView;

public class TopicClockinContentFragment$$ViewBinder <T extends TopicClockinContentFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Holds the looked-up view while both the field and the click listener are set on it. It
        // is reassigned for each clickable view.
        View view;
        // findRequiredView fails when the layout has no view with this id; the string names the
        // field and method for that error.
        view = finder.findRequiredView(source, R.id.team_icon, "field 'teamIcon' and method 'onClick'");
        target.teamIcon = finder.castView(view, R.id.team_icon, "field 'teamIcon'");
        // The debouncing listener drops a repeat click that arrives before its reset has run, so a
        // quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.clockinDetailIcon = finder.castView(finder.findRequiredView(source, R.id.clockin_detail_icon, "field 'clockinDetailIcon'"), R.id.clockin_detail_icon, "field 'clockinDetailIcon'");
        target.teamIconTip = finder.castView(finder.findRequiredView(source, R.id.team_icon_tip, "field 'teamIconTip'"), R.id.team_icon_tip, "field 'teamIconTip'");
        view = finder.findRequiredView(source, R.id.content_header_area, "field 'contentHeaderArea' and method 'onClick'");
        target.contentHeaderArea = finder.castView(view, R.id.content_header_area, "field 'contentHeaderArea'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.clockinList = finder.castView(finder.findRequiredView(source, R.id.clockin_list, "field 'clockinList'"), R.id.clockin_list, "field 'clockinList'");
        view = finder.findRequiredView(source, R.id.btn_clockin, "field 'btnClockin' and method 'onClick'");
        target.btnClockin = finder.castView(view, R.id.btn_clockin, "field 'btnClockin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind(final T target) {
        target.teamIcon = null;
        target.clockinDetailIcon = null;
        target.teamIconTip = null;
        target.contentHeaderArea = null;
        target.clockinList = null;
        target.btnClockin = null;
    }
}
