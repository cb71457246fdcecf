/*
 * Serves a fixed list of BaseFragment pages to a ViewPager through the support
 * FragmentPagerAdapter, and takes each tab title from the fragment itself.
 */
package com.pelrorex.baofeng.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelrorex.baofeng.fragment.BaseFragment;

import java.util.List;

public final class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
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
        // A null list reports zero pages, so the pager never asks getItem or getPageTitle for a
        // position.
        return fragments==null?0:fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page count as moved after notifyDataSetChanged, so each
        // position is set up again instead of being kept in place.
        return POSITION_NONE;
    }
}
