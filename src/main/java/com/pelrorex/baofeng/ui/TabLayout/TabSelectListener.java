/*
 * Positions are page indices of the ViewPager's adapter.
 */
package com.pelrorex.baofeng.ui.TabLayout;

/**
 * Tab taps of a SlidingTabLayout: a tab chosen, or the current tab tapped again.
 */
public interface TabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
