/*
 * Adapts a channel's ViewItem list to a RecyclerView. The item type is the view type, which picks
 * a holder inflated here or built by HolderFactory, and every holder gets one shared click
 * callback plus the channel's source tags. Clicks mark the clicked item read and build a
 * statistics click record, while binding sets up exposure tracking and calls onLoadEnd near the
 * list end. Video ad holders report back through onBindVideo, so the adapter keeps the AdVideoView
 * that bound last and lets the host pause, resume or stop it.
 */
package com.pelrorex.baofeng.fragment.newslist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.FocusCarouselHolder;
import com.pelrorex.baofeng.adapter.ItemActionListener;
import com.pelrorex.baofeng.adapter.holder.AbstractItemHolder;
import com.pelrorex.baofeng.adapter.holder.AdVideoHolder;
import com.pelrorex.baofeng.adapter.holder.AllMatchGoHolder;
import com.pelrorex.baofeng.adapter.holder.ChannelFocusHolder;
import com.pelrorex.baofeng.adapter.holder.EntryHolder;
import com.pelrorex.baofeng.adapter.holder.HeadLineSearchHolder;
import com.pelrorex.baofeng.adapter.holder.HolderFactory;
import com.pelrorex.baofeng.adapter.holder.ItemClickCallback;
import com.pelrorex.baofeng.adapter.holder.LotteryHotHolder;
import com.pelrorex.baofeng.adapter.holder.LotteryShortcutHolder;
import com.pelrorex.baofeng.adapter.holder.ProgramHeadlinesHolder;
import com.pelrorex.baofeng.adapter.holder.ShortcutHolder;
import com.pelrorex.baofeng.adapter.holder.SubscribeHolder;
import com.pelrorex.baofeng.adapter.holder.TabLiveHolder;
import com.pelrorex.baofeng.adapter.holder.UpdatePositionHolder;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.ReadHistoryDao;
import com.pelrorex.baofeng.ui.NegativeFeedbackPop;
import com.pelrorex.baofeng.utils.ViewItemListHelper;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.SuperItem;
import com.obrobex.videoview.AdVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 使用ViewItem的主页列表Adapter
 */
