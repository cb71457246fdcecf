/*
 * Feeds a ViewPager from one list of BaseFragment pages. The pager asks for the count, the
 * fragment at each position and the tab text, and all three read that same list.
 */
package com.pelrorex.baofeng.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelrorex.baofeng.fragment.BaseFragment;

import java.util.List;

/**
 * Pages of a topic screen, one fragment each; a tab's text is its fragment's title.
 */
public final class TopicPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, so the count and titles follow whatever the list holds when the pager
     * next asks.
     */
    private List<BaseFragment> fragments;

    public TopicPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
