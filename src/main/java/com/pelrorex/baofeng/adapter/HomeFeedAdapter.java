/*
 * Drives a channel's home feed list. setItems copies the incoming list and inserts split-line rows
 * and "more" rows around certain item types before storing it. getView makes one holder per row
 * kind, tags the row with it, wires the shared click callback and statistics source, then binds
 * the item and records its read key. The click callback marks tapped items read and builds the
 * click statistics record for the channel.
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
import com.pelrorex.baofeng.adapter.holder.EntryHolder;
import com.pelrorex.baofeng.adapter.holder.HolderFactory;
import com.pelrorex.baofeng.adapter.holder.ItemClickCallback;
import com.pelrorex.baofeng.adapter.holder.ProgramHeadlinesHolder;
import com.pelrorex.baofeng.adapter.holder.ShortcutHolder;
import com.pelrorex.baofeng.bean.BlockItem;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.ReadHistoryDao;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.SuperItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class HomeFeedAdapter extends BaseAdapter {
	private Context context;
	private ChannelItem channel;
	private List<ViewItem> items;
	private ReadHistoryDao itemRecorder;
	private HolderFactory holderFactory;
	private Set<Long> clickedIds = new HashSet<>();
	
	public HomeFeedAdapter(Context context,ChannelItem channel) {
		this.context = context;
		this.channel = channel;
		this.itemRecorder = new ReadHistoryDao();
		this.holderFactory = new HolderFactory();
	}

	public void setItems(List<ViewItem> items) {
		if (null != items && items.size() != 0) {
			// The work is done on a copy, so the caller's list is left as it was; the loop reads
			// the original while inserting into the copy.
			List<ViewItem> tmp = new ArrayList<ViewItem>();
			tmp.addAll(items);
			// For original index i, the item's position in tmp is tmp.size() minus (size - i).
			// Every insert so far lies before item i, and only the original items i..size-1 follow
			// it.
			for (int i = 0, size = items.size(); i < size; i++) {
				ViewItem item = items.get(i);
				if (item == null) {
					continue;
				}
				int type = item.getType();
				if (type == ViewItem.TYPE_ALL_MATCH 
						|| type == ViewItem.TYPE_HEAD_LINE_MORE) {
					// Adds a split line right after the item. For [A, B] with A a full-match row:
					// size 2, i 0, index 0, which gives [A, split, B].
					tmp.add(tmp.size() - (size - i) + 1, new ViewItem(ViewItem.TYPE_SPLIT_LINE));
				} else if (type == ViewItem.TYPE_MATCH_GOING 
						|| type == ViewItem.TYPE_MATCH_END
						|| type == ViewItem.TYPE_THREAD) {//开头加一，结束加一，不影响后面
					int index = tmp.size() - (size - i);
					// A split goes after the item first, then one before it unless the row before
					// is already a split. The next item's index is recomputed from the tail, so
					// this shift does not disturb it.
					tmp.add(index + 1, new ViewItem(ViewItem.TYPE_SPLIT_LINE));
					if((index - 1)>=0 &&tmp.get(index -1).getType() != ViewItem.TYPE_SPLIT_LINE){
						tmp.add(index, new ViewItem(ViewItem.TYPE_SPLIT_LINE));
					}
				} else if (type == ViewItem.TYPE_VIDEO_BIG) {
					// A run of big videos is closed by a "more" row holding BlockItem "-2" and
					// then a split. Both are inserted at index + 1, split first, so the result is
					// video, more, split. A big video followed by another big video gets nothing
					// after it.
					int index = tmp.size() - (size - i);
					if(i+1 < items.size()){
						int nextType = items.get(i+1).getType();
						if(nextType != ViewItem.TYPE_VIDEO_BIG){
							tmp.add(index + 1, new ViewItem(ViewItem.TYPE_SPLIT_LINE));
							ViewItem<BlockItem> viewItem = new ViewItem<>(ViewItem.TYPE_HEAD_LINE_MORE);
							viewItem.setObject(new BlockItem("-2"));
							tmp.add(index + 1, viewItem);
						} 
					}else{
						if(index + 1 <= tmp.size()){
							tmp.add(index + 1, new ViewItem(ViewItem.TYPE_SPLIT_LINE));
							ViewItem<BlockItem> viewItem = new ViewItem<>(ViewItem.TYPE_HEAD_LINE_MORE);
							viewItem.setObject(new BlockItem("-2"));
							tmp.add(index + 1, viewItem);
						}
					}
					// A split goes before the video unless the row before is another big video or
					// already a split, so a run gets one split only at its start.
					if((index-1)>=0){
						int preType = tmp.get(index-1).getType();
						if(preType != ViewItem.TYPE_VIDEO_BIG && preType != ViewItem.TYPE_SPLIT_LINE){
							tmp.add(index, new ViewItem(ViewItem.TYPE_SPLIT_LINE));
						}
						
					}
				}
			}
			items = tmp;
		}
		this.items = items;
		clickedIds.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    @Override
    public int getViewTypeCount() {
       return ViewItem.TYPE_BASE;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			int viewType = getItemViewType(position);
			AbstractItemHolder holderItem;
			if (viewType == ViewItem.TYPE_SHORT_CUT) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_shortcut, parent, false);
				holderItem =  new ShortcutHolder(convertView,channel);
			} else if (viewType == ViewItem.TYPE_PROGRAM) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_feed_program, parent, false);
				holderItem =  new ProgramHeadlinesHolder(convertView, context);
			}else if(viewType == ViewItem.TYPE_ENTRY){
				convertView = LayoutInflater.from(context).inflate(
							R.layout.item_shortcur_entry, parent, false);
				holderItem =  new EntryHolder(convertView,channel);
			}else {
				holderItem = HolderFactory.createHolder(viewType, parent);
			}
			// The row view always comes from the holder. If it is null, the row gets no tag or
			// listener, nothing is bound, and null is returned.
			convertView = holderItem.itemView;
			if (null != convertView) {
				convertView.setTag(holderItem);
				holderItem.setListener(itemClickListener);//点击事件回调
				holderItem.setSourceName("homepage") ;//统计使用
				holderItem.setSourceTag(""+channel.getChannelId()) ;//统计使用
			}
		}
		final ViewItem data = items.get(position);
		if (null != convertView) {
			AbstractItemHolder holder = (AbstractItemHolder) convertView.getTag();
			if (null != holder) {
				//bind data to holderItem, which is implemented by different subclass
				holder.bindData(data);
				// A "more" row reports a "morevideo" event every time it is bound. Other rows with
				// a SuperItem payload get their "headline_" key added to readStates as false if it
				// is absent.
				if(data.getType() == ViewItem.TYPE_HEAD_LINE_MORE){
					StatisticsTracker.reportUmengEvent(context, "morevideo");
				}else{
					Object itemData = data.getObject();
					if(null != itemData && itemData instanceof SuperItem){
						String key = "headline_"+((SuperItem)itemData).getOnlyKey();
						Boolean result = readStates.get(key);
						if(null == result){
							readStates.put(key, false);
						}
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Shared by every holder. It returns the record to report, or null when the tag is null or is
	 * neither a BaseItem nor a BaseMatch.
	 */
	ItemClickCallback itemClickListener = new ItemClickCallback() {

		@Override
		public DTClickParaItem buildClickItem(String type,Object tag,ViewItem item) {

			//设置已读
			if (tag instanceof BaseItem) {
                BaseItem baseItem = (BaseItem) tag;
                // An item already selected is not saved to read history again.
                if (!baseItem.isSelect()) {
                    ReadHistoryDao.saveReadHistory(baseItem);
                    baseItem.setSelect(true);
                }
            }
		   StatisticsTracker.reportUmengEventWithPara(context, "home_click",
	        		channel.getName());
		   if (null != tag) {
				if (tag instanceof BaseItem) {					
					BaseItem baseItem = (BaseItem) tag;
					DTClickParaItem dtClickParaItem = null;
					// A "column" item is cast to NewsItem and reports its column's id. Program,
					// collection and special click types use the item id with the four-argument
					// form, and all other types add an empty fifth argument. All three get
					// location "feed".
					if("column".equals(baseItem.getDTType())){
						NewsItem newsItem = (NewsItem) baseItem;
						dtClickParaItem = new DTClickParaItem("homepage", String.valueOf(channel.getChannelId()),
								baseItem.getDTType(), String.valueOf(newsItem.getColumn().getId()));
					}else if("program".equals(type) ||
							"collection".equals(type) ||
							"special".equals(type)){
						dtClickParaItem = new DTClickParaItem("homepage", String.valueOf(channel.getChannelId()),
								baseItem.getDTType(), String.valueOf(baseItem.getId()));
					}else{
						dtClickParaItem = new DTClickParaItem("homepage", String.valueOf(channel.getChannelId()),
								baseItem.getDTType(), String.valueOf(baseItem.getId()),"");
					}
					dtClickParaItem.setLocation("feed");
					return dtClickParaItem;
				} else if (tag instanceof BaseMatch) {
					BaseMatch baseMatch = (BaseMatch) tag;
					DTClickParaItem dtClickParaItem= new DTClickParaItem("homepage", String.valueOf(channel.getChannelId()),
							"match", String.valueOf(baseMatch.getId()),"feed");
					return dtClickParaItem;
				}
			}
		   return null;
		};
		
	};
	
	//标记已读
	private HashMap<String, Boolean> readStates = new HashMap<>();
	/**
	 * Returns the live map keyed by "headline_" plus the item's key, so callers see and can change
	 * it.
	 */
	public HashMap<String, Boolean> getReadStates(){
	    return readStates;
	}
}
