/*
 * Hosts the detail screen of one match: a header bound to the match, plus a tab pager whose pages
 * come from MatchDetailPagerAdapter, which reports back through the HasDataListener callbacks.
 * When the activity is ready, it binds the socket manager and loads extra match data for the
 * video, data and last tabs. It also reports a statistics event by status and picks a starting
 * tab. No-data callbacks and EventBus events then move the pager off empty tabs, update the score
 * header, or hide the chrome in landscape. Share texts and the share dialog are built on the first
 * share tap from the match type, the status and the extra data.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.MatchDetailPagerAdapter;
import com.pelrorex.baofeng.adapter.holder.MatchDetailHeaderInfoHolder;
import com.pelrorex.baofeng.cloud.player.MatchParser;
import com.pelrorex.baofeng.fragment.matchdetail.MatchDataFragment;
import com.pelrorex.baofeng.fragment.matchdetail.MatchGuess258Fragment;
import com.pelrorex.baofeng.listener.HasDataListener;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.live.matchdetail.MatchNewsFragment;
import com.pelrorex.baofeng.match.MatchSocketManager;
import com.pelrorex.baofeng.share.ShareHelper;
import com.pelrorex.baofeng.ui.NoScrollViewPager;
import com.pelrorex.baofeng.ui.ShareImageBaseDialog;
import com.pelrorex.baofeng.ui.ShareMatchDialog;
import com.pelrorex.baofeng.ui.TabLayout.SlidingTabLayout;
import com.pelrorex.baofeng.utils.EventChannels;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.MobLinkUtils;
import com.pelrorex.baofeng.utils.ShareChannelUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.DeftabsItem;
import com.lorririx.durian.common.domain.LiveTypes;
import com.lorririx.durian.common.domain.MatchMoreItem;
import com.lorririx.durian.common.domain.MatchPlayer;
import com.lorririx.durian.common.domain.MatchTeam;
import com.lorririx.durian.common.domain.MatchVarious;
import com.lorririx.durian.common.domain.TeamInfo;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.message.MessageItem;
import com.lorririx.durian.common.domain.message.MessageScoreItem;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.HttpUrl;

/**
 * Listens on the default EventBus only while resumed. EventBus finds the onEvent methods below by
 * their name and parameter type, so renaming them or changing their parameters stops delivery.
 */
public class MatchDetailFragment extends BaseFragment implements HasDataListener, OnEventBusInterface.OnMatchRtTimeHasNoHistoryListener {
    /**
     * The match shown. It is read from the arguments in onCreate, and every later method assumes
     * it is non-null, so the fragment is meant to be created through newInstance with a match.
     */
    BaseMatch match;
    private UmengParaItem umengPara;
    /**
     * Tab name asked for by the caller. When it is non-empty, it overrides the match's default
     * tab, but only for finished and ongoing matches.
     */
    private String tabIndex;
    private RelativeLayout container;
    private ImageView backButton, shareButton;
    private SlidingTabLayout tabLayout;
    NoScrollViewPager viewPager;
    MatchDetailPagerAdapter pagerAdapter;
    private View rootView;
    private ShareMatchDialog shareDialog;
    String shareTitle;
    private String shareContent, shareUrl, shareImageUrl;
    /**
     * Built once in onCreateView. Its timer is stopped in onDestroyView.
     */
    MatchDetailHeaderInfoHolder headerHolder;
    /**
     * Extra data set by parseResponse of the extra request, and null until then. It is kept so a
     * later share tap can use its share texts and background image.
     */
    MatchMoreItem moreItem;
    MessageScoreItem scoreItem;
    private boolean landscape;
    /**
     * Filled asynchronously by fetchMobId. It is added to the share URL only if it arrived before
     * the first share tap.
     */
    private String mobId;
    private String matchStatus;
    /**
     * Each no-data counter lets its callback act on the first call only: it starts at 0, the first
     * call acts and sets it to 1, and later calls are ignored.
     */
    private int videoNoDataCount = 0;
    private int newsNoDataCount = 0;
    private int rtTimeNoHistoryCount = 0;
    private int dataNoDataCount = 0;
    /**
     * Index of the tab chosen at start by selectTab or selectTabFromTabIndex. Swipes don't change
     * it, because the page listener reads the pager into a local variable. The no-data handlers
     * therefore redirect only while the pager is still on the starting tab.
     */
    private int currentTab = 0;

