/*
 * Hosts a match's tabbed pages from MatchPagerAdapter, including a MatchResultFragment and a
 * PlayChatFragment, and relays events between them and the host's MatchUpdateListener. The
 * MatchInfo travels in the arguments Bundle from newInstance and is read back in onViewCreated,
 * where the pager is built; the methods that reach into the pages depend on that having run. Like
 * and share events from the chat page update the result page and, only while a listener is set,
 * are written into matchInfo and reported upward.
 */
package com.pelrorex.baofeng.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvilin.statistics.StatisticsAgent;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.MatchPagerAdapter;
import com.pelrorex.baofeng.bean.MatchInfo;
import com.lorririx.durian.common.domain.message.MessageItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.LogUtils;

public class MatchContentFragment extends BaseFragment implements MatchResultFragment.VideoSelectListener, PlayChatFragment.ChatMessageListener {
    private MatchUpdateListener listener;
    private TabLayout tabLayout;
    private MatchPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private View rootView;
    private MatchInfo matchInfo;

    public static MatchContentFragment newInstance(MatchInfo info) {
        MatchContentFragment fragment = new MatchContentFragment();
        Bundle args = new Bundle();
        // Kept in the arguments Bundle so it survives fragment recreation; onViewCreated reads it
        // back under the same key.
        args.putSerializable("matchInfo", info);
        fragment.setArguments(args);
        return fragment;
    }

    public final void setListener(MatchUpdateListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.matchcontent_fragment, container, false);
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        matchInfo = (MatchInfo) getArguments().getSerializable("matchInfo");

        tabLayout = (TabLayout) rootView.findViewById(R.id.title_tablayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = (ViewPager) rootView.findViewById(R.id.content_viewpager);
        pagerAdapter = new MatchPagerAdapter(getChildFragmentManager(), matchInfo, this);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two off-screen pages on each side alive instead of the default one.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Asks the result page to choose the video for ts; the statistics event tagged with the match
     * id is sent only when a video is found.
     */
    public final VideoItem getNextVideo(long ts) {
        MatchResultFragment fragment = (MatchResultFragment) pagerAdapter.getMatchFragment();
        LogUtils.log("MatchContentFragment", "SuS--> getNextVideo: " + fragment);
        VideoItem item = fragment.selectVideo(ts);
        if (item != null) {
            StatisticsAgent.onEvent(getActivity(), "match_video_click", "" + matchInfo.getId());
            LogUtils.d("umeng", "match_video_click" + "  计数一次 " + "MATCHID 是 " + matchInfo.getId());
        }
        return item;
    }

    @Override
    public final void onVideoPlay(VideoItem item) {
        if (listener != null) {
            listener.onVideoPlayed(item);
        }
    }

    @Override
    public final void onVideoClick(VideoItem item) {
        if (listener != null) {
            listener.onVideoSelected(item);
        }
    }

    @Override
    public final void onItemLiked(MessageItem item) {
        MatchResultFragment fragment = (MatchResultFragment)
                pagerAdapter.getMatchFragment();
        // Nothing happens when the result page is missing; when it exists it is updated even with
        // no listener, but matchInfo is written only when a listener is there to report to.
        if (fragment != null) {
            fragment.updateLikes(item.getTeamInfo());
            if (listener != null) {
                matchInfo.getTeam1().setLikes(item.getTeamInfo().getTeam1_id());
                matchInfo.getTeam2().setLikes(item.getTeamInfo().getTeam2_id());
                listener.onMatchLikesChanged(matchInfo);
            }
        }
    }

    @Override
    public final void onItemShared(MessageItem item) {
        MatchResultFragment fragment = (MatchResultFragment)
                pagerAdapter.getMatchFragment();
        if (fragment != null) {
            fragment.updateScore(item.getTeamInfo());
            if (listener != null) {
                matchInfo.getTeam1().setScore(item.getTeamInfo().getTeam1_id());
                matchInfo.getTeam2().setScore(item.getTeamInfo().getTeam2_id());
                listener.onMatchScoreChanged(matchInfo);
            }
        }
    }

    /**
     * Implemented by the host to receive video choices and changes to match score and likes.
     */
    public interface MatchUpdateListener {
        void onMatchScoreChanged(MatchInfo info);

        void onVideoSelected(VideoItem item);

        void onMatchLikesChanged(MatchInfo info);

        void onVideoPlayed(VideoItem item);
    }

    public void onClickSendDanmu(String message) {
        // Returns early while the fragment is not added, when there are no pages to reach.
        if (!isAdded()) {
            return;
        }
        // A finished match drops the message; any other status sends it through the chat page if
        // that page exists.
        if (matchInfo.getStatus().equals("finished")) {
            //比赛已结束，不能发送弹幕
        } else {
            PlayChatFragment chatFragment = (PlayChatFragment) pagerAdapter.getChatFragment();
            if (chatFragment != null) {
                chatFragment.sendBarrageText(message);
            }
        }
    }

    public final boolean isChatReady() {
        if (!isAdded()) {
            return false;
        }
        PlayChatFragment chatFragment = (PlayChatFragment) pagerAdapter.getChatFragment();
        // Ready only when the chat page exists and ensureLoggedIn returns true; ensureLoggedIn is
        // called only if the page exists.
        return chatFragment != null && chatFragment.ensureLoggedIn();
    }
}
