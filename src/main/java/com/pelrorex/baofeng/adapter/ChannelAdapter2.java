/*
 * Feeds a ListView with a channel's mixed ViewItem rows: getView picks or builds a holder for each
 * item type, wires it with the shared click callback and source tags, binds the item, and asks the
 * listener for more data near the end of the list. The click callback marks items as read, sends
 * statistics events and builds a DTClickParaItem whose location comes from the rank map and load
 * tag given to setRankData. Ad video holders report their player through onBindVideo, so the
 * adapter tracks one current AdVideoView and its row, and the pause, stop, start and status calls
 * act on that player. selectMap is shared with focus carousel holders and with exposure tracking.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.holder.AbstractItemHolder;
import com.pelrorex.baofeng.adapter.holder.AdVideoHolder;
import com.pelrorex.baofeng.adapter.holder.AllMatchGoHolder;
import com.pelrorex.baofeng.adapter.holder.HeadLineResidentMatchHolder;
import com.pelrorex.baofeng.adapter.holder.HeadLineSearchHolder;
import com.pelrorex.baofeng.adapter.holder.HolderFactory;
import com.pelrorex.baofeng.adapter.holder.ItemClickCallback;
import com.pelrorex.baofeng.adapter.holder.ProgramHeadlinesHolder;
import com.pelrorex.baofeng.adapter.holder.SubscribeHolder;
import com.pelrorex.baofeng.adapter.holder.TabLiveHolder;
import com.pelrorex.baofeng.adapter.holder.UpdatePositionHolder;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.ReadHistoryDao;
import com.pelrorex.baofeng.fragment.HeadLineFragment;
import com.pelrorex.baofeng.ui.NegativeFeedbackPop;
import com.pelrorex.baofeng.utils.ViewItemListHelper;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.obrobex.videoview.AdVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChannelAdapter2 extends BaseAdapter implements AdVideoHolder.PlayerBindListener {
    private Context context;
    private ChannelItem channel;
    private HolderFactory holderFactory;
    private ItemActionListener loadMoreListener;
    /**
     * Maps an item's only key to its zero-based rank. Its size is the total in the click location
     * string.
     */
    private Map<String, Integer> rankMap;
    /**
     * Shared by reference with FocusCarouselHolder, ViewItemListHelper.initExposureMap and callers
     * of getSelectMap, so all of them see the same entries.
     */
    private HashMap<String, Boolean> selectMap = new HashMap();
    private int[] itemSizes = new int[2];
    /**
     * Reported as the thiratype of clicks on ranked items.
     */
    private int loadTag;

    public ChannelAdapter2(Context context, ChannelItem channel,
                           ItemActionListener loadMoreListener) {
        // This listener also serves update-position rows and the negative feedback popup, besides
        // load-more requests.
        this.loadMoreListener = loadMoreListener;
        this.context = context;
        this.channel = channel;
        this.holderFactory = new HolderFactory();
    }

    /**
     * Created empty and refilled only by setItems, so it is not null while the adapter is in use.
     */
    List<ViewItem> items = new ArrayList();

    public final Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Does not notify the list. The new ranks only affect clicks handled after this call.
     */
    public final void setRankData(Map<String, Integer> rankMap, int loadTag) {
        this.loadTag = loadTag;
        this.rankMap = rankMap;
    }

    public final void setItems(List<ViewItem> items) {
        // A null or empty list is ignored and the current rows stay, so this method cannot clear
        // the adapter.
        if (items == null || items.size() == 0) {
            return;
        }
        // The entries are copied into the adapter's own list, so later adds or removes on the
        // caller's list do not change the rows.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public final int getCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    private ViewItem getItemAt(int position) {
        return this.items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    /**
     * The list requires every value from getItemViewType to be below this count.
     */
    public final int getViewTypeCount() {
        return ViewItem.TYPE_BASE;
    }

    public final int getItemViewType(int position) {
        return getItemAt(position).getType();
    }

    /**
     * A new row is built only when convertView is null. A recycled row reuses the holder kept in
     * its tag, which relies on the list passing back only views of the same view type.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewItem viewItem;
        if (convertView == null) {
            int viewType = getItemViewType(position);
            AbstractItemHolder holder = null;
            if (viewType == ViewItem.TYPE_PROGRAM) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_feed_program, parent, false);
                holder = new ProgramHeadlinesHolder(itemView, this.context);
            } else if (viewType == ViewItem.TYPE_UPDATE_POSITION) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_update_position, parent, false);
                holder = new UpdatePositionHolder(itemView, this.loadMoreListener);
            } else if (viewType == ViewItem.TYPE_FOCUS) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_focus_carousel, parent, false);
                holder = new FocusCarouselHolder(itemView, this.channel, this.selectMap, false);
            } else if (viewType == ViewItem.TYPE_ALL_MATCH) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_all_match_goto, parent, false);
                holder = new AllMatchGoHolder(itemView);
            } else if (viewType == ViewItem.TYPE_LIVE_MATCH_PLAYER) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_live_match_against, parent, false);
                holder = new TabLiveHolder.MatchPlayerHolder(this.context, itemView, "headline", null);
            } else if (viewType == ViewItem.TYPE_LIVE_MATCH_TEAM) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_live_match_against, parent, false);
                holder = new TabLiveHolder.MatchTeamHolder(this.context, itemView, "headline", null);
            } else if (viewType == ViewItem.TYPE_LIVE_MATCH_VARIOUS) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_live_match_none_against, parent, false);
                holder = new TabLiveHolder.MatchVariousHolder(this.context, itemView, "headline", null);
            } else if (viewType == ViewItem.TYPE_HEADLINE_RESIDENT_MATCH) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_dynamic, parent, false);
                holder = new HeadLineResidentMatchHolder(itemView);
            } else if (viewType == ViewItem.TYPE_HEADLINE_SEARCH) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_headline_search, parent, false);
                holder = new HeadLineSearchHolder(itemView);
            } else if (viewType == ViewItem.TYPE_SUBSCRIBE) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_my_subscribe, parent, false);
                holder = new SubscribeHolder(this.context, itemView);
            } else {
                // Types without a layout chosen above are built by HolderFactory from the view
                // type and parent.
                holder = HolderFactory.createHolder(viewType, parent);
            }
            // Ad video holders report their bound player back through onBindVideo.
            if (holder instanceof AdVideoHolder){
                ((AdVideoHolder) holder).setBindListener(this);
            }
            convertView = holder.itemView;
            // If the holder has no view, nothing is tagged, the binding below is skipped and null
            // is returned.
            if (convertView != null) {
                convertView.setTag(holder);
                holder.enableRelativeTime();
                holder.setListener(this.itemListener);
                holder.setSourceName("homepage");
                // The source tag is the channel id as text, for example "12" for channel 12.
                holder.setSourceTag("" + this.channel.getChannelId());
                holder.setFragmentName(HeadLineFragment.TAG);
            }
        }
        viewItem = getItemAt(position);
        LogUtils.debug("asmith", "position >>> "+position);
        if (convertView != null)
        {
            AbstractItemHolder holder = (AbstractItemHolder)convertView.getTag();
            if (holder != null)
            {
                // The position is set before bindItem, so the holder has the current row when it
                // binds and reports its player.
                if (holder instanceof AdVideoHolder) {
                    ((AdVideoHolder)holder).setPosition(position);
                }
                holder.bindItem(viewItem);
                // Exposure entries are recorded in the shared selectMap for every bound row.
                ViewItemListHelper.initExposureMap(viewItem, this.selectMap, HeadLineFragment.TAG);
                if (viewItem.getType() == ViewItem.TYPE_HEAD_LINE_MORE)
                {
                    StatisticsTracker.reportUmengEvent(this.context, "morevideo");
                }
                // ask for more data once the list end (or the update marker) is reached
                if (((viewItem.getType() == ViewItem.TYPE_UPDATE_POSITION) || (position == getCount() - 1)) && this.loadMoreListener != null&&position>6)
                {
                    // For example, with 20 rows the request fires when row 19 is bound. Rows 0 to
                    // 6 never fire it, so a list of 5 rows never asks for more at its end.
                    this.loadMoreListener.onLoadEnd();
                }
            }
        }
        return convertView;
    }



    /**
     * Returns the live map, not a copy.
     */
    public final HashMap<String, Boolean> getSelectMap() {
        return this.selectMap;
    }

    public final void setItemSizes(int[] itemSizes) {
        this.itemSizes = itemSizes;
    }

    /**
     * One callback instance is shared by every holder this adapter creates.
     */
    ItemClickCallback itemListener = new ItemClickCallback() {
        @Override
        public final DTClickParaItem buildClickItem(String objType, Object obj, ViewItem viewItem) {
            DTClickParaItem clickItem = null;
            // The read history is saved only on the first click. The select flag stops the same
            // item from being saved again.
            if ((obj instanceof BaseItem)) {
                BaseItem baseItem = (BaseItem) obj;
                if (!baseItem.isSelect()) {
                    ReadHistoryDao.saveReadHistory(baseItem);
                    baseItem.setSelect(true);
                }
            }
            StatisticsTracker.reportUmengEventWithPara(ChannelAdapter2.this.context, "home_click", ChannelAdapter2.this.channel.getName());

            if (viewItem != null) {
                Object item = viewItem.getObject();
                if ((item != null) && ((item instanceof SuperItem))) {
                    SuperItem superItem = (SuperItem) item;
                    // Column items are cast to NewsItem and report the column id instead of the
                    // item id.
                    if ("column".equals(superItem.getDTType())) {
                        NewsItem newsItem = (NewsItem) superItem;
                        clickItem = new DTClickParaItem("homepage", String.valueOf(ChannelAdapter2.this.channel.getChannelId()), superItem.getDTType(), String.valueOf( newsItem.getColumn().getId()));
                    } else {
                        // Items inside a column block also report the block id as a "block" group.
                        if (((item instanceof BaseItem)) && (((BaseItem) item).getColumnBlockItem() != null)) {
                            // items inside a column block also report the block they belong to
                            clickItem = new DTClickParaItem("homepage", String.valueOf(ChannelAdapter2.this.channel.getChannelId()), "content", "content", superItem.getDTType(), String.valueOf(superItem.getId()));
                            clickItem.setRelatGrpType("block");
                            clickItem.setRelatGrpId(String.valueOf(((BaseItem) item).getColumnBlockItem().getId()));
                        } else {
                            clickItem = new DTClickParaItem("homepage", String.valueOf(ChannelAdapter2.this.channel.getChannelId()), "content", "content", superItem.getDTType(), String.valueOf(superItem.getId()));
                        }
                    }
                    // Resident top items get "match" or "stickie". Ranked items get their
                    // one-based rank and the rank total, so rank 0 in a map of 10 becomes "1__10"
                    // with the load tag as thiratype. All other items get "0" and thiratype "5".
                    if (superItem.isResidentTop()) {
                        if ((item instanceof BaseMatch)) {
                            clickItem.setLocation("match");
                        } else {
                            clickItem.setLocation("stickie");
                        }
                    } else if ((ChannelAdapter2.this.rankMap != null) && (ChannelAdapter2.this.rankMap.containsKey(superItem.getOnlyKey()))) {
                        clickItem.setLocation(String.valueOf(1 + (
                                ChannelAdapter2.this.rankMap.get(superItem.getOnlyKey())).intValue()) + "__" + ChannelAdapter2.this.rankMap.size());
                        clickItem.setThiratype(String.valueOf(loadTag));
                    } else {
                        clickItem.setLocation("0");
                        clickItem.setThiratype("5");
                    }
                    clickItem.setRenovateId(superItem.getRefreshId());
                    LogUtils.info("ChannelAdapter", "jdoe buildDTClickItem loadTAG=" + loadTag +",thiratype = "+ clickItem.getThiratype());
                    // Live match rows get "matchrecmo" as their group type, which replaces a
                    // "block" type set above.
                    if ((viewItem.getType() == ViewItem.TYPE_LIVE_MATCH_VARIOUS) || (viewItem.getType() == ViewItem.TYPE_LIVE_MATCH_TEAM) || (viewItem.getType() == ViewItem.TYPE_LIVE_MATCH_PLAYER)) {
                        clickItem.setRelatGrpType("matchrecmo");
                    }
                }
            }
            return clickItem;
        }

        @Override
        public final void onNegativeFeedback(View view,  ViewItem viewItem) {
            new NegativeFeedbackPop(view.getContext(), ChannelAdapter2.this.loadMoreListener, "homepage", ChannelAdapter2.this.channel.getChannelId()).show(view, viewItem);
        }
    };
    /**
     * The row of the most recently bound player, whether or not it is playing.
     */
    private int playingPosition;

    public final int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * Has no effect when no player is bound or the player is not playing.
     */
    public final void pauseVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public final void stopVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }

    /**
     * Starts the bound player whatever its state; does nothing if no player is bound.
     */
    public final void startVideo() {
        if (videoView != null) {
            videoView.start();
        }
    }

    public final boolean isVideoPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    /**
     * The most recently bound ad player. It is null until the first onBindVideo call.
     */
    private AdVideoView videoView;

    @Override
    public final void onBindVideo(AdVideoView videoView, int position) {
        if (this.videoView != null && this.videoView != videoView) {
            if (this.videoView.isPlaying()) {
                this.videoView.stopPlayback();
            }
        }
        this.videoView = videoView;
        this.playingPosition = position;
    }
}