    /**
     * Packs the arguments under the keys that onCreate reads back. The match and the statistics
     * item must be Serializable to go into the Bundle.
     */
    public static MatchDetailFragment newInstance(BaseMatch baseMatch, UmengParaItem umengPara, String tabIndex) {
        MatchDetailFragment detailFragment = new MatchDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("match", baseMatch);
        bundle.putSerializable("intent_from", umengPara);
        bundle.putString("tab_index", tabIndex);
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys here must match the ones written in newInstance. Without arguments, the fields
        // stay null.
        if (getArguments() != null) {
            match = (BaseMatch) getArguments().getSerializable("match");
            umengPara = (UmengParaItem) getArguments().getSerializable("intent_from");
            tabIndex = getArguments().getString("tab_index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation. Inflating, header binding and the mob
        // id request therefore happen once per fragment instance, and a second onCreateView
        // returns the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_match_detail, container, false);
            this.container = (RelativeLayout) rootView.findViewById(R.id.rl_container);
            setImmerseLayout(this.container);
            backButton = (ImageView) rootView.findViewById(R.id.iv_back);
            shareButton = (ImageView) rootView.findViewById(R.id.iv_share);
            backButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);

            tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.title_tablayout);
            viewPager = (NoScrollViewPager) rootView.findViewById(R.id.content_viewpager);
            // Various matches use the header in its non-team mode with their own bind method;
            // player and team matches use the other mode and bindMatch.
            if (match instanceof MatchVarious) {
                headerHolder = new MatchDetailHeaderInfoHolder(rootView, false);
                headerHolder.bindVariousMatchView(match);
            } else {
                headerHolder = new MatchDetailHeaderInfoHolder(rootView, true);
                headerHolder.bindMatch(match);
            }

            fetchMobId();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hands the activity and the match to the shared socket manager before the pages are
        // built.
        MatchSocketManager.getInstance().bindMatch(getActivity(), match);

        // The adapter receives this fragment as its HasDataListener, so pages report empty content
        // through the onXxxNoData methods below.
        pagerAdapter = new MatchDetailPagerAdapter(getChildFragmentManager(), match, umengPara, this);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive. Pages that are not on
        // screen stay created and can still receive the extra data handed out in onSuccess.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.info("MatchDetailFragment", "SuS position = " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Local copy of the pager position. It shadows the field, so swipes leave the
                // currentTab field unchanged.
                final int currentTab = viewPager.getCurrentItem();
                // Acts once the pager settles. Leaving for any non-video page tells the video
                // players to close, and the settled page is then told it is shown.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    //需要通知正在播放直播的地方消失啊
                    BaseFragment baseFragment = pagerAdapter.getFragments().get(currentTab);
                    if (!(baseFragment instanceof TabMatchVideoFragment)) {
                        EventBus.getDefault().post(new OnEventBusInterface.SingleVideoDestroyEvent());
                        EventBus.getDefault().post(new OnEventBusInterface.TabVideoChannelPageChangeEvent());
                    }
                    baseFragment.onFragmentPageShow();
                }
            }
        });

        // Status is cached once here and later read by applyCurrentTab; later changes to the match
        // object's status don't reach it.
        matchStatus = match.getStatus();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("id", String.valueOf(match.getId()));
        // Loads the extra match data. parseResponse stores the parsed item in moreItem, so the
        // share dialog can see it even if onSuccess returns early.
        HttpClient3.get("http://api.matchapp.example/api/v3/android/event/match/extra", param, new HttpClient3.HttpCallback<MatchMoreItem>() {
            @Override
            public MatchMoreItem parseResponse(String data) {
                moreItem = MatchParser.parseMatchMore(data);
                return moreItem;
            }

            @Override
            public void onSuccess(MatchMoreItem data) {
                // Results that arrive after the fragment is detached are dropped.
                if (isAdded()) {
                    if (data != null && pagerAdapter != null) {
                        // Each find method returns 0 when its page type is missing, so the
                        // instanceof checks keep a result from reaching the wrong page. The last
                        // tab gets the stats only when a stats URL is present, but it always gets
                        // the etype.
                        final BaseFragment fragment = pagerAdapter.getFragments().get(findLastTabIndex());
                        if (fragment instanceof MatchNoLiveChatFragment) {
                            MatchNoLiveChatFragment noLiveChatFragment = (MatchNoLiveChatFragment) fragment;
                            if (data != null) {
                                String statsURL = data.getStats_url();
                                if (!TextUtils.isEmpty(statsURL)) {
                                    noLiveChatFragment.updateStats(data, false);
                                }
                                noLiveChatFragment.updateEtype(data.getEtype());
                            }
                        }

                        final BaseFragment videoFragment = pagerAdapter.getFragments().get(findVideoTabIndex());
                        if (videoFragment instanceof TabMatchVideoFragment) {
                            ((TabMatchVideoFragment) videoFragment).onMatchMoreLoaded(data);
                        }

                        BaseFragment dataFragment = pagerAdapter.getFragments().get(findDataTabIndex());
                        if (dataFragment instanceof MatchDataFragment) {
                            ((MatchDataFragment) dataFragment).onMoreInfoSucc(data);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure, only the video page is told that no replay exists; the other pages
                // get nothing.
                if (isAdded() && pagerAdapter != null) {
                    final BaseFragment videoFragment = pagerAdapter.getFragments().get(findVideoTabIndex());
                    if (videoFragment instanceof TabMatchVideoFragment) {
                        ((TabMatchVideoFragment) videoFragment).onNoReplayAvailable();
                    }
                }
            }
        });

        //其他统计.
        if (TextUtils.equals(matchStatus, "finished")) {
            // Reports a detail-page statistics event whose value depends on status. Finished,
            // ongoing and not-started matches each have their own value, and any other status
            // reports nothing.
            StatisticsTracker.reportUmengEventWithPara(getActivity(), "detail_match", "af_live");
        } else if (TextUtils.equals(matchStatus, "ongoing")) {
            // Only ongoing player and team matches request the current score status, and a parsed
            // result updates the header.
            if (match instanceof MatchPlayer || match instanceof MatchTeam) {
                // match one message
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", String.valueOf(match.getId()));
                HttpClient3.get("http://fast.api.matchapp.example/api/v1/match/status", params, new HttpClient3.HttpCallback<MessageScoreItem>() {

                    @Override
                    public MessageScoreItem parseResponse(String data) {
                        // The parsed score is stored in scoreItem as well as returned.
                        scoreItem = MatchParser.parseScoreMessage(match, data);
                        return scoreItem;
                    }

                    @Override
                    public void onSuccess(MessageScoreItem data) {
                        if (isAdded()) {
                            if (data != null) {
                                headerHolder.updateMessageScore(match, data);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (!isAdded()) {
                        }
                    }
                });
            }
            StatisticsTracker.reportUmengEventWithPara(getActivity(), "detail_match", "live0");
        } else if (TextUtils.equals(matchStatus, "notstarted")) {
            StatisticsTracker.reportUmengEventWithPara(getActivity(), "detail_match", "bf_live");
        }

        // Initial tab: the match's default tab for its status, unless a requested tab name
        // overrides it. A missing DeftabsItem is replaced by a fresh one so its getters can still
        // be called.
        BaseMatch baseMatch = match;
        String status = baseMatch.getStatus();
        DeftabsItem tabsItem = baseMatch.getDefTabs();
        if (tabsItem == null) {
            tabsItem = new DeftabsItem();
        }
        if (TextUtils.equals(status, "finished")) {
            if (!selectTabFromTabIndex()) {
                selectTab(tabsItem.getAfter());
            }
        } else if (TextUtils.equals(status, "ongoing")) {
            if (!selectTabFromTabIndex()) {
                selectTab(tabsItem.getDuring());
            }
        } else if (TextUtils.equals(status, "notstarted")) {
            // Not-started matches always use their default tab; a requested tab name is not
            // consulted here.
            selectTab(tabsItem.getBefore());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register and unregister are paired with resume and pause, so events posted while the
        // fragment is paused are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 根据是否有跳转tabs参数来判断是否跳转到相应的tab
     *
     * @return true-有参数 false-未跳转 默认选择0
     */
    private boolean selectTabFromTabIndex() {
        // getTabIndex maps the name to a page index. As in selectTab, a video page chosen this way
        // is marked as shown.
        if (!TextUtils.isEmpty(tabIndex)) {
            currentTab = pagerAdapter.getTabIndex(tabIndex);
            applyCurrentTab();
            BaseFragment fragment = pagerAdapter.getFragments().get(currentTab);
            if (fragment instanceof TabMatchVideoFragment) {
                ((TabMatchVideoFragment) fragment).markPageShown();
            }
            return true;
        }
        return false;
    }

    private void fetchMobId() {
        // Requests the id only while none is known. The callback may come later and stores the id
        // whenever it arrives.
        if (TextUtils.isEmpty(mobId)) {
            MobLinkUtils.fetchMatchMobId(match, new MobLinkUtils.MobIdCallback() {
                @Override
                public void onMobId(String mobId) {
                    MatchDetailFragment.this.mobId = mobId;
                }
            });
        }
    }

    /**
     * 如果选中的是播放tab，需要判断当前是否有播放源，如果没有则
     * 团队比赛选择数据tab，否则选择最后一个tab.
     */
    private void applyCurrentTab() {
        // The check for something to play runs only for tab 0 with a status the adapter treats as
        // active. Any other chosen tab is applied as is.
        if (currentTab == 0 && MatchDetailPagerAdapter.isActiveStatus(matchStatus)) {
            boolean isOnGoing = false;
            String status = match.getStatus();
            long startTime = match.getStart_tm();
            // The stream start time falls back to the match start time when it is 0.
            long mustStartTi = match.getLiveStreamTm();
            if (mustStartTi == 0) {
                mustStartTi = startTime;
            }
            LiveTypes liveTypes = match.getLiveTypes();
            ArrayList<?> streams = match.getStreams();
            ArrayList<?> stream3rds = match.getStream3rd();
            // Before the stream start time, a not-started match is playable if its own streams are
            // enabled and present, or its third-party streams are enabled and present. An ongoing
            // match counts only if third-party streams are present. Example: not started, server
            // time 1000, stream time 0, start 1200, own streams off, third-party on with two
            // entries: the match is playable, so tab 0 stays.
            if (TextUtils.equals(status, "notstarted") && TimeFormatter.getServerTimeSeconds() < mustStartTi) {
                if (liveTypes != null && liveTypes.getStream() == 1 && streams != null && streams.size() > 0) {
                    isOnGoing = true;
                } else if (liveTypes != null && liveTypes.getStream3rd() == 1 && stream3rds != null && stream3rds.size() > 0) {
                    isOnGoing = true;
                }
            } else if (TextUtils.equals(status, "ongoing")) {
                if (stream3rds != null && stream3rds.size() > 0) {
                    isOnGoing = true;
                }
            }
            // With nothing to play, team matches go to the data tab and other matches to the last
            // tab, for example index 3 of four pages.
            if (!isOnGoing) {
                if (match instanceof MatchTeam) {
                    currentTab = findDataTabIndex();
                } else {
                    currentTab = findLastTabIndex();
                }
            }
        }
        viewPager.setCurrentItem(currentTab);
        // Setting the page that is already current causes no scroll state change. For tab 0, the
        // page listener's work is therefore repeated here after one second.
        if (currentTab == 0) {
            //viewpager没有触发pagescroll
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseFragment baseFragment = pagerAdapter.getFragments().get(0);
                    if (!(baseFragment instanceof TabMatchVideoFragment)) {
                        EventBus.getDefault().post(new OnEventBusInterface.SingleVideoDestroyEvent());
                        EventBus.getDefault().post(new OnEventBusInterface.TabVideoChannelPageChangeEvent());
                    }
                    baseFragment.onFragmentPageShow();
                }
            }, 1000);
        }
    }

    /**
     * An empty tab name selects tab 0; otherwise the adapter maps the name to an index.
     * applyCurrentTab may still move away from tab 0.
     */
    private void selectTab(String tab) {
        if (TextUtils.isEmpty(tab)) {
            currentTab = 0;
        } else {
            currentTab = pagerAdapter.getTabIndex(tab);
        }
        applyCurrentTab();
        BaseFragment fragment = pagerAdapter.getFragments().get(currentTab);
        if (fragment instanceof TabMatchVideoFragment) {
            ((TabMatchVideoFragment) fragment).markPageShown();
        }
    }

    /**
     * Opens a web page in the fl_public container through the activity's fragment manager, not
     * this fragment's child manager. HttpUrl adds the match id and login token as encoded query
     * parameters. The transaction joins the back stack so Back removes the page, and
     * commitAllowingStateLoss avoids the exception a plain commit throws after state is saved.
     */
    public void onEventMainThread(OnEventBusInterface.ShowPublicViewEvent event) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            String userToken = LoginUtils.getLoginString(activity, "login_user_token");
            String url = HttpUrl.parse("http://m.matchapp.example/v2.0/lottery/match/ongoing").newBuilder()
                    .addQueryParameter("match_id", String.valueOf(match.getId()))
                    .addQueryParameter("usertoken", userToken)
                    .build().toString();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fl_public, WebPageFragment.newInstance(url, "", 2, true));
            fragmentTransaction.addToBackStack(WebPageFragment.class.getName());
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Switches to the first MatchGuess258Fragment page, or to page 0 when there is none. Because
     * the method is named onEvent, EventBus delivers it on the posting thread.
     */
    public void onEvent(MatchNoLiveChatFragment.NoLiveChatEvent event) {
        LogUtils.debug("mt","event got");
        if (pagerAdapter != null && pagerAdapter.getCount()>0) {
                int index = 0;
                for (int i = 0; i < pagerAdapter.getCount(); i++){
                    if (pagerAdapter.getItem(i) != null && pagerAdapter.getItem(i) instanceof MatchGuess258Fragment){
                        index = i;
                        break;
                    }
                }
            viewPager.setCurrentItem(index);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the header's timer when the view goes away.
        headerHolder.cancelTimer();
    }

    /**
     * Updates the header score from a live message on phones only; on tablets the message is
     * ignored here. The message is cast to MessageScoreItem.
     */
    public void onEventMainThread(OnEventBusInterface.MatchScoreEvent event) {
        LogUtils.warn("kls","比赛详情页获得比赛消息");
        MessageItem scoreItem = event.messageItem;
        if (!DensityUtils.isTablet(getActivity())) {
            headerHolder.updateMessageScore(match, (MessageScoreItem) scoreItem);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.iv_share:
                // The dialog and the share texts are built on the first tap only and then reused.
                // Later changes to status, extra data or mob id don't reach an existing dialog.
                if (shareDialog == null) {
                    fetchMobId();
                    String status = match.getStatus();
                    // For finished matches, the extra data's after-match share texts, if any, are
                    // added to the title after a space and replace the default content.
                    if (TextUtils.equals(status, "finished")) {
                        // 获取结束后的运营信息
                        String post_title = "";
                        String share_content = "";
                        if (moreItem != null) {
                            MatchMoreItem.Sharings moreOperations = moreItem.getSharings();
                            if (moreOperations != null) {
                                MatchMoreItem.Sharings.Content challenges = moreOperations.getAfter();
                                if (challenges != null) {
                                    post_title = challenges.getTitle();
                                    share_content = challenges.getBody();
                                }
                            }
                        }

                        if (TextUtils.equals(match.getType(), "matchvarious")) {
                            shareTitle = getString(R.string.share_match_end_title, match.getTitle()) + (TextUtils.isEmpty(post_title) ? "" : " " + post_title);
                            shareContent = match.getTitle() + "," + (TextUtils.isEmpty(share_content) ? getString(R.string.share_match_end_content) : share_content);
                        } else {
                            if (TextUtils.equals(match.getType(), "matchplayer")) {
                                MatchPlayer matchplayer = (MatchPlayer) match;
                                // The title format receives player 1's name, both scores as
                                // strings, then player 2's name. Team matches below use the same
                                // format.
                                shareTitle = String.format(getString(R.string.share_match_end_team), matchplayer.getPlayer1().getName(), "" + matchplayer.getPlayer1().getScore(), ""
                                        + matchplayer.getPlayer2().getScore(), matchplayer.getPlayer2().getName()) + (TextUtils.isEmpty(post_title) ? "" : " " + post_title);
                            } else {
                                MatchTeam matchTeam = (MatchTeam) match;
                                shareTitle = String.format(getString(R.string.share_match_end_team), matchTeam.getTeam1().getName(), "" + matchTeam.getTeam1().getScore(), ""
                                        + matchTeam.getTeam2().getScore(), matchTeam.getTeam2().getName()) + (TextUtils.isEmpty(post_title) ? "" : " " + post_title);
                            }
                            shareContent = match.getBrief() + "," + (TextUtils.isEmpty(share_content) ? getString(R.string.share_match_end_content) : share_content);
                        }
                        // The share URL carries the match id and type; a missing type gives an
                        // empty value.
                        shareUrl = "http://api.matchapp.example/api/v3/android/share?id=" + match.getId() + "&type=" + (TextUtils.isEmpty(match.getType()) ? "" : match.getType());

                        // Uses the background image from the extra data when present, otherwise a
                        // fixed default icon.
                        if (moreItem != null && !TextUtils.isEmpty(moreItem.getBgimage())) {
                            shareImageUrl = moreItem.getBgimage();
                        } else {
                            shareImageUrl = "http://static.matchapp.example/icon/share.png";
                        }
                    } else if (TextUtils.equals(status, "ongoing")) {
                        // 进行中的分享
                        String post_title = "";
                        // For ongoing matches, the during-match share texts are used, and the
                        // title names both sides without scores.
                        String share_content = "";
                        if (moreItem != null) {
                            MatchMoreItem.Sharings operation = moreItem.getSharings();
                            if (operation != null) {
                                MatchMoreItem.Sharings.Content challenges = operation.getDuring();
                                if (challenges != null) {
                                    post_title = challenges.getTitle();
                                    share_content = challenges.getBody();
                                }
                            }
                        }

                        if (TextUtils.equals(match.getType(), "matchvarious")) {
                            shareTitle = getString(R.string.share_live_various_match_title_no_video, match.getTitle()) + (TextUtils.isEmpty(post_title) ? "" : " " + post_title);
                            shareContent = match.getTitle() + "," + (TextUtils.isEmpty(share_content) ? getString(R.string.share_live_match_content) : share_content);
                        } else {
                            // 标准比赛
                            shareContent = match.getBrief() + "," + (TextUtils.isEmpty(share_content) ? getString(R.string.share_live_match_content) : share_content);
                            if (TextUtils.equals(match.getType(), "matchplayer")) {
                                // 个人
                                MatchPlayer matchPlayer = (MatchPlayer) match;
                                shareTitle = getString(R.string.share_live_match_title_no_video, matchPlayer.getPlayer1().getName(), matchPlayer.getPlayer2().getName()) + (TextUtils.isEmpty(post_title) ? "" : " " + post_title);
                            } else {
                                //队员
                                TeamInfo team1 = ((MatchTeam) match).getTeam1();
                                TeamInfo team2 = ((MatchTeam) match).getTeam2();
                                shareTitle = getString(R.string.share_live_match_title_no_video, team1.getName(), team2.getName()) + (TextUtils.isEmpty(post_title) ? "" : " " + post_title);
                            }
                        }
                        shareUrl = "http://api.matchapp.example/api/v3/android/share?id=" + match.getId() + "&type=" + (TextUtils.isEmpty(match.getType()) ? "" : match.getType());

                        if (moreItem != null && !TextUtils.isEmpty(moreItem.getBgimage())) {
                            shareImageUrl = moreItem.getBgimage();
                        } else {
                            shareImageUrl = "http://static.matchapp.example/icon/share.png";
                        }
                    } else {
                        // 未开始
                        String post_title = "";
                        // For not-started matches, the before-match share texts are used, and the
                        // title starts with the start time.
                        String share_content = "";
                        if (moreItem != null) {
                            MatchMoreItem.Sharings operation = moreItem.getSharings();
                            if (operation != null) {
                                MatchMoreItem.Sharings.Content challenges = operation.getBefore();
                                if (challenges != null) {
                                    post_title = challenges.getTitle();
                                    share_content = challenges.getBody();
                                }
                            }
                        }

                        // start_tm is in seconds and is scaled to milliseconds. The date string
                        // only tests whether the match is today: a match today shows hour and
                        // minute, any other day shows month, day and time.
                        String shareDate = TimeFormatter.formatMillis(match.getStart_tm() * 1000, "MM月dd日 HH:mm");
                        String matchDate = TimeFormatter.formatMillis(match.getStart_tm() * 1000, "yyyy-MM-dd");
                        if (TimeFormatter.isToday(matchDate)) {
                            shareDate = TimeFormatter.formatMillis(match.getStart_tm() * 1000, "HH:mm");
                        }
                        // This branch chooses by instanceof, while the finished and ongoing
                        // branches compare the type string.
                        if (match instanceof MatchVarious) {
                            shareTitle = shareDate + getString(R.string.share_live_various_match_title_no_video1, match.getTitle()) + (TextUtils.isEmpty(post_title) ? "" : " " + post_title);
                            shareContent = match.getTitle() + "," + (TextUtils.isEmpty(share_content) ? getString(R.string.share_live_match_content) : share_content);
                        } else {
                            String matchTitle;
                            if (match instanceof MatchTeam) {
                                MatchTeam team = (MatchTeam) match;
                                matchTitle = team.getTeam1().getName() + " VS " + team.getTeam2().getName();
                            } else {
                                MatchPlayer player = (MatchPlayer) match;
                                matchTitle = player.getPlayer1().getName() + " VS " + player.getPlayer2().getName();
                            }
                            shareTitle = shareDate + getString(R.string.share_live_various_match_title_no_video1, matchTitle) + (TextUtils.isEmpty(post_title) ? "" : " " + post_title);
                            shareContent = match.getBrief() + "," + (TextUtils.isEmpty(share_content) ? getString(R.string.share_live_match_content) : share_content);
                        }
                        if (moreItem != null && !TextUtils.isEmpty(moreItem.getBgimage())) {
                            shareImageUrl = moreItem.getBgimage();
                        } else {
                            shareImageUrl = "http://static.matchapp.example/icon/share.png";
                        }
                        shareUrl = "http://api.matchapp.example/api/v3/android/share?id=" + match.getId() + "&type=" + (TextUtils.isEmpty(match.getType()) ? "" : match.getType());
                    }

                    // Dialog title: the match title for various matches, otherwise the two names
                    // joined with VS.
                    String title = match.getTitle();
                    if (!TextUtils.equals(match.getType(), "matchvarious")) {
                        if (TextUtils.equals(match.getType(), "matchplayer")) {
                            MatchPlayer player = (MatchPlayer) match;
                            title = player.getPlayer1().getName() + " VS " + player.getPlayer2().getName();
                        } else {
                            TeamInfo team1 = ((MatchTeam) match).getTeam1();
                            TeamInfo team2 = ((MatchTeam) match).getTeam2();
                            title = team1.getName() + " VS " + team2.getName();
                        }
                    }

                    // Stream count passed to the dialog: -1 when own streams exist, the number of
                    // third-party streams when only those exist, otherwise 0. Example: no own
                    // streams and three third-party streams give 3.
                    int streamCount;
                    if (match.getStreams() != null && match.getStreams().size() > 0) {
                        streamCount = -1;
                    } else if (match.getStream3rd() != null && match.getStream3rd().size() > 0) {
                        streamCount = match.getStream3rd().size();
                    } else {
                        streamCount = 0;
                    }
                    // The mob id is added to the field, which is then copied into a local variable
                    // of the same name for the dialog.
                    if (!TextUtils.isEmpty(mobId)) {
                        shareUrl += ("&mobid=" + mobId);
                    }
                    FragmentActivity activity = getActivity();
                    String shareUrl = this.shareUrl;
                    // The fallback runs opposite to applyCurrentTab here: the start time is used
                    // unless a stream time is set.
                    long mustStartTi = match.getStart_tm();
                    long newStartTime = match.getLiveStreamTm();
                    if (newStartTime != 0) {
                        mustStartTi = newStartTime;
                    }
                    String id = String.valueOf(match.getId());
                    String eventChannelName = EventChannels.getChannelName(match.getEventId());
                    // When the channel name is known, it is wrapped as dash, space, name, space,
                    // dash; otherwise it is empty.
                    if (!TextUtils.isEmpty(eventChannelName)) {
                        eventChannelName = "- " + eventChannelName + " -";
                    } else {
                        eventChannelName = "";
                    }
                    shareDialog = new ShareMatchDialog(activity, title, streamCount,shareUrl, mustStartTi, id, eventChannelName, new ShareImageBaseDialog.ShareTargetListener() {
                        @Override
                        public void onTargetSelected(String platform) {
                            // Each chosen platform reports a click with its channel code, then
                            // shares the image stored at the per-match share path.
                            DTClickParaItem paraItem = new DTClickParaItem("separatepage", "matchdetail", "function", "share", match.getDTType(), String.valueOf(match.getId()));
                            paraItem.setCurstatus("bf_live");
                            paraItem.setThiratype(ShareChannelUtils.getChannelCode(platform));
                            StatisticsTracker.reportClickItem(getContext(), paraItem);
                            String path = FileUtils.getShareImagePath(getActivity(), String.valueOf(match.getId()));

                            // QQ and QZone receive the app name as title; other platforms receive
                            // the built share title.
                            if (QZone.NAME.equals(platform) || QQ.NAME.equals(platform)) {
                                ShareHelper.shareToPlatform(getActivity(), getString(R.string.app_name), "", "", path, platform);
                            } else {
                                ShareHelper.shareToPlatform(getActivity(), shareTitle, "", "", path, platform);
                            }
                        }
                    });
                }

                // Showing is skipped while the dialog is already visible, so repeated taps keep a
                // single dialog.
                if (!shareDialog.isShowing()) {
                    shareDialog.show();
                }
                break;
        }
    }

    @Override
    public void onNewsHasData() {
    }

    /**
     * Acts on the first call only. If the start tab is the chat-result or news tab, the pager
     * moves to the data tab for team matches or the last tab otherwise. Only the pager moves;
     * currentTab keeps its value.
     */
    @Override
    public void onNewsNoData() {
        if (newsNoDataCount <= 0) {
            if (currentTab == findRtLiveOrNewsTabIndex()) {
                int index = findLastTabIndex();
                if (match instanceof MatchTeam) {
                    index = findDataTabIndex();
                }
                viewPager.setCurrentItem(index);
            }
            newsNoDataCount = newsNoDataCount + 1;
        }
    }

    /**
     * Returns the first page that is a MatchNoLiveResultChatFragment or a MatchNewsFragment, or 0
     * when neither exists. A missing page can't be told apart from a match on page 0.
     */
    private int findRtLiveOrNewsTabIndex() {
        int index = 0;
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (pagerAdapter.getItem(i) != null && (pagerAdapter.getItem(i) instanceof MatchNoLiveResultChatFragment || pagerAdapter.getItem(i) instanceof MatchNewsFragment)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onVideoHasData() {

    }

    /**
     * Follows the same one-shot rule as onNewsNoData, applied to the video tab.
     */
    @Override
    public void onVideoNoData() {
        if (videoNoDataCount <= 0) {
            if (currentTab == findVideoTabIndex()) {
                int index = findLastTabIndex();
                if (match instanceof MatchTeam) {
                    index = findDataTabIndex();
                }
                viewPager.setCurrentItem(index);
            }
            videoNoDataCount = videoNoDataCount + 1;
        }
    }

    /**
     * Returns the index of the first video page, or 0 if there is none. Example: pages news,
     * video, data give 1.
     */
    final int findVideoTabIndex() {
        int index = 0;
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (pagerAdapter.getItem(i) != null && pagerAdapter.getItem(i) instanceof TabMatchVideoFragment) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Team matches stay on an empty data tab; other matches move from it to the last tab, once
     * only.
     */
    @Override
    public void onDataNoData() {
        if (dataNoDataCount <= 0) {
            if (currentTab == findDataTabIndex() && !(match instanceof MatchTeam)) {
                int index = findLastTabIndex();
                viewPager.setCurrentItem(index);
            }
            dataNoDataCount = dataNoDataCount + 1;
        }
    }

    /**
     * Returns the index of the first MatchDataFragment page, or 0 if there is none.
     */
    final int findDataTabIndex() {
        int index = 0;
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (pagerAdapter.getItem(i) != null && pagerAdapter.getItem(i) instanceof MatchDataFragment) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Acts once only. If the start tab is the chat-or-news tab and that page is a chat-result
     * page, the pager moves to the last tab; a news page at that index stays.
     */
    @Override
    public void onEventMainThread(OnEventBusInterface.MatchRtTimeHasNoHistoryEvent event) {
        if (rtTimeNoHistoryCount <= 0) {
            if (currentTab == findRtLiveOrNewsTabIndex()) {
                BaseFragment baseFragment = pagerAdapter.getFragments().get(currentTab);
                if (baseFragment instanceof MatchNoLiveResultChatFragment) {
                    viewPager.setCurrentItem(findLastTabIndex());
                }
            }
            rtTimeNoHistoryCount = rtTimeNoHistoryCount + 1;
        }
    }

    /**
     * Returns the last page index, which is count minus one; for example, five pages give 4, and
     * an empty adapter gives 0.
     */
    final int findLastTabIndex() {
        return pagerAdapter.getCount() > 0 ? (pagerAdapter.getCount() - 1) : 0;
    }

    /**
     * Landscape hides the header container and the tab strip and locks swiping; portrait reverses
     * this. The flag is also what onKeyDown returns for non-video pages.
     */
    public void onEventMainThread(OnEventBusInterface.RotateEvent event) {
        landscape = event.isLandscape();
        if (landscape) {
            container.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            viewPager.setNoScroll(true);
        } else {
            container.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setNoScroll(false);
        }
    }

    /**
     * Hides the chrome like a landscape RotateEvent but leaves the landscape flag unchanged, so
     * onKeyDown's result is not affected.
     */
    public void onEventMainThread(OnEventBusInterface.VideoChange2LandscapeEvent event) {
        container.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        viewPager.setNoScroll(true);
    }

    public void onEventMainThread(OnEventBusInterface.VideoChange2PortraitEvent event) {
        container.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setNoScroll(false);
    }


    /**
     * Keys go to the video page when it is current. An exception while looking up the page is
     * printed and the key falls through. Otherwise the key counts as consumed only in landscape.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            final int currentTab = this.viewPager.getCurrentItem();
            final BaseFragment baseFragment = pagerAdapter.getFragments().get(currentTab);
            if (baseFragment instanceof TabMatchVideoFragment) {
                return ((TabMatchVideoFragment) baseFragment).onKeyDown(keyCode, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return landscape;
    }
}
