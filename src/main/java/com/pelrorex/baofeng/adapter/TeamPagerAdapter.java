/*
 * Supplies a two-tab ViewPager. TITLES fixes both the tab count and the tab labels. getItem builds
 * a new fragment for each position from the team and event given at construction.
 */
package com.pelrorex.baofeng.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelrorex.baofeng.fragment.ScheduleFragment;
import com.pelrorex.baofeng.fragment.team.TeamDynamicFragment;
import com.lorririx.durian.common.domain.TeamInfo;

/**
 * The tabs of a team page: the team's dynamics feed and its event's schedule.
 */
public class TeamPagerAdapter extends FragmentStatePagerAdapter {

    private static final String[] TITLES = {"动态", "赛程"};

    private final TeamInfo teamInfo;
    private final String eventId;

    public TeamPagerAdapter(FragmentManager fm, TeamInfo teamInfo, String eventId) {
        super(fm);
        this.teamInfo = teamInfo;
        this.eventId = eventId;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // Position 0 gets the team's fragment. Any other position gets the event's schedule,
            // with "0" as its second argument.
            return TeamDynamicFragment.newInstance(teamInfo);
        }
        return ScheduleFragment.newInstance(eventId, "0");
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be 0 or 1, the indices of TITLES.
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }
}
