/*
 * Drives the home-page focus carousel: it binds the header views, sizes them from the screen
 * width, fills a HomeFocusAdapter with the items from a ViewItem, and advances the pager on a
 * timer. Each page selection, whether by swipe, by the timer or by the explicit call in bindData,
 * reschedules message 1 on the handler, and that message moves the pager on one page, so the loop
 * ticks every intervalMs. Page clicks come back through onFocusAdapterCallback, which reports a
 * statistics click and opens a screen chosen by the item's type string.
 */
package com.pelrorex.baofeng.adapter;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.GalleryActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.adapter.holder.AbstractItemHolder;
import com.pelrorex.baofeng.bean.ActivityItem;
import com.pelrorex.baofeng.bean.AdItem;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.HtmlItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.SpecialTopicItem;
import com.pelrorex.baofeng.bean.ViewItem;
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

import java.util.HashMap;
import java.util.List;

/**
 * 首页headerview 焦点
 */
public class FocusCarouselHolder extends AbstractItemHolder implements ViewPager.OnPageChangeListener,HomeFocusAdapter.OnFocusAdapterCallback,IHandlerMessage {
    @Bind(R.id.fvp_focus)
    FocusViewPager fvpFocus;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.v_line)
    View vLine;
    @Bind(R.id.pdl_dot)
    PageDotLayout pdlDot;
    @Bind(R.id.iv_shader)
    View iv_shader;
    @Bind(R.id.rl_container)
    RelativeLayout rlContainer;

    /**
     * Root view of the holder, kept for its context when starting screens and reporting clicks.
     */
    private View itemView;

    private List<SuperItem> items;
    @Bind(R.id.head_focus_layout)
    LinearLayout headFocusLayout;
    private HomeFocusAdapter adapter; // 内部持有焦点adapter
    /**
     * Passed to each adapter created in bindData, which hands it to
     * ViewItemListHelper.initFocusKey for every page it instantiates.
     */
    HashMap<String, Boolean> clickedMap;
    private boolean fullScreen;
    /**
     * Delivers the delayed auto-scroll message 1 back to handlerCallback on this holder.
     */
    private WeakHandler<FocusCarouselHolder> handler;
    /**
     * 焦点图切换间隔时间，默认 5000ms
     */
    private long intervalMs;
    private ChannelItem channel;
    private String fromPage;

    public FocusCarouselHolder(View itemView, ChannelItem item, HashMap<String, Boolean> statusMap, boolean fullScreen) {
        this(itemView, item, statusMap, fullScreen, 5000,"homepage");
    }

    /**
     * @param intervalMs 焦点图切换间隔时间，默认 5000ms
     */
    public FocusCarouselHolder(View itemView, ChannelItem item, HashMap<String, Boolean> statusMap, boolean fullScreen, long intervalMs, String fromPage) {
        super(itemView);
        this.clickedMap =statusMap;
        handler = new WeakHandler<>(this);
        this.fullScreen = fullScreen;
        this.itemView = itemView;
        // Binding must come before any use of the annotated fields below, since they are null
        // until then.
        ButterKnife.bind(this, itemView);
        // 设置缓存
        fvpFocus.setOffscreenPageLimit(3);
        fvpFocus.addOnPageChangeListener(this);
        // Sizes come from the screen width by integer arithmetic; on a 720 px wide screen the
        // shader is 137 px tall and the container becomes 662 by 372 px (496800/750 and
        // 279360/750, truncated). The container params are changed in place.
        iv_shader.getLayoutParams().height=(ScreenConfig.screenWidth*137/720);
        ViewGroup.LayoutParams layoutParams = rlContainer.getLayoutParams();
        layoutParams.width=ScreenConfig.screenWidth*690/750;
        layoutParams.height=ScreenConfig.screenWidth*388/750;

        if (this.fullScreen) {
            vLine.setVisibility(View.GONE);
            headFocusLayout.setVisibility(View.GONE);
            iv_shader.setVisibility(View.VISIBLE);
            // In full-screen mode the container gets new params spanning the full width at a 5:2
            // ratio (288 px tall on a 720 px screen), replacing the 690/750 sizing set above.
            rlContainer.setLayoutParams(new LinearLayout.LayoutParams(ScreenConfig.screenWidth, ScreenConfig.screenWidth * 2 / 5));
            // The dots are pinned to the bottom-right corner of the container, inset 15 dp from
            // the right and 10 dp from the bottom.
            RelativeLayout.LayoutParams pdlDotParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //父控件右对齐
            pdlDotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            pdlDotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pdlDotParams.rightMargin = ViewUtils.dipToPx(this.itemView.getContext(), 15);
            pdlDotParams.bottomMargin = ViewUtils.dipToPx(this.itemView.getContext(), 10);
            pdlDot.setLayoutParams(pdlDotParams);

        }
        this.channel = item;
        this.intervalMs = intervalMs;
        this.fromPage=fromPage;
    }

    @Override
    public final void bindData(ViewItem item) {
        if (item == null) return;
        Object o = item.getObject();
        if (o == null) return;
        @SuppressWarnings("unchecked")
        List<SuperItem> items = (List<SuperItem>) o;
        if (items == null) return;
        this.items = items;
        // 绑定数据
        adapter = new HomeFocusAdapter(itemView.getContext(), this,clickedMap);
        fvpFocus.setAdapter(adapter);
        adapter.setItems(items);
        // items 只有一项，不需要显示点和队列滚动
        if (items.size() <= 1) {
            pdlDot.setVisibility(View.GONE);
            iv_shader.setVisibility(View.GONE);
            SuperItem firstItem;
            // With no items the title is cleared and no auto-scroll is queued; with one item
            // onPageSelected is not called, so the title is read from item 0 directly.
            tvTitle.setText(items.size() == 1 && (firstItem = adapter.getItem(0)) != null ? firstItem.getTitle() : "");
        } else {
            // The dots use the real item count, while the pager reports Integer.MAX_VALUE pages;
            // the onPageSelected(0) call below also starts the first countdown.
            pdlDot.setCount(items.size());
            pdlDot.setVisibility(View.VISIBLE);
            iv_shader.setVisibility(View.VISIBLE);
            // 主动调用，显示标题和点
            onPageSelected(0);
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case 1:
                if (adapter != null && adapter.getItemCount() > 0) {
                    if (fvpFocus == null) return;
                    // While the adapter is between startUpdate and finishUpdate, the advance waits
                    // a full interval instead of moving the pager mid-update.
                    if (adapter.isUpdating()) {
                        scheduleAutoScroll();
                    } else {
                        try {
                            // Stepping to the next index is enough because the adapter's count is
                            // effectively unbounded; the page change then fires onPageSelected,
                            // which queues the next tick.
                            int position = fvpFocus.getCurrentItem() + 1;
                            fvpFocus.setCurrentItem(position, true);
                        } catch (Exception ignored) {}
                    }
                }
                break;
        }
    }

    @Override
    public void onFocusAdapterCallback(SuperItem item) {
        String type = item.getType();
        DTClickParaItem param = null;
        // A report is built only when a channel is set; a column-typed item must be a NewsItem and
        // is reported by its column id, any other by its own id. Without a channel, param stays
        // null and is passed on as null.
        if(item != null && this.channel != null){
            if("column".equals(item.getDTType())){
                NewsItem  newsItem = (NewsItem) item;
                param = new DTClickParaItem(this.fromPage,String.valueOf(this.channel.getChannelId()),item.getDTType(),String.valueOf(newsItem.getColumn().getId()));
            }else{
                param = new DTClickParaItem(this.fromPage,String.valueOf(this.channel.getChannelId()),"content","content",item.getDTType(),String.valueOf(item.getId()));
            }
            param.setLocation("focus");
            StatisticsTracker.reportClickItem(this.itemView.getContext(), param);
        }
        // Each branch casts to the bean matching the type string; a type not listed opens nothing.
        if (TextUtils.equals(type, "video")) {
            VideoItem videoItem = (VideoItem) item;
            // Video and news pass the channel id, or an empty string without a channel; the other
            // branches pass only the source page.
            MatchJumpUtils.openVideo(itemView.getContext(), videoItem.getId(), new UmengParaItem(this.fromPage, this.channel==null?"":channel.getChannelId()+"", ""));
        } else if (TextUtils.equals(type, "news")) {
            NewsItem newsItem = (NewsItem) item;
            WebNewsViewActivity.startWithNewsItem(itemView.getContext(), newsItem, new UmengParaItem(this.fromPage, this.channel==null?"":channel.getChannelId()+"", ""),param);
        } else if (TextUtils.equals(type, "gallery")) {
            GalleryItem galleryItem = (GalleryItem) item;
            GalleryActivity.start(itemView.getContext(), galleryItem, new UmengParaItem(this.fromPage, ""),param);
        } else if (TextUtils.equals(type, "activity")) {
            ActivityItem activityItem = (ActivityItem) item;
            WebNewsViewActivity.startWithActivityItem(itemView.getContext(), activityItem, null, param);
        } else if (TextUtils.equals(type, "special")) {
            SpecialTopicItem specialTopicItem = (SpecialTopicItem) item;
            SpecialTopicDetailFixActivity.start(itemView.getContext(), specialTopicItem, new UmengParaItem(this.fromPage, ""));
        } else if (TextUtils.equals(type, "program")) {
            ProgramItem programItem = (ProgramItem) item;
            MatchJumpUtils.openProgram(itemView.getContext(), programItem, new UmengParaItem(this.fromPage, ""));
        } else if (TextUtils.equals(type, "matchteam")) {
            MatchTeam matchTeam = (MatchTeam) item;
            MatchJumpUtils.openMatchDetail(itemView.getContext(), matchTeam.getId(), new UmengParaItem(this.fromPage, ""));
        } else if (TextUtils.equals(type, "matchplayer")) {
            MatchPlayer matchPlayer = (MatchPlayer) item;
            MatchJumpUtils.openMatchDetail(itemView.getContext(), matchPlayer.getId(), new UmengParaItem(this.fromPage, ""));
        } else if (TextUtils.equals(type, "matchvarious")) {
            MatchVarious matchVarious = (MatchVarious) item;
            MatchJumpUtils.openMatchDetail(itemView.getContext(), matchVarious.getId(), new UmengParaItem(this.fromPage, ""));
        } else if (TextUtils.equals(type, "collection")) {
            CollectionItem collectionItem = (CollectionItem) item;
            MatchJumpUtils.openCollection(itemView.getContext(), collectionItem, new UmengParaItem(this.fromPage, ""));
        } else if (TextUtils.equals(type, "ad")) {
            AdItem adItem = (AdItem) item;
            WebNewsViewActivity.startWithUrl(itemView.getContext(), adItem.getUrl(), adItem.getTitle(), adItem.getType(), param);
        } else if (TextUtils.equals(type, "html")) {
            HtmlItem htmlItem = (HtmlItem) item;
            WebNewsViewActivity.startWithUrl(itemView.getContext(), htmlItem.getUrl(), htmlItem.getTitle(), htmlItem.getType(), param);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Every selection restarts the countdown, so a manual swipe delays the next automatic
        // advance by a full interval.
        scheduleAutoScroll();
        // 设置点
        pdlDot.updateDots(adapter.getRealPosition(position));
        // 设置标题
        SuperItem item = adapter.getItem(position);
        if (item != null) {
            tvTitle.setText(item.getTitle());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * 焦点图交换队列
     */
    private void scheduleAutoScroll() {
        if (handler == null) return;
        // Removing the pending message first keeps at most one tick queued, so repeated calls do
        // not speed up the carousel.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, intervalMs);
    }
}
