/*
 * Drives a feed row with a swipeable pager of focus items, a page dot indicator, a title line and
 * five shortcut buttons that open web pages. bindData hands the item list to a fresh
 * HomeFocusAdapter. From there, onPageSelected, scheduleAutoScroll and handlerCallback form a
 * loop: each page change updates the dots and title and queues message 1 for 3000 ms later. When
 * that message arrives, the pager moves forward one page, which selects a new page and queues the
 * next tick. Taps on a focus page come back through onFocusAdapterCallback, which reports a click
 * statistic and opens a screen chosen by the item's type string.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.GalleryActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.adapter.HomeFocusAdapter;
import com.pelrorex.baofeng.bean.ActivityItem;
import com.pelrorex.baofeng.bean.AdItem;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.HtmlItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.SpecialTopicItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.bean.WebViewItem;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.pelrorex.baofeng.specialtopic.SpecialTopicDetailFixActivity;
import com.pelrorex.baofeng.ui.FocusViewPager;
import com.pelrorex.baofeng.ui.PageDotLayout;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.domain.MatchPlayer;
import com.lorririx.durian.common.domain.MatchTeam;
import com.lorririx.durian.common.domain.MatchVarious;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;

import java.util.List;

public class FunLiveStationHolder extends AbstractItemHolder implements ViewPager.OnPageChangeListener, View.OnClickListener, HomeFocusAdapter.OnFocusAdapterCallback, IHandlerMessage {

    @Bind(R.id.vp_fun_station_focus)
    FocusViewPager vpFunStationFocus;

    @Bind(R.id.pdl_dot)
    PageDotLayout pdlDot;

    @Bind(R.id.iv_shader)
    View iv_shader;

    @Bind(R.id.rl_fun_station_container)
    RelativeLayout rlContainer;

    @Bind(R.id.fun_live_station_title_layout)
    RelativeLayout headFocusLayout;

    @Bind(R.id.tv_title)
    TextView tv_title;

    private HomeFocusAdapter focusAdapter;

    private List<SuperItem> focusItems;

    private View rootView;

    /**
     * Carries the auto-scroll tick. scheduleAutoScroll posts message 1 on it, and handlerCallback
     * reacts to what 1; no other message id is used.
     */
    private WeakHandler<FunLiveStationHolder> handler = new WeakHandler<>(this);

    public FunLiveStationHolder(View view) {
        super(view);
        rootView = view;
        ButterKnife.bind(this, view);

        // Per the ViewPager API, keeps up to three pages on each side of the current one alive, so
        // nearby pages are not rebuilt during auto-scroll.
        vpFunStationFocus.setOffscreenPageLimit(3);
        vpFunStationFocus.addOnPageChangeListener(this);

        // The shader height scales with screen width at a ratio of 137/720: a 720 px screen gives
        // 137 px, and a 1080 px screen gives 1080*137/720 = 205 after integer truncation.
        iv_shader.getLayoutParams().height = ScreenConfig.screenWidth * 137 / 720;

        ViewGroup.LayoutParams lp = rlContainer.getLayoutParams();
        // The width leaves a 30 dp margin. The height is computed from the full screen width, not
        // the reduced width: 1080 px gives 10800/23 = 469 px.
        lp.width = ScreenConfig.screenWidth - ViewUtils.dipToPx(rootView.getContext(), 30);
        lp.height = (ScreenConfig.screenWidth * 10) / 23;

        // These five views share onClick, which tells them apart by id.
        view.findViewById(R.id.wzry_layout).setOnClickListener(this);
        view.findViewById(R.id.lol_layout).setOnClickListener(this);
        view.findViewById(R.id.jdqs_layout).setOnClickListener(this);
        view.findViewById(R.id.fun_layout).setOnClickListener(this);
        view.findViewById(R.id.all_stations_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String webType = "";
        String typeName = "";
        switch (view.getId()) {
            case R.id.wzry_layout:
                webType = "hok";
                typeName = view.getContext().getString(R.string.wzry);
                break;
            case R.id.lol_layout:
                webType = "lol";
                typeName = view.getContext().getString(R.string.lol);
                break;
            case R.id.jdqs_layout:
                webType = "survival";
                typeName = view.getContext().getString(R.string.jdqs);
                break;
            case R.id.fun_layout:
                webType = "dance";
                typeName = view.getContext().getString(R.string.fun);
                break;
            case R.id.all_stations_tv:
                webType = "all";
                typeName = view.getContext().getString(R.string.fun_live_station);
                break;
        }
        // The type parameter comes from the switch. For example, the lol shortcut yields
        // "...?type=lol", and the page is titled with R.string.lol.
        String url = "http://api.example/api/v3/android/huya/h5?type=" + webType;
        WebViewItem webViewItem = new WebViewItem(typeName, url, "html", null);

        WebNewsViewActivity.startWithWebViewItem(view.getContext(), webViewItem, new UmengParaItem("found", getSourceTag(), ""), null);
    }


    @Override
    public final void bindData(ViewItem delegate) {
        // A null delegate or a null payload hides the whole pager container, so an empty slot does
        // not show stale pages.
        if (delegate == null) {
            this.rlContainer.setVisibility(View.GONE);
            return;
        }
        Object obj = delegate.getObject();
        if (obj == null) {
            this.rlContainer.setVisibility(View.GONE);
            return;
        }
        this.rlContainer.setVisibility(View.VISIBLE);

        List<SuperItem> datas = (List<SuperItem>) obj;
        if (datas == null) {
            return;
        }

        this.focusItems = datas;
        // A new adapter is built on every bind, with this holder as callback, so page taps reach
        // onFocusAdapterCallback.
        focusAdapter = new HomeFocusAdapter(rootView.getContext(), this, null);
        vpFunStationFocus.setAdapter(focusAdapter);
        focusAdapter.setItems(datas);
        int size = datas.size();

        // With zero or one item there are no dots or shader, and no auto-scroll is queued here.
        // The title is the single item's title, or empty when the list is empty.
        if (size <= 1) {
            pdlDot.setVisibility(View.GONE);
            iv_shader.setVisibility(View.GONE);
            SuperItem item;
            String titleName = "";
            if (size == 1 && (item = focusAdapter.getItem(0)) != null) {
                titleName = item.getTitle();
            }
            tv_title.setText(titleName);
        }else {
            // With two or more items, dots are sized to the list.
            pdlDot.setCount(datas.size());
            pdlDot.setVisibility(View.VISIBLE);
            iv_shader.setVisibility(View.VISIBLE);
            // 重新计时、显示title和重置dot
            onPageSelected(0);
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            // what 1 is the auto-scroll tick. It only acts when the adapter has items and the
            // pager exists.
            case 1: {
                if (focusAdapter != null && focusAdapter.getItemCount() > 0) {
                    if (vpFunStationFocus != null) {
                        // While the adapter reports it is updating, the move is skipped and
                        // another 3000 ms tick is queued instead.
                        if (focusAdapter.isUpdating()) {
                            scheduleAutoScroll();
                        } else {
                            try {
                                // Moves one page forward with animation. The resulting
                                // onPageSelected maps the new position to a dot via
                                // getRealPosition and queues the next tick. Any exception from the
                                // pager is swallowed, so that tick is simply lost.
                                int nextCurrentItem = vpFunStationFocus.getCurrentItem() + 1;
                                vpFunStationFocus.setCurrentItem(nextCurrentItem, true);
                            } catch (Exception e) {
                                // ignore it
                            }
                        }
                    }
                }
                break;
            }
            default: {
            }
        }
    }

    @Override
    public void onFocusAdapterCallback(SuperItem item) {
        String tag = item.getType();
        DTClickParaItem dtItem = null;
        // The click statistic uses page "found" and location "focus". The same dtItem is passed on
        // to the news, gallery, activity, ad and html destinations.
        if (item != null) {
            dtItem = new DTClickParaItem("found", "", "content", "content", item.getDTType(), String.valueOf(item.getId()));
            dtItem.setLocation("focus");
            StatisticsTracker.reportClickItem(rootView.getContext(), dtItem);
        }

        // Dispatch is by exact type string, and each branch casts item to the class for that type.
        // "matchteam", "matchplayer" and "matchvarious" all open the match screen by id. An
        // unknown type only reports the click.
        if (TextUtils.equals(tag, "video")) {
            VideoItem videoItem = (VideoItem) item;
            com.pelrorex.baofeng.utils.MatchJumpUtils.jumpToVideo(rootView.getContext(), videoItem.getId(), new UmengParaItem("found", "", ""));
        } else if (TextUtils.equals(tag, "news")) {
            NewsItem newsItem = (NewsItem) item;
            WebNewsViewActivity.startWithNewsItem(rootView.getContext(), newsItem, new UmengParaItem("found", "", ""), dtItem);
        } else if (TextUtils.equals(tag, "gallery")) {
            GalleryItem galleryItem = (GalleryItem) item;
            GalleryActivity.start(rootView.getContext(), galleryItem, new UmengParaItem("found", ""), dtItem);
        } else if (TextUtils.equals(tag, "activity")) {
            ActivityItem activityItem = (ActivityItem) item;
            WebNewsViewActivity.startWithActivityItem(rootView.getContext(), activityItem, null, dtItem);
        } else if (TextUtils.equals(tag, "special")) {
            SpecialTopicItem specialTopicItem = (SpecialTopicItem) item;
            SpecialTopicDetailFixActivity.start(rootView.getContext(), specialTopicItem, new UmengParaItem("found", ""));
        } else if (TextUtils.equals(tag, "program")) {
            ProgramItem programItem = (ProgramItem) item;
            MatchJumpUtils.jumpToProgram(rootView.getContext(), programItem, new UmengParaItem("found", ""));
        } else if (TextUtils.equals(tag, "matchteam")) {
            MatchTeam matchTeam = (MatchTeam) item;
            MatchJumpUtils.jumpToMatch(rootView.getContext(), matchTeam.getId(), new UmengParaItem("found", ""));
        } else if (TextUtils.equals(tag, "matchplayer")) {
            MatchPlayer matchPlayer = (MatchPlayer) item;
            MatchJumpUtils.jumpToMatch(rootView.getContext(), matchPlayer.getId(), new UmengParaItem("found", ""));
        } else if (TextUtils.equals(tag, "matchvarious")) {
            MatchVarious matchPlayer = (MatchVarious) item;
            MatchJumpUtils.jumpToMatch(rootView.getContext(), matchPlayer.getId(), new UmengParaItem("found", ""));
        } else if (TextUtils.equals(tag, "collection")) {
            CollectionItem collectionItem = (CollectionItem) item;
            MatchJumpUtils.jumpToCollection(rootView.getContext(), collectionItem, new UmengParaItem("found", ""));
        } else if (TextUtils.equals(tag, "ad")) {
            AdItem adItem = (AdItem) item;
            WebNewsViewActivity.startWithUrl(rootView.getContext(), adItem.getUrl(), adItem.getTitle(), adItem.getType(), dtItem);
        } else if (TextUtils.equals(tag, "html")) {
            HtmlItem htmlItem = (HtmlItem) item;
            WebNewsViewActivity.startWithUrl(rootView.getContext(), htmlItem.getUrl(), htmlItem.getTitle(), htmlItem.getType(), dtItem);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Scheduling first makes every page change, manual or automatic, restart the 3000 ms
        // countdown.
        scheduleAutoScroll();
        // Dots use the adapter's real position, while the title comes from getItem with the raw
        // pager position. If getItem returns null, the previous title stays.
        pdlDot.updateDots(focusAdapter.getRealPosition(position));
        SuperItem item = focusAdapter.getItem(position);
        if (item != null) {
            tv_title.setText(item.getTitle());
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Removing any pending message 1 before sending a new one keeps at most one tick queued from
     * this method; the latest call wins.
     */
    private void scheduleAutoScroll() {
        if (handler != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 3000);
        }
    }
}
