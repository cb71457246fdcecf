/*
 * Builds a vertical tab-and-pager screen with one EventTeamDetailFragment per event, first from
 * cached teams and then from the network event list. onViewCreated loads the cached teams and
 * their ids on a worker thread and posts message 3. handlerCallback shows those tabs and then
 * calls requestEvents when online. Message 2 keeps only visible events and rebuilds the tabs; on a
 * worker thread it saves each team name and deletes cached teams no longer listed. Message 1 and
 * bad responses go to showErrorState, which shows an error page only when no tabs exist.
 */
package com.pelrorex.baofeng.fragment.live;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.ChannelTabAdapter;
import com.pelrorex.baofeng.adapter.FragmentListStatePagerAdapter;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.EventsItem;
import com.pelrorex.baofeng.database.TeamDao;
import com.pelrorex.baofeng.fragment.BaseFragment;
import com.pelrorex.baofeng.view.verticalui.VerticalTabLayout;
import com.pelrorex.baofeng.view.verticalui.VerticalViewPager;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventTeamListFragment extends BaseFragment implements IHandlerMessage {
    static final String TAG = EventTeamListFragment.class.getSimpleName();

    private View rootView;
    /**
     * Created together with rootView in onCreateView and kept across later calls that reuse
     * rootView.
     */
    WeakHandler<EventTeamListFragment> handler;
    VerticalViewPager viewPager;
    VerticalTabLayout tabLayout;
    private FragmentListStatePagerAdapter pagerAdapter;
    TeamDao cacheManager;
    /**
     * Ids of teams found in the cache, filled on a worker thread; compared with the network list
     * to decide which cached teams to delete.
     */
    List<Integer> cachedTeamIds;
    /**
     * Pages shown by the pager. populateTabs clears and refills this same list, and showErrorState
     * treats a non-empty list as data on screen.
     */
    private List<EventTeamDetailFragment> fragments = new ArrayList<>();
    /**
     * Current team list: set from the cache by message 3 and replaced by the filtered network list
     * in message 2.
     */
    List<ChannelItem> teams = null;

    public static EventTeamListFragment newInstance() {
        EventTeamListFragment fragment = new EventTeamListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, listeners and the page transformer are set up only when rootView is null, which
        // means on first creation or after onDestroyView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_event_team_list, container, false);
            View view = rootView;
            cacheManager = TeamDao.getInstance(getActivity());
            handler = new WeakHandler<>(this);
            viewPager = (VerticalViewPager) view.findViewById(R.id.verticalviewpager);
            tabLayout = (VerticalTabLayout) view.findViewById(R.id.verticaltablayout);
            viewPager.setOffscreenPageLimit(5);
            viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.pagemargin));
            // Tab selection moves the pager and page selection marks the tab, so both stay on the
            // same index.
            tabLayout.setOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(int position) {
                    viewPager.setCurrentItem(position);
                }
            });

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int i) {
                    tabLayout.setTabSelected(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {

                private static final float MIN_SCALE = 0.75f;

                @Override
                public void transformPage(View view, float position) {
                    int pageWidth = view.getWidth();
                    int pageHeight = view.getHeight();
                    // Pages fully off screen, with position below -1 or above 1, are made
                    // invisible.
                    if (position < -1) {
                        view.setAlpha(0);
                    } else if (position <= 1) {
                        // Scale shrinks with distance from the center but never drops below 0.75.
                        // For example, position 0.1 gives 0.9 and position 0.5 gives 0.75.
                        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                        float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                        float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                        // The vertical offset is mirrored for pages on either side of the current
                        // one. For example, at position 0.1 on a page 1000 high and 600 wide,
                        // vertMargin is 50, horzMargin is 30 and translationY is -50 + 15 = -35.
                        if (position < 0) {
                            view.setTranslationY(vertMargin - horzMargin / 2);
                        } else {
                            view.setTranslationY(-vertMargin + horzMargin / 2);
                        }
                        view.setScaleX(scaleFactor);
                        view.setScaleY(scaleFactor);
                        // The (1 - MIN_SCALE) terms cancel, so alpha equals scaleFactor: position
                        // 0.1 gives alpha 0.9, and any page a quarter or more away gives 0.75.
                        view.setAlpha(MIN_SCALE + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_SCALE));
                    } else {
                        view.setAlpha(0);
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Cached ids are appended, not replaced, so the list also keeps ids from earlier
                // runs if this fragment's view is created again.
                List<ChannelItem> teams = cacheManager.getAllTeams();
                if (cachedTeamIds == null) {
                    cachedTeamIds = new ArrayList<>();
                }
                for (ChannelItem item : teams) {
                    cachedTeamIds.add(item.getChannelId());
                }
                Message message = handler.obtainMessage(3, teams);
                message.sendToTarget();
            }
        });
    }

    private void requestEvents() {
        HashMap<String, String> params = new HashMap<>();
        String url = "http://api.example/api/v4/android/events";
        HttpClient2.request(getActivity(), url, params, new HttpClient2.HttpCallback() {
            @Override
            public void call(final String result) {
                try {
                    Gson gson = new Gson();
                    BaseNet<EventsItem> channelItems = gson.fromJson(result, new TypeToken<BaseNet<EventsItem>>() {
                    }.getType());
                    Message message = handler.obtainMessage(2, channelItems);
                    message.sendToTarget();
                } catch (Exception e) {
                    handler.obtainMessage(1).sendToTarget();
                }
            }

            @Override
            public void fail(String errorMsg) {
                handler.obtainMessage(1).sendToTarget();
            }
        });
    }

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case 3: // teams read from the cache
                // Cached tabs are built with netSwitch false, so each detail page goes to the
                // network only if its own cache is empty.
                teams = (ArrayList<ChannelItem>) msg.obj;
                if (teams == null || teams.size() == 0) {
                    showLoadingView();
                } else {
                    populateTabs(false);
                }
                // The event list is requested whenever the device is online, even right after
                // cached tabs were shown. Offline with tabs present, the user only gets a toast.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    dismissLoadingView();
                    showErrorState(-3);
                } else {
                    requestEvents();
                }
                break;
            case 2: // events loaded from the network
                dismissLoadingView();
                dismissNetErroView();
                BaseNet<EventsItem> channelItems = (BaseNet<EventsItem>) msg.obj;
                // A missing body, an errno other than SUCCESS, or missing data or events is all
                // treated as a failed request.
                if (channelItems == null || channelItems.getErrno() != Net.ErrorNo.SUCCESS || channelItems.getData() == null || channelItems.getData().getEvents() == null) {
                    showErrorState(-4);
                } else {
                    teams = channelItems.getData().getEvents();
                    if (teams != null && teams.size() != 0) {
                        List<ChannelItem> teamList = new ArrayList<>();
                        // Only items with visible equal to 1 become tabs. For example, five events
                        // of which two have visible 0 give three tabs.
                        for (ChannelItem item : teams) {
                            if (item.getVisible() == 1) {
                                teamList.add(item);
                            }
                        }
                        teams = teamList;
                    }
                    if (teams != null && teams.size() != 0) {
                        // refresh the cached team names and drop teams no longer listed
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<Integer> indexList = new ArrayList<Integer>();
                                for (ChannelItem channel : teams) {
                                    indexList.add(channel.getChannelId());
                                    cacheManager.saveTeamName(channel.getChannelId(), channel.getName());
                                    LogUtils.log(TAG, "save cache team Id " + channel.getChannelId());
                                }
                                if (cachedTeamIds != null && cachedTeamIds.size() != 0) {
                                    for (int channelId : cachedTeamIds) {
                                        if (!indexList.contains(channelId)) {
                                            cacheManager.deleteEventTeam(channelId);
                                            LogUtils.log(TAG, "delete cache team Id " + channelId);
                                        }
                                    }
                                }
                            }
                        });
                    }
                    if (teams != null && teams.size() != 0) {
                        // Network tabs are built with netSwitch true, so every detail page also
                        // refreshes from the network after its cache read.
                        populateTabs(true);
                    } else {
                        // Reached when the list was empty or every event was filtered out.
                        showErrorState(-1);
                    }
                }
                break;
            case 1: // request failed
                dismissLoadingView();
                showErrorState(-4);
                break;
            default:
                break;
        }
    }

    /**
     * -4: request failed, -3: no network, -1: no data.
     */
    private void showErrorState(int errorCode) {
        // Tabs on screen count as data. Codes -4 and -1 share one error page, shown only when
        // there are no tabs, while -3 toasts when tabs exist.
        boolean hasData = (fragments.size() != 0);
        switch (errorCode) {
            case -4:
            case -1:
                if (!hasData)
                    showNetErroView(R.string.tips_net_date_error, R.drawable.ic_net_error);
                break;
            case -3:
                if (hasData) {
                    ToastUtils.show(getActivity(), R.string.net_error);
                } else {
                    showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
                }
                break;
            default:
                break;
        }
    }

    private void populateTabs(boolean netSwitch) {
        // Builds one page and one title per team at the same index, so tab i and page i refer to
        // the same team.
        fragments.clear();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < teams.size(); i++) {
            final ChannelItem item = teams.get(i);
            fragments.add(EventTeamDetailFragment.newInstance(item.getChannelId(), netSwitch));
            titles.add(item.getName());
        }
        ChannelTabAdapter adapter = new ChannelTabAdapter(getActivity(), titles);
        tabLayout.setTabAdapter(adapter);
        // The pager adapter is created once per view with the fragments list and afterwards only
        // notified; onDestroyView clears it, so a new view gets a new adapter.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentListStatePagerAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_net_error_subTree:
                //网络被关闭回复情况
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // When online, replaces the error page with the loading view and fetches the
                    // event list again; a tap while offline does nothing.
                    dismissNetErroView();
                    showLoadingView();
                    requestEvents();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing rootView makes the next onCreateView rebuild the views, listeners and handler.
        rootView = null;
        pagerAdapter = null;
    }
}
