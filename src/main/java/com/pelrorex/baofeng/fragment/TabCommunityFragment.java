/*
 * Builds a three-page ViewPager with a TabLayout above it. The pages are created by position
 * through a FragmentPagerAdapter on the child fragment manager, and their titles come from TITLES.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;

/**
 * The community tab: the community home (topics, create a topic), the categories and the
 * followed topics, one page each.
 */
public class TabCommunityFragment extends BaseFragment {

    /**
     * The order must match the positions in getItem: 0 is the community home, 1 the categories, 2
     * the followed topics. The array's length sets the page count.
     */
    private static final int[] TITLES = {R.string.tab_community, R.string.community_categories, R.string.follow};

    public static TabCommunityFragment newInstance() {
        return new TabCommunityFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_pages, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.content_viewpager);
        // The child fragment manager ties the pages to this fragment's lifecycle.
        // FragmentPagerAdapter keeps the pages it has created and calls getItem only for a
        // position it has no fragment for yet.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 1:
                        return CategoryFragment.newInstance();
                    case 2:
                        return FollowFragment.newInstance();
                    default:
                        // Position 0, and any other unexpected position, gives the community home.
                        return FindFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        ((TabLayout) view.findViewById(R.id.title_tablayout)).setupWithViewPager(pager);
        return view;
    }
}
