/*
 * Feeds a list view with a channel's video feed, drawing each ViewItem as one of three row kinds
 * picked by its type: a plain 9dp divider strip, a two-program row or a large program row.
 * setItems replaces the list and appendItems adds later pages to it, and each tells the list to
 * redraw. Program rows get a holder wired to the shared click callback, with "video" as source
 * name and the channel id as source tag. On a tap, that callback reports a statistics event and
 * builds the click record for the tapped item.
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
import com.pelrorex.baofeng.adapter.holder.ProgramHolder;
import com.pelrorex.baofeng.adapter.holder.ProgramTwoHolder;
import com.pelrorex.baofeng.bean.ChannelVideoItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelVideoAdapter extends BaseHeadlineAdapter {
	private static final String TAG = ChannelVideoAdapter.class.getSimpleName();

	private Context context;
	private List<ViewItem> items;
	private ChannelVideoItem channel;

	public ChannelVideoAdapter(Context context, ChannelVideoItem channel) {
		this.channel = channel;
		this.context = context;

	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public void setItems(List<ViewItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void appendItems(List<ViewItem> subItems) {
		if (subItems == null) {
			return;
		}

		if (this.items == null) {
			this.items = new ArrayList<ViewItem>();
		}
		this.items.addAll(subItems);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The type comes straight from the item and must be 0, 1 or 2 to match getViewTypeCount.
		// This assumes items is non-null, which holds whenever getCount is above 0.
		return this.items.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		// Three types match the three branches in getView, so ListView only hands a row back for
		// reuse to an item of the same kind.
		return 3;
	}

	public ViewItem getItemAt(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		AbstractItemHolder viewHolder = null;
		// Holders are built only for fresh views. A recycled view keeps the tag set when it was
		// created, and since reuse is per type, that tag fits the item's kind.
		if (view == null) {
			int listItemViewType = getItemViewType(position);

			// 2: divider line, 1: two-program row, 0: big program
			if (listItemViewType == 2) {
				// The divider gets no holder and no tag, so the bind step below skips it.
				view = new View(context);
				view.setBackgroundResource(R.color.common_bg);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, DensityUtils.dip2px(context, 9F));
				view.setLayoutParams(params);

			} else if (listItemViewType == 1) {
				view = LayoutInflater.from(context).inflate(R.layout.item_program_two, parent, false);
				viewHolder = new ProgramTwoHolder(view);

			} else if (listItemViewType == 0) {
				view = LayoutInflater.from(context).inflate(R.layout.item_big_program, parent, false);
				viewHolder = new ProgramHolder(view);
			}

			if (view != null && viewHolder != null) {
				view.setTag(viewHolder);
				viewHolder.setListener(clickCallback);
				viewHolder.setSourceName("video");
				// The channel id is turned into a string, so id 12 gives the source tag "12".
				viewHolder.setSourceTag(channel.getId() + "");
			}
		}

		ViewItem viewItem = this.items.get(position);
		if (view != null) {
			// Divider rows have a null tag, so only program rows are bound and marked as read.
			AbstractItemHolder holder = (AbstractItemHolder) view.getTag();
			if (holder != null) {
				holder.bindData(viewItem);
				markItemsRead(viewItem);
			}
		}

		return view;
	}

	/**
	 * Every holder this adapter creates shares this one callback, which reads context and channel
	 * when the tap happens.
	 */
	ItemClickCallback clickCallback = new ItemClickCallback() {

		@Override
		public DTClickParaItem buildClickItem(String name, Object obj, ViewItem item) {
			StatisticsTracker.reportUmengEventWithPara(context, "video_click", channel.getName());

			DTClickParaItem paraItem = null;
			if (obj != null && obj instanceof BaseItem) {
				BaseItem baseItem = (BaseItem) obj;
				// For "column" items the recorded id is the column's id, not the item's own, and
				// the item is cast to NewsItem. Every other type records baseItem.getId().
				if("column".equals(baseItem.getDTType())) {
					NewsItem newsItem = (NewsItem) baseItem;
					paraItem = new DTClickParaItem(
							"video", 
							String.valueOf(channel.getId()), 
							baseItem.getDTType(), 
							String.valueOf(newsItem.getColumn().getId()));
				} else {
					paraItem = new DTClickParaItem(
							"video", 
							String.valueOf(channel.getId()), 
							baseItem.getDTType(), 
							String.valueOf(baseItem.getId()));
				}
				
				paraItem.setLocation("feed");
			}
			// paraItem stays null when obj is null or not a BaseItem, so the caller gets null
			// back.
			return paraItem;
		}
	};

}
