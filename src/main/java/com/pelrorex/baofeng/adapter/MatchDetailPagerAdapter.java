/*
 * Builds all the tab pages of a match detail screen in the constructor, based on the match's
 * status, sport type and live types. Titles and tab tags are appended in one pass and fragments in
 * a second pass. The two lists line up only because both passes follow the same order and
 * conditions. getCount uses titles while getItem indexes fragments. getTabIndex turns a tag into a
 * page index.
 */
package com.pelrorex.baofeng.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import com.pelrorex.baofeng.bean.WebViewItem;
import com.pelrorex.baofeng.fragment.BaseFragment;
import com.pelrorex.baofeng.fragment.MatchNoLiveChatFragment;
import com.pelrorex.baofeng.fragment.MatchNoLiveResultChatFragment;
import com.pelrorex.baofeng.fragment.TabMatchVideoFragment;
import com.pelrorex.baofeng.fragment.WebCommonFragment;
import com.pelrorex.baofeng.fragment.matchdetail.MatchDataFragment;
import com.pelrorex.baofeng.fragment.matchdetail.MatchLiveSourceFragment;
import com.pelrorex.baofeng.fragment.matchdetail.MatchOddsFragment;
import com.pelrorex.baofeng.fragment.matchdetail.MatchTopicFragment;
import com.pelrorex.baofeng.listener.HasDataListener;
import com.pelrorex.baofeng.live.matchdetail.MatchNewsFragment;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.LiveTypes;
import com.lorririx.durian.common.domain.UmengParaItem;

import java.util.ArrayList;
import java.util.List;

public final class MatchDetailPagerAdapter extends FragmentPagerAdapter {

    /**
     * True for "ongoing", "notstarted" and "postponed". Any other status, including null, counts
     * as inactive and leaves out the live source tab.
     */
    public static boolean isActiveStatus(String status) {
        return TextUtils.equals(status, "ongoing") || TextUtils.equals(status, "notstarted") || TextUtils.equals(status, "postponed");
    }

    public List<String> titles = new ArrayList<>();
    private BaseMatch match;
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<String> tabTags = new ArrayList<>();
    private UmengParaItem umengPara;
	private HasDataListener dataListener;

	public int getTabIndex(String tag) {
		// An unknown tag falls back to index 0, the first tab. For example, "odds" on a match that
		// is neither football nor basketball returns 0.
		int idx = tabTags.indexOf(tag);
		return idx < 0 ? 0 : idx;
	}

	public MatchDetailPagerAdapter(FragmentManager fm, BaseMatch match, UmengParaItem
			umengParaItem, HasDataListener dataListener) {
        super(fm);
        this.match = match;
        this.umengPara = umengParaItem;
		this.dataListener = dataListener;
        String status = this.match.getStatus();
        LiveTypes liveTypes = this.match.getLiveTypes();
        // The live source tab, when present, comes first and shifts every later tab by one. For
        // example, an ongoing football match has seven tabs with "chat" at index 6, while a
        // finished one has six tabs with "chat" at 5.
        if (isActiveStatus(status)) {
            titles.add("直播源");
            fragments.add(MatchLiveSourceFragment.newInstance(this.match));
			tabTags.add("live_source");
        }

        titles.add("赛况");
        titles.add("视频");
        titles.add("数据");
        titles.add("竞彩");
        tabTags.add("news");
        tabTags.add("video");
        tabTags.add("stats");
        tabTags.add("quiz");

        if(TextUtils.equals("football", this.match.getEtype()) ||TextUtils.equals("basketball",this.match.getEtype()) ){
            titles.add("赔率");
            tabTags.add("odds");
        }

        titles.add("聊天");
        tabTags.add("chat");
        // 初始显示的文字直播
        if (TextUtils.equals(status, "ongoing") && liveTypes != null && liveTypes.getMessage() == 1){		//自有直播
			// The page in the news slot is a live text page when the match is ongoing and either
			// has its own live text (getMessage() == 1) or is football or basketball with
			// third-party live text (getMessage3rd() == 1). In every other case it is the news
			// fragment wired to the data listener.
			fragments.add(MatchNoLiveResultChatFragment.newInstance(this.match));
		}
		else if(TextUtils.equals("football", this.match.getEtype()) ||TextUtils.equals("basketball",this.match.getEtype()) ){		//非自有直播，从足球、篮球读取直播类型
			if(TextUtils.equals(status, "ongoing") && liveTypes != null && liveTypes.getMessage3rd() == 1){		//直播，非自有直播
				fragments.add(MatchNoLiveResultChatFragment.newInstance(this.match));
			}
			else{		//未开始、赛果或其他直播
				MatchNewsFragment newsFragment = (MatchNewsFragment)MatchNewsFragment.newInstance(this.match, umengPara);
				newsFragment.setHasDataListener(dataListener);
				fragments.add(newsFragment);
			}
		}else {
			MatchNewsFragment newsFragment =  (MatchNewsFragment) MatchNewsFragment.newInstance(this.match, umengPara);
			newsFragment.setHasDataListener(dataListener);
			fragments.add(newsFragment);
		}    // 视频tab
		TabMatchVideoFragment videoFragment = TabMatchVideoFragment.newInstance(this.match, umengPara);
		videoFragment.setHasDataListener(dataListener);
		fragments.add(videoFragment);

        //数据tab
        MatchDataFragment dataFragment = MatchDataFragment.newInstance(this.match, umengParaItem);
        dataFragment.setListener(dataListener);
        fragments.add(dataFragment);
        //竞彩
        String url = "http://api.example/api/v3/android/lottery/h5?type=charge";
        // The quiz tab is a web page built from a fixed address, with an empty title and the
        // "html" type.
        WebViewItem jcInfo = new WebViewItem("", url, "html", null);
        WebCommonFragment htmlFragmet = WebCommonFragment.getInstance(jcInfo);
        fragments.add(htmlFragmet);

        // Uses the same sport test as the odds title above, which keeps fragments aligned with
        // titles.
        if(TextUtils.equals("football", this.match.getEtype()) ||TextUtils.equals("basketball",this.match.getEtype()) ){
			MatchOddsFragment oddsFragment = MatchOddsFragment.newInstance(this.match, umengParaItem);
			fragments.add(oddsFragment);
		}
        //聊天tab
        BaseFragment liveChatFeagment = TextUtils.equals(this.match.getStatus(), "ongoing") ? MatchNoLiveChatFragment.newInstance(this.match, umengPara) : MatchTopicFragment.newInstance(this.match, umengPara);
        fragments.add(liveChatFeagment);
    }

	public List<BaseFragment> getFragments() {
		return this.fragments;
	}

	@Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from titles, so it relies on fragments having the same length.
        return titles.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
