/*
 * Team page with a header showing the team badge and name above a ViewPager of team tabs whose
 * pages come from TeamPagerAdapter. newInstance stores the team and an event id in the arguments,
 * and onViewCreated reads them back, builds the pager on the child fragment manager, binds the
 * sliding tab strip to it and fills the header. The back button closes the hosting activity.
 */
package com.pelrorex.baofeng.fragment.team;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.TeamPagerAdapter;
import com.pelrorex.baofeng.fragment.BaseFragment;
import com.pelrorex.baofeng.ui.TabLayout.SlidingTabLayout;
import com.lorririx.durian.common.domain.TeamInfo;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

@Deprecated
public class TeamFragment extends BaseFragment{

    private ImageView backButton;
    private View rootView;

    private ImageView headImage;
    private TextView nameText;

    private SlidingTabLayout tabLayout;
    private RelativeLayout titleLayout;
    private ViewPager viewPager;
    private TeamPagerAdapter pagerAdapter;


    private TeamInfo teamInfo;
    private String eventId;

    /**
     * Both values go into the arguments Bundle so they survive recreation and are read back in
     * onViewCreated.
     */
    public static TeamFragment newInstance(TeamInfo teamInfo, String eventId) {
        TeamFragment fragment = new TeamFragment();
        Bundle args = new Bundle();
        args.putSerializable("teamInfo", teamInfo);
        args.putString("eventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_team, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments() != null) {
            teamInfo = (TeamInfo) getArguments().getSerializable("teamInfo");
            eventId = getArguments().getString("eventId");
        }

        backButton = (ImageView) rootView.findViewById(R.id.iv_team_back);
        headImage = (ImageView) rootView.findViewById(R.id.iv_team_head);
        nameText = (TextView) rootView.findViewById(R.id.tv_team_name);

        titleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_title);
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.title_tablayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.content_viewpager);
        // The child fragment manager is used because the tab pages are nested inside this
        // fragment; the adapter gets teamInfo and eventId as read, null if no arguments were
        // given.
        pagerAdapter = new TeamPagerAdapter(getChildFragmentManager(), teamInfo, eventId);
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive instead of ViewPager's default of
        // one, so moving to a nearby tab does not rebuild it.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);


        setImmerseLayout(titleLayout);

        backButton.setOnClickListener(this);
        // The header is filled only when a team was supplied; team_default_small is shown while
        // the badge loads or if it fails.
        if(teamInfo != null) {
            ImageLoader.getInstance().loadImage(teamInfo.getBadge(), R.drawable.team_default_small, headImage);
            nameText.setText(teamInfo.getName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button is handled, and it finishes the host activity rather than
            // popping this fragment.
            case R.id.iv_team_back:
                getActivity().finish();
                break;
        }
    }
}
