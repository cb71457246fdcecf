/*
 * Feeds a list of column entries into a list view, one row per entry showing publish time, cover
 * image, title and the column's name. setItems replaces the list and refreshes. getView binds each
 * row through a cached holder, colors the title by the entry's select flag, and adds the entry's
 * key to readStates the first time it is bound. A row click marks an unread entry as read, both in
 * read history and on the item, then passes the entry to the listener.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ColumnDetailItem;
import com.pelrorex.baofeng.bean.ColumnItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.database.ReadHistoryDao;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.List;

public final class ColumnDetailAdapter extends BaseAdapter {
	private Context context;
	private List<ColumnDetailItem> items;
	private ReadHistoryDao itemRecorder;
	private ColumnClickListener clickListener;

	@Override
	public Object getItem(int position) {
		if (items == null || position < 0 || position >= items.size()) {
			return null;
		}
		return items.get(position);
	}

	public ColumnDetailAdapter(Context context,
			ColumnClickListener listener) {
		this.context = context;
		this.clickListener = listener;
		itemRecorder = new ReadHistoryDao();
	}
	
	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ColumnViewHolder holder;
		// A new row builds its holder once and keeps it in the tag, so recycled rows skip the view
		// lookups.
		if (null == convertView) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_column, parent, false);
			holder = new ColumnViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ColumnViewHolder) convertView.getTag();
		}
		final ColumnDetailItem item = items.get(position);
		if (null != item) {
			// The publish time is held in seconds and the formatter takes milliseconds, so
			// 1500000000 becomes 1500000000000 before it is shown as month-day hour:minute.
			holder.timeView.setText(TimeFormatter.formatMillis(
					item.getPublishTm() * 1000L, "MM-dd HH:mm"));
			ImageLoader.getInstance().displayImage(item.getImage(),
					R.drawable.bg_default_video_common_big, holder.picView);
			holder.titleView.setText(item.getTitle());
			holder.setSelected(item.isSelect());
			if(null != item.getColumn()){
				ColumnItem coi = item.getColumn();
				holder.columnTitleView.setText(coi.getTitle());
			}
		}
		if(null != item){
			// Only a key not yet in the map is added as false; an existing value is kept.
			String key = "bfmp_"+item.getOnlyKey();
			Boolean result = readStates.get(key);
			if(null == result){
				readStates.put(key, false);
			}
		}
		final ColumnViewHolder viewHolder = holder;
		// The listener is set again on every bind, so a recycled row reports the item it now
		// shows, not an earlier one. With no listener set, a click does nothing, not even marking
		// the item read.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != clickListener) {
					if (!item.isSelect()) {
						ReadHistoryDao.saveReadHistory(item);
						item.setSelect(true);
						viewHolder.setSelected(true);
					}
					clickListener.onColumnClick(item);
				}
			}
		});
		return convertView;
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems(List<ColumnDetailItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public HashMap<String, Boolean> getReadStates(){
	    return readStates;
	}

	//holder
	private static final class ColumnViewHolder {
		TextView titleView;
		TextView timeView;
		ImageView picView;
		TextView columnTitleView;

		public ColumnViewHolder(View view) {
			titleView = ((TextView) view.findViewById(R.id.tv_title));
			timeView = ((TextView) view.findViewById(R.id.tv_time));
			picView = ((ImageView) view.findViewById(R.id.iv_pic));
			columnTitleView = ((TextView) view.findViewById(R.id.tv_storm_number_title));
		}

		/**
		 * Read and unread entries get different title colors. This runs on bind and right after a
		 * click, so the row changes without a full refresh.
		 */
		public void setSelected(boolean select) {
			int colorRes = select ? R.color._66444444 : R.color._444444;
			titleView.setTextColor(titleView.getContext().getResources()
					.getColor(colorRes));
		}
	}
	
	/**
	 * CallBack for Column Item Click 
	 */
	public static interface ColumnClickListener {
		public void onColumnClick(NewsItem item);
	}
	
	/**
	 * Keys are "bfmp_" plus the item's key, and getReadStates returns this same map rather than a
	 * copy.
	 */
	private HashMap<String, Boolean> readStates = new HashMap<>();

}
