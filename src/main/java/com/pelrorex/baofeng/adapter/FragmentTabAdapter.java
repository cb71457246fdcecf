/*
 * Pages a list of BaseFragment instances and uses each fragment's getTitle() as its page title.
 */
package com.pelrorex.baofeng.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelrorex.baofeng.fragment.BaseFragment;

import java.util.List;

public final class FragmentTabAdapter extends FragmentStatePagerAdapter {

    private List<? extends BaseFragment> fragments;

    public FragmentTabAdapter(FragmentManager fm, List<? extends BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged, so
        // all pages are rebuilt from the current list.
        return POSITION_NONE;
    }
}
