/*
 * Serves a list of BaseFragment pages through FragmentStatePagerAdapter, which saves and removes
 * the state of pages out of view, and takes each tab title from its fragment.
 */
package com.pelrorex.baofeng.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelrorex.baofeng.fragment.BaseFragment;

import java.util.List;

public final class FragmentListStatePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The wildcard type lets callers pass a list of any BaseFragment subtype.
     */
    private List<? extends BaseFragment> fragments;

    public FragmentListStatePagerAdapter(FragmentManager fm, List<? extends BaseFragment> fragments) {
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
        // POSITION_NONE makes notifyDataSetChanged remove every current page and create it again.
        return POSITION_NONE;
    }
}