public final class NewsListAdapter2 extends RecyclerView.Adapter
        implements AdVideoHolder.PlayerBindListener {

    private Context context;
    private ChannelItem channel;
    private ShortcutHolder.OnShortcutSelectedListener shortcutListener;
    /**
     * The adapter's own copy of the rows; setItems replaces its contents rather than holding the
     * caller's list.
     */
    private List<ViewItem> items = new ArrayList<>();
    private HolderFactory holderFactory;
    private ItemActionListener negativeFeedbackListener;
    /**
     * The AdVideoView last reported through onBindVideo; null until a video ad binds.
     */
    private AdVideoView videoView;
    /**
     * Adapter position of that video, -1 before any bind.
     */
    private int playingPosition = -1;
    private int[] location = new int[2];

    /**
     * One callback shared by every holder created in onCreateViewHolder, so its behaviour applies
     * to all row types.
     */
    protected ItemClickCallback clickListener = new ItemClickCallback() {

        @Override
        public final DTClickParaItem buildClickItem(String pageCode, Object data, ViewItem item) {
            if (data instanceof BaseItem) {
                BaseItem bi = (BaseItem) data;
                // isSelect is set after saving, so the read history is written only on the first
                // click of an item.
                if (!bi.isSelect()) {
                    ReadHistoryDao.saveReadHistory(bi);
                    bi.setSelect(true);
                }
            }
            // This event is reported on every click, even when no click record is built.
            StatisticsTracker.reportUmengEventWithPara(context, "home_click",
                    channel.getName());
            DTClickParaItem clickPara = null;
            if (item != null) {
                Object object = item.getObject();
                if (object != null && object instanceof SuperItem) {
                    SuperItem bi = (SuperItem) object;
                    // A column-type object is read as a NewsItem so that its column id becomes the
                    // last field; other types use content fields with the item's own id.
                    if ("column".equals(bi.getDTType())) {

                        NewsItem ni = (NewsItem) bi;
                        clickPara = new DTClickParaItem("homepage",
                                String.valueOf(channel.getChannelId()),
                                bi.getDTType(),
                                String.valueOf(ni.getColumn().getId()));
                    } else {
                        clickPara = new DTClickParaItem("homepage",
                                String.valueOf(channel.getChannelId()),
                                "content", "content",
                                bi.getDTType(),
                                String.valueOf(bi.getId()));
                    }
                    // Pinned items get location "match" for a BaseMatch and "stickie" otherwise;
                    // unpinned items get location "0" and thiratype "5".
                    if (bi.isResidentTop()) {
                        if (object instanceof BaseMatch) {
                            clickPara.setLocation("match");
                        } else {
                            clickPara.setLocation("stickie");
                        }
                    } else {
                        clickPara.setLocation("0");
                        clickPara.setThiratype("5");
                    }

                    clickPara.setRenovateId(bi.getRefreshId());
                    // The three live-match row types share one extra group tag.
                    if (item.getType() == ViewItem.TYPE_LIVE_MATCH_VARIOUS
                            || item.getType() == ViewItem.TYPE_LIVE_MATCH_TEAM
                            || item.getType() == ViewItem.TYPE_LIVE_MATCH_PLAYER) {
                        clickPara.setRelatGrpType("matchrecmo");
                    }

                }
            }
            return clickPara;
        }

        @Override
        public final void onNegativeFeedback(View view, ViewItem item) {
            // The popup gets the page name and channel id and reports through the listener passed
            // to the constructor.
            new NegativeFeedbackPop(view.getContext(), negativeFeedbackListener, "homepage", channel.getChannelId())
                    .show(view, item);
        }
    };
    /**
     * Shared state keyed by string, handed to the carousel and channel-focus holders and to
     * exposure tracking on each bind, and exposed through getExpandedState.
     */
    private HashMap<String, Boolean> expandedState = new HashMap<>();

    public NewsListAdapter2(Context context, ChannelItem channel,
                            ItemActionListener negativeFeedbackListener,
                            ShortcutHolder.OnShortcutSelectedListener shortcutListener) {
        this.context = context;
        this.channel = channel;
        this.negativeFeedbackListener = negativeFeedbackListener;
        this.shortcutListener = shortcutListener;
        holderFactory = new HolderFactory();
    }

    public final void setItems(List<ViewItem> items) {
        // A null or empty list is ignored, so it never clears rows already shown.
        if (items == null || items.size() == 0) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public final int getItemViewType(int position) {
        // The returned type drives the branch chosen in onCreateViewHolder.
        return items.get(position).getType();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbstractItemHolder holder;
        // Known types inflate their layout here with attachToRoot false, so the row gets the
        // parent's layout params without being added to it; any other type falls through to
        // HolderFactory.
        if (viewType == ViewItem.TYPE_PROGRAM) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_feed_program,
                    parent, false);
            holder = new ProgramHeadlinesHolder(v, context);
        } else if (viewType == ViewItem.TYPE_UPDATE_POSITION) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_update_position, parent, false);
            holder = new UpdatePositionHolder(view, negativeFeedbackListener);
        } else if (viewType == ViewItem.TYPE_FOCUS) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_focus_carousel, parent, false);
            // Plain focus and lottery focus share one layout and differ only in the last flag:
            // false here, true below.
            holder = new FocusCarouselHolder(itemView, channel, expandedState, false);
        } else if (viewType == ViewItem.TYPE_LOTTERY_FOCUS) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_focus_carousel, parent, false);
            holder = new FocusCarouselHolder(itemView, channel, expandedState, true);
        } else if (viewType == ViewItem.TYPE_ALL_MATCH) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_all_match_goto, parent, false);
            holder = new AllMatchGoHolder(view);
        } else if (viewType == ViewItem.TYPE_LIVE_MATCH_PLAYER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_live_match_against, parent, false);
            // The three live-match holders get the "channel" source and a null last argument.
            holder = new TabLiveHolder.MatchPlayerHolder(context, view, "channel", null);
        } else if (viewType == ViewItem.TYPE_LIVE_MATCH_TEAM) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_live_match_against, parent, false);
            holder = new TabLiveHolder.MatchTeamHolder(context, view, "channel", null);
        } else if (viewType == ViewItem.TYPE_LIVE_MATCH_VARIOUS) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_live_match_none_against, parent, false);
            holder = new TabLiveHolder.MatchVariousHolder(context, view, "channel", null);
        } else if (viewType == ViewItem.TYPE_LOTTERY_SHORTCUT) {
            View view = LayoutInflater.from(context).inflate(R.layout.lottery_shortcut_layout, parent, false);
            holder = new LotteryShortcutHolder(view);
        } else if (viewType == ViewItem.TYPE_LOTTERY_HOT) {
            View view = LayoutInflater.from(context).inflate(R.layout.lottery_hot_layout, parent, false);
            holder = new LotteryHotHolder(view);
        } else if (viewType == ViewItem.TYPE_HEADLINE_SEARCH) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_headline_search, parent, false);
            holder = new HeadLineSearchHolder(view);
        } else if (viewType == ViewItem.TYPE_SUBSCRIBE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_my_subscribe, parent, false);
            holder = new SubscribeHolder(context, view);
        } else if (viewType == ViewItem.TYPE_SHORT_CUT) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_shortcut, parent, false);
            holder = new ShortcutHolder(view, channel);
        } else if (viewType == ViewItem.TYPE_PROGRAM) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_feed_program,
                    parent, false);
            holder = new ProgramHeadlinesHolder(v, context);
        } else if (viewType == ViewItem.TYPE_ENTRY) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_shortcur_entry, parent, false);
            holder = new EntryHolder(view, channel);
        } else if (viewType == ViewItem.TYPE_FOCUS_CHANNEL) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_channel_fouce, parent, false);
            holder = new ChannelFocusHolder(view, channel, expandedState);
        } else {
            holder = HolderFactory.createHolder(viewType, parent);
        }

        // Video ad holders report binds to onBindVideo; shortcut holders get the selection
        // listener from the constructor.
        if (holder instanceof AdVideoHolder) {
            ((AdVideoHolder) holder).setBindListener(this);
        } else if (holder instanceof ShortcutHolder) {
            ((ShortcutHolder) holder).setListener(shortcutListener);
        }
        View holderView = holder.itemView;
        // Common setup: the holder is stored as the view's tag and gets relative times, the shared
        // click callback, and the homepage source with the channel id as tag.
        if (holderView != null) {
            holderView.setTag(holder);
            holder.enableRelativeTime();
            holder.setListener(clickListener);
            holder.setSourceName("homepage");
            holder.setSourceTag(channel.getChannelId() + "");
            holder.setFragmentName("NewsListFragment");
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AbstractItemHolder holder = (AbstractItemHolder) viewHolder;
        if (holder == null) {
            return;
        }
        // Set before bindItem so the holder already knows its position while binding.
        if (holder instanceof AdVideoHolder) {
            ((AdVideoHolder) holder).setPosition(position);
        }
        ViewItem item = items.get(position);
        holder.bindItem(item);

        // Exposure tracking for the item uses the same shared state map and the fragment name.
        ViewItemListHelper.initExposureMap(item, expandedState, "NewsListFragment");

        // 到达更新位置或列表末尾时回调
        if (item != null
                && (item.getType() == ViewItem.TYPE_UPDATE_POSITION
                || position == getItemCount() - 1)) {
            // onLoadEnd fires when an update-position row or the last row binds, but only past
            // position 6; in a 5-row list the last row is position 4, so nothing fires.
            if (negativeFeedbackListener != null && position > 6) {
                negativeFeedbackListener.onLoadEnd();
            }
        }
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public final HashMap<String, Boolean> getExpandedState() {
        return expandedState;
    }

    public final int getPlayingPosition() {
        return playingPosition;
    }

    public final boolean isVideoPlaying() {
        // False when no video has bound yet.
        return videoView != null ? videoView.isPlaying() : false;
    }

    public final void pauseVideo() {
        // Only a view that is playing is paused or, below, stopped; resumeVideo starts the view
        // whether or not it was paused.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public final void stopVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }

    public final void resumeVideo() {
        if (videoView != null) {
            videoView.start();
        }
    }


    @Override
    public final void onBindVideo(AdVideoView videoView, int position) {
        // A different view binding stops the previous one, so the adapter tracks only the newest
        // video view; rebinding the same view leaves it running.
        if (this.videoView != null && this.videoView != videoView) {
            this.videoView.stopPlayback();
        }
        this.videoView = videoView;
        this.playingPosition = position;
    }
}
