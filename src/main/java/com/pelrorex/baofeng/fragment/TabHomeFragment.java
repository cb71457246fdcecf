/*
 * Hosts the home screen's channel tabs: a SlidingTabLayout over a ViewPager with one child
 * fragment per channel. loadChannels fetches the channel list, and handlerCallback merges it into
 * the local ChannelDao store through saveChannels. setupPages then rebuilds the page list from the
 * stored fixed and default channels, and setupViewPager binds that list. The pages and channels
 * fields are shared by the tab, paging and analytics code, and PageChangeListener remembers which
 * page last got onFragmentPageShow so each page switch pairs one hide with one show. A skip id
 * passed at creation selects its channel once the pager is built.
 */
package com.pelrorex.baofeng.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.ChannelActivity;
import com.pelrorex.baofeng.adapter.FragmentListStatePagerAdapter;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.ChannelsItem;
import com.pelrorex.baofeng.database.ChannelDao;
import com.pelrorex.baofeng.fragment.newslist.NewsListFragment;
import com.pelrorex.baofeng.ui.TabLayout.SlidingTabLayout;
import com.pelrorex.baofeng.ui.TabLayout.TabSelectListener;
import com.pelrorex.baofeng.view.InterceptionRelativeLayout;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.domain.Net;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabHomeFragment extends BaseLoginFragment implements IHandlerMessage {
    /**
     * Child pages in tab order; setupPages replaces the whole list, and other methods read it by
     * pager index.
     */
    List<ChannelItemFragment> pages = new ArrayList<>();
    private TabHomeFragment.PageChangeListener pageChangeListener;
    private ViewPager viewPager;
    private FragmentListStatePagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private ImageView channelManageButton;
    private ImageView newIcon;
    private WeakHandler<TabHomeFragment> handler;
    private View rootView;
    /**
     * Stops loadChannels from sending a second request while one is pending; only messages 1 and 2
     * clear it.
     */
    private boolean loading = false;
    private List<ChannelItem> channels = null;
    /**
     * Channels from the latest server reply, keyed by channel id; setupPages copies their
     * cacheable flag onto stored channels with the same id.
     */
    private Map<Integer, ChannelItem> channelMap = new HashMap<>();
    /**
     * Channel of the page last selected in the pager, used by onRefreshTabHome to restore the tab.
     */
    private ChannelItem currentChannel;
    /**
     * Channel id to jump to after the pager is built; it stays -1 unless newInstanceWithId
     * supplied one.
     */
    private long skipToId = -1;

    public static TabHomeFragment newInstance() {
        return new TabHomeFragment();
    }

    public static TabHomeFragment newInstanceWithId(long skipToId) {
        TabHomeFragment fragment = new TabHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("ACT_SKIP_TO_ID", skipToId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            skipToId = getArguments().getLong("ACT_SKIP_TO_ID");
        }
        handler = new WeakHandler<>(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused on later onCreateView calls, so view setup and the
        // first channel load run only once per rootView; onDestroy drops it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tab_home, container, false);
            tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tl_title);
            channelManageButton = (ImageView) rootView.findViewById(R.id.iv_channel_manage);
            View views = rootView.findViewById(R.id.ll_content);
            channelManageButton.setOnClickListener(this);
            newIcon = (ImageView) rootView.findViewById(R.id.icon_new);
            setImmerseLayout(views);
            viewPager = (ViewPager) rootView.findViewById(R.id.vp_list);
            // setupViewPager raises this limit to the page count later.
            viewPager.setOffscreenPageLimit(3);
            InterceptionRelativeLayout dispatchTouchRelativeLayout = (InterceptionRelativeLayout) rootView;
            // Any touch while there are no pages retries the channel load, so an empty or error
            // screen can recover on touch.
            dispatchTouchRelativeLayout.setOnDispatchTouchListener(new InterceptionRelativeLayout.DispatchTouchListener() {
                @Override
                public void onDispatchTouch() {
                    if (pages == null || pages.size() == 0) {
                        loadChannels();
                    }
                }
            });
            loadChannels();
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment instance, together with rootView and its pages, across activity
        // recreation.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void refreshFragment() {
        super.refreshFragment();
        // Forwards the refresh to the page now shown; the size check covers a pager index beyond
        // the current page list.
        if (viewPager != null && pages != null) {
            int current = viewPager.getCurrentItem();
            if (current < pages.size()) {
                ChannelItemFragment fragment = pages.get(current);
                if (fragment != null) {
                    fragment.refreshFragment();
                }
            }
        }
    }

    @Override
    public int getFragmentUserStatus() {
        // Asks the page now shown for its status, falling back to the base value when there is no
        // such page.
        if (viewPager != null && pages != null) {
            int current = viewPager.getCurrentItem();
            if (current < pages.size()) {
                ChannelItemFragment fragment = pages.get(current);
                if (fragment != null) {
                    return fragment.getFragmentUserStatus();
                }
            }
            return super.getFragmentUserStatus();
        }
        return super.getFragmentUserStatus();
    }

    // handler messages: 1 request failed, 2 request succeeded, 3 no network
    final void loadChannels() {

        // Without network, message 3 is posted at once and the loading flag is left untouched.
        // Otherwise one request is made: a parse failure and a transport failure both post message
        // 1. A parsed reply goes out as message 2 with the BaseNet as its object, and its errno is
        // checked later on the handler thread.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            handler.obtainMessage(3).sendToTarget();
        } else {
            if (loading) {
                return;
            } else {
                showLoadingView(rootView);
                loading = true;
                HttpClient2.request(getActivity(), "http://api.sportsapp.example/api/v4/android/channels", new HashMap<String, String>(), new HttpClient2.HttpCallback() {
                    @Override
                    public void call(String result) {
                        try {
                            Type type = new TypeToken<BaseNet<ChannelsItem>>() {
                            }.getType();
                            BaseNet<ChannelsItem> baseNet = new Gson().fromJson(result, type);
                            handler.obtainMessage(2, baseNet).sendToTarget();
                        } catch (Exception e) {
                            handler.obtainMessage(1).sendToTarget();
                        }
                    }

                    @Override
                    public void fail(String result) {
                        handler.obtainMessage(1).sendToTarget();
                    }
                });
            }

        }
    }

    @Override
    public void onFragmentPageShow() {
        super.onFragmentPageShow();
        // Reports the channel at the current pager index and forwards the show event to that page;
        // nothing happens before any channels are loaded.
        if (viewPager != null && channels != null && channels.size() != 0) {
            int current = viewPager.getCurrentItem();
            reportChannelShow(channels.get(current).getChannelId() + "");
            if (pages != null) {
                // Forwards the show event to the page at the current pager index.
                pages.get(current).onFragmentPageShow();
            }
        }
    }

    @Override
    public void onFragmentPageHide() {
        super.onFragmentPageHide();
        // as on show: no page to hide before the channels have come
        if (viewPager != null && pages != null && pages.size() != 0) {
            int position = viewPager.getCurrentItem();
            pages.get(position).onFragmentPageHide();
        }
    }

    /**
     * 初始化数据 加载频道
     *
     * @param type 数据来源标记
     */
    private void setupPages(int type) {
        // 从数据库读取数据
        channels = ChannelDao.getInstance(getActivity()).getSortedChannelsByVisibility("fixed");
        // Fixed channels read from the store come first, in their stored order, then default ones
        // are appended, so hidden channels get no tab. Pages are built from the store, not
        // straight from the server reply.
        if (channels != null) {
            channels.addAll(ChannelDao.getInstance(getActivity()).getChannelsByVisibility("default"));
        }
        // 初始化频道
        if (channels != null && channels.size() != 0) {
            // A fresh list is made for each build. Each channel maps to one page class by its
            // cType, and a null entry or any other cType gets no page. setForm(1) is applied to
            // every non-null channel before its page is created.
            pages = new ArrayList<>();
            for (ChannelItem item : channels) {
                if (item != null) {
                    int cid = item.getChannelId();
                    ChannelItem tmpItem = channelMap.get(cid);
                    if (tmpItem != null) {
                        item.setCacheable(tmpItem.getCacheable());
                    }
                    item.setForm(1);
                    if (TextUtils.equals(item.getcType(), "channel") || TextUtils.equals(item.getcType(), "column")) {
                        NewsListFragment fragment = NewsListFragment.newInstance(item);
                        pages.add(fragment);

                    } else if (TextUtils.equals(item.getcType(), "headline")) {
                        HeadLineFragment fragment = HeadLineFragment.newInstance(item);
                        pages.add(fragment);

                    } else if (TextUtils.equals(item.getcType(), "svideo")) {
                        SvideoFragment fragment = new SvideoFragment();
                        fragment.setChannel(item);
                        pages.add(fragment);

                    } else if (TextUtils.equals(item.getcType(), "block")) {
                        ColumnTabFragment fragment = ColumnTabFragment.newInstance(item);
                        pages.add(fragment);

                    } else if (TextUtils.equals(item.getcType(), "lottery")) {
                        NewsListTabFragment fragment = NewsListTabFragment.newInstance(item);
                        pages.add(fragment);
                    }

                }
            }

        } else {
            // type only picks the message shown when the store yields no channels: 1 means the
            // request failed, 3 no network, 4 a bad reply and 2 empty content. For example, an
            // error reply with an empty store arrives with type 4 and shows tips_net_date_error.
            if (type == 1) {
                showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);

            } else if (type == 3) {
                showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);

            } else if (type == 4) {
                showNetErroView(R.string.tips_net_date_error, R.drawable.ic_net_error);

            } else if (type == 2) {
                showNetErroView(R.string.tips_content_empty, R.drawable.ic_content_empty);
            }
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        LogUtils.logInfo("TabHomeFragment", "handlerCallback >>> " + msg.toString());
        // Replies can arrive after the fragment has left its activity; they are dropped then,
        // before the loading view is dismissed.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        switch (msg.what) {
            // When the request failed, pages are still built from whatever is stored, so a saved
            // channel list can be shown; the error view appears only if the store is empty.
            case 1:
                loading = false;
                setupPages(1);
                setupViewPager(false);
                break;
            case 2:
                dismissNetErroView();
                loading = false;
                @SuppressWarnings("unchecked")
                BaseNet<ChannelsItem> channelsItem = (BaseNet<ChannelsItem>) msg.obj;
                // Only a successful reply with channel data is saved. Otherwise the stored
                // channels are shown, with the bad-reply message as the fallback.
                if (channelsItem != null && channelsItem.getErrno() == Net.ErrorNo.SUCCESS && channelsItem.getData() != null
                        && channelsItem.getData().getChannels() != null) {
                    channels = channelsItem.getData().getChannels();
                    if (channels != null) {
                        for (int i = 0; i < channels.size(); i++) {
                            ChannelItem item = channels.get(i);
                            channelMap.put(item.getChannelId(), item);
                        }
                    }
                    saveChannels(channels);
                    setupPages(2);
                    setupViewPager(false);
                } else {
                    setupPages(4);
                    setupViewPager(false);
                }
                break;
            // With no network, pages are likewise built from the stored channels; the loading flag
            // was never set on this path.
            case 3:
                setupPages(3);
                setupViewPager(false);
                break;
            default:
                break;
        }

        // Runs for every message kind, hiding the loading view shown by loadChannels.
        dismissLoadingView(rootView);
    }

    /**
     * 保存频道
     */
    private void saveChannels(List<ChannelItem> channels) {
        // Works in two modes chosen by the custom_channel_data preference. Without it, the store
        // is wiped and refilled from the reply, and the new-channel icon is shown. With it, the
        // user's arrangement is merged: stored channels missing from the reply are deleted, then
        // each supported reply channel is inserted or updated in place.
        if (null == channels) {
            return;
        }
        if (!PrefsHelper.getInstance(getActivity()).getBoolean("custom_channel_data", false)) {
            ChannelDao.getInstance(getActivity()).clearChannels();
            ChannelDao.getInstance(getActivity()).insertFilteredChannels(channels);
            newIcon.setVisibility(View.VISIBLE);
        } else {
            // 保存频道
            List<ChannelItem> testChannels = ChannelDao.getInstance(getActivity()).getAllChannels();
            if (testChannels.size() != 0) {
                for (int i = 0; i < testChannels.size(); i++) {
                    ChannelItem testChannelItem = testChannels.get(i);
                    // Membership is tested with List.contains, so it depends on ChannelItem
                    // equality.
                    if (!(channels.contains(testChannelItem))) {
                        ChannelDao.getInstance(getActivity()).deleteChannel(testChannelItem.getChannelId());
                    }
                }
            }


            // index counts only supported channels, so stored positions stay contiguous. For a
            // reply [A unsupported, B, C], B gets 0 and C gets 1.
            int index = 0;
            for (ChannelItem item : channels) {
                ChannelDao.getInstance(getActivity());
                if (ChannelDao.isSupportedChannel(item)) {
                    ChannelItem db_item = ChannelDao.getInstance(getActivity()).getChannelById(item.getChannelId());
                    String title = item.getName();
                    String type = item.getVisibility();
                    String name = item.getcType();
                    String facets = item.getFacets();
                    int ishot = item.getIshot();
                    // A channel new to the store is flagged as new, with the icon shown, only when
                    // the server marks it hidden.
                    if (db_item == null) {
                        int isNew = 0;
                        if ("hidden".equals(item.getVisibility())) {
                            newIcon.setVisibility(View.VISIBLE);
                            isNew = 1;
                        }
                        ChannelDao.getInstance(getActivity()).insertChannel(title, type, name, item.getChannelId(), facets, ishot, isNew, index, item.getFeed());
                    } else {
                        // The user's stored visibility is kept unless either side is fixed, in
                        // which case the server's value is written; the stored isNew flag is kept
                        // in both cases.
                        if (db_item.getVisibility().equals("fixed") || item.getVisibility().equals("fixed")) {
                            ChannelDao.getInstance(getActivity()).updateChannel(title, item.getVisibility(), name, facets, ishot, db_item.getIsNew(), item.getChannelId(), index, item.getFeed());
                        } else {
                            ChannelDao.getInstance(getActivity()).updateChannel(title, db_item.getVisibility(), name, facets, ishot, db_item.getIsNew(), item.getChannelId(), index, item.getFeed());
                        }
                    }
                    index++;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both the error view's retry area and the channel-manage button route here; opening
        // channel management also hides the new-channel icon.
        switch (view.getId()) {
            case R.id.fragment_net_error_subTree_1:
                loadChannels();
                break;
            case R.id.iv_channel_manage:
                StatisticsTracker.trackClick(getActivity(), "homepage", "other", "position", "position", "", "");
                StatisticsTracker.trackEvent(getActivity(), "customizepage");
                ChannelActivity.start(getActivity(), ChannelActivity.class);
                // 去掉首次进入频道提示
                newIcon.setVisibility(View.GONE);
                break;
        }
    }

    private void setupViewPager(boolean isReset) {

        // Does nothing when there are no pages. A new adapter is made each time, and old page
        // listeners are cleared before a new PageChangeListener is added, so a page switch is not
        // reported twice.
        if (pages == null || pages.size() == 0) {
            return;
        }

        pagerAdapter = new FragmentListStatePagerAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.clearOnPageChangeListeners();
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(new TabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {
                pages.get(position).refreshFragment();
            }
        });
        // On a first build, tab 0 is selected and its page is shown; on a reset, the caller picks
        // the tab.
        if (!isReset && pages.size() > 0) {
            tabLayout.setCurrentTab(0);
            pages.get(0).onFragmentPageShow();
        }

        // Tab 0's channel is reported even on a reset, before any skip is applied.
        reportChannelShow(channels.get(0).getChannelId() + "");
        // Keeps every page alive so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(pages.size());
        pageChangeListener = new TabHomeFragment.PageChangeListener();
        viewPager.addOnPageChangeListener(pageChangeListener);
        // When no page has the skip id, nothing is selected, though selectChannel still sends its
        // tracking event.
        selectChannel(skipToId);
        // Hot marks are set or cleared by index over channels.
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).isHot()) {
                tabLayout.showHotMark(i);
            } else {
                tabLayout.hideHotMark(i);
            }
        }
    }

    @Override
    protected void showNetErroView(int resId, int bgResId) {

        // Inflates the error stub into rootView on demand and fills it with the given text and
        // image; tapping it reaches onClick, which retries loadChannels.
        if (rootView == null) {
            return;
        }
        View netErrorView = inflateSubView(rootView, R.id.fragment_net_error_stub_1, R.id.fragment_net_error_subTree_1);
        if (netErrorView != null) {
            netErrorView.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) netErrorView.findViewById(R.id.error_saying_bg_imageview);
            if (imageView != null) {
                imageView.setImageResource(bgResId);
            }
            View subTree1 = netErrorView.findViewById(R.id.fragment_net_error_subTree_1);
            TextView txtMsg = (TextView) netErrorView.findViewById(R.id.error_saying_bg_textview);
            if (txtMsg != null) {
                txtMsg.setText(resId);
            }
            if (subTree1 != null) {
                subTree1.setOnClickListener(this);
            }

        }
    }

    @Override
    protected void dismissNetErroView() {
        // Hides the retry area through getView(), so nothing happens once the view is gone.
        View v = getView();
        if (v == null) {
            return;
        }
        View subTree1 = v.findViewById(R.id.fragment_net_error_subTree_1);
        if (subTree1 != null) {
            subTree1.setVisibility(View.GONE);
        }
    }

    public final void selectChannel(long skipToId) {
        // Counts a tab event on every call. The page whose channel id matches becomes current. The
        // listener's currentPage is set first so onPageScrollStateChanged sees no change, and the
        // hide and show events are sent here instead.
        StatisticsTracker.trackEvent(getActivity(), "home_tab_click_count");
        LogUtils.logDebug("umeng", "home_tab_click_count  计数一次");
        for (int i = 0; i < pages.size(); i++) {
            ChannelItemFragment current = pages.get(i);
            if (current.getChannelId() == skipToId) {
                int previous = viewPager.getCurrentItem();
                if (pageChangeListener != null) {
                    pageChangeListener.currentPage = i;
                }
                viewPager.setCurrentItem(i);
                // Hides the old page only if it differs from the new one and is still within the
                // current page list.
                if (previous != i && previous < pages.size()) {
                    pages.get(previous).onFragmentPageHide();
                }
                current.onFragmentPageShow();
                break;
            }
        }

    }

    @Override
    protected void onRefreshTabHome() {
        // Rebuilds pages from the store and rebinds the pager in reset mode, then reselects the
        // channel the user was on, found by indexOf on channels. If that channel is gone, tab 0 is
        // shown. For example, if currentChannel is at index 3 of the new list, tab 3 is selected
        // and the listener's page is set to 3.
        int index = -1;
        setupPages(2);
        if (channels == null || channels.size() == 0 || pages == null || pages.size() == 0) {
            return;
        }
        setupViewPager(true);
        index = channels.indexOf(currentChannel);
        if (index == -1) {
            tabLayout.setCurrentTab(0);
            pages.get(0).onFragmentPageShow();
        } else {
            tabLayout.setCurrentTab(index);
            pages.get(index).onFragmentPageShow();
            pageChangeListener.currentPage = index;
        }
        LogUtils.logInfo("zry", "TabHomeFragment --- adjustPostion()  index " + index);
    }

    /**
     * Pairs page hide and show events once a swipe settles, and records the selected channel.
     */
    public final class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Index of the page that last received onFragmentPageShow.
         */
        int currentPage = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 0 is ViewPager.SCROLL_STATE_IDLE. For example, after settling from page 1 onto
            // page 2, page 1 is hidden, currentPage becomes 2 and page 2 is shown; settling back
            // on the same page does nothing.
            int page = viewPager.getCurrentItem();
            if (state == 0 && page != currentPage) {   //滑动结束之后执行
                pages.get(currentPage).onFragmentPageHide();
                currentPage = page;
                pages.get(currentPage).onFragmentPageShow();
                LogUtils.logInfo("zry", "TabHomeFragment --- onFragmentPageSelected()");
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Runs as soon as a page is chosen, before the scroll ends; it reports the channel and
            // stores currentChannel for onRefreshTabHome.
            LogUtils.logInfo("zry", "TabHomeFragment --- onPageSelected()");
            ChannelItem item = channels.get(position);
            currentChannel = item;
            reportChannelShow(item.getChannelId() + "");
        }
    }

    private void reportChannelShow(String channelId) {
        // Sends a page-show event and an item-click event for the home page, both carrying the
        // channel id as a string.
        StatisticsTracker.trackPageShow(getActivity(), "homepage", channelId);
        DTClickParaItem dtClickParaItem = new DTClickParaItem();
        dtClickParaItem.setPage("homepage");
        dtClickParaItem.setItemId(channelId);
        dtClickParaItem.setContentType("content");
        dtClickParaItem.setDisplayType("list");
        StatisticsTracker.trackClickItem(getActivity(), dtClickParaItem);
    }

}
