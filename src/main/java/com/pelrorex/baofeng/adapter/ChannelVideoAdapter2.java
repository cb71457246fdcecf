/*
 * Feeds a video channel's list of ViewItem rows into a ListView, choosing among four row kinds by
 * each item's type and letting holder classes bind the data. setItems replaces the list and
 * appendItems adds to its end, and both refresh the list. Every holder shares one click callback
 * that reports an event with the channel name and builds a click statistic from the clicked
 * object. Each bound row also seeds read marks through the inherited markItemsRead.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.holder.AbstractItemHolder;
import com.pelrorex.baofeng.adapter.holder.ItemClickCallback;
import com.pelrorex.baofeng.adapter.holder.SelectedHolder;
import com.pelrorex.baofeng.adapter.holder.SelectedTwoHolder;
import com.pelrorex.baofeng.adapter.holder.TitleViewHolder;
import com.pelrorex.baofeng.bean.ChannelVideoItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelVideoAdapter2 extends BaseHeadlineAdapter {
    private static final String TAG = ChannelVideoAdapter2.class.getSimpleName();

    private Context context;
    private ChannelVideoItem channelVideo;
    private List<ViewItem> items;

    /**
     * The event with the channel name is sent before any check, so it fires on every click. The
     * click item is null when the object is null or not a BaseItem.
     */
    ItemClickCallback clickCallback = new ItemClickCallback() {
        @Override
        public DTClickParaItem buildClickItem(String viewName, Object object, ViewItem vi) {
            StatisticsTracker.reportUmengEventWithPara(context, "video_click",
                    channelVideo.getName());
            DTClickParaItem clickPara = null;
            if (object != null && object instanceof BaseItem) {
				BaseItem item = (BaseItem) object;
				// For a "column" item, the id reported is its column's id rather than the item's
				// own. This branch casts to NewsItem, so a BaseItem typed "column" must be a
				// NewsItem.
				if ("column".equals(item.getDTType())) {
					NewsItem newsItem = (NewsItem) item;
					clickPara = new DTClickParaItem("video", String.valueOf(channelVideo.getId()), item.getDTType(), String.valueOf(newsItem.getColumn().getId()));
				} else {
					clickPara = new DTClickParaItem("video", String.valueOf(channelVideo.getId()), item.getDTType(), String.valueOf(item.getId()));
				}
                clickPara.setExtra("feed");
            }
            return clickPara;
        }
    };

    public ChannelVideoAdapter2(Context context, ChannelVideoItem channelVideo) {
        this.channelVideo = channelVideo;
        this.context = context;
    }

    public final void setItems(List<ViewItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final void appendItems(List<ViewItem> items) {
        // A null argument changes nothing. If no list exists yet, an ArrayList is created before
        // the items are added.
        if (items != null) {
            if (this.items == null)
                this.items = new ArrayList<>();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // Must stay 4: ViewItem types handled in getView run from 0 to 3, and the adapter contract
        // needs every type to lie below this count.
        return 4;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getViewItem(position);
    }

    public final ViewItem getViewItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbstractItemHolder holder = null;
        if (convertView == null) {
            // The type is read only when building a new view. A recycled convertView already
            // matches the position's type, because the ListView recycles views by getItemViewType.
            int type = getItemViewType(position);
            // 3: spacer, 1: big video card, 2: two-item row, 0: title row
            if (3 == type) {
                // The spacer is a plain view with the common background and no holder, so it gets
                // no tag and the binding step below skips it.
                convertView = new View(context);
                convertView.setBackgroundResource(R.color.common_bg);
				// -1 is MATCH_PARENT, so the spacer spans the full width at a height of 9dp
				// converted to pixels.
				convertView.setLayoutParams(new AbsListView.LayoutParams(-1, DensityUtils.dip2px(context, 9.0F)));
            } else if (1 == type) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_big_selected, parent, false);
                holder = new SelectedHolder(convertView);
            } else if (2 == type) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_selected_two, parent, false);
                holder = new SelectedTwoHolder(convertView);
            } else if (0 == type) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_selected_title, parent, false);
                holder = new TitleViewHolder(convertView);
            }

            // Holders are set up once, at creation, with the shared callback, the source "video"
            // and the channel id. Recycled views keep these settings.
            if (convertView != null && holder != null) {
                convertView.setTag(holder);
                holder.setListener(clickCallback);
                holder.setSourceName("video");
                holder.setSourceTag(channelVideo.getId() + "");
            }
        }

        ViewItem feed = items.get(position);

        if (convertView != null) {
            // The holder is always read back from the tag, so new and recycled views bind the same
            // way.
            holder = (AbstractItemHolder) convertView.getTag();
            if (holder != null) {
                holder.bindData(feed);
                markItemsRead(feed);
            }
        }
        return convertView;
    }
}
