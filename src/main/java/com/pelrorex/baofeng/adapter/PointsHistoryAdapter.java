/*
 * A list adapter for reward history records. Each row shows a brief, a signed amount, a date and
 * an icon picked by setRewardType. The list comes in through the constructor, and nothing here
 * replaces it or refreshes the view. Positive amounts show in red with a "+" and all others in
 * gray, and the first row hides its divider.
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
import com.pelrorex.baofeng.bean.PointRecordItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class PointsHistoryAdapter extends BaseAdapter {

	private ArrayList<PointRecordItem> items;

	private Context context;

	// 1: points, 2: diamonds, 3: gold beans
	private int rewardType = 1;

	public PointsHistoryAdapter(Context context,
			ArrayList<PointRecordItem> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * This doesn't notify, so the change applies from the next getView. For values other than 1, 2
	 * or 3 the icon is left unset, and the row keeps whatever image its layout or an earlier
	 * binding gave it.
	 */
	public void setRewardType(int rewardType) {
		this.rewardType = rewardType;
	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PointRecordItem item = this.items.get(position);
		ViewHolder viewHolder = null;

		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(R.layout.item_points_history_detail,
					parent, false);

			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 如果是第一条，那么隐藏dividerLine
		if (position == 0) {
			viewHolder.divider.setVisibility(View.GONE);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
		
		//赋值
		viewHolder.name.setText(item.getBrief());
		// Only amounts above zero get the plus sign: 5 shows "+5" in red, -3 shows "-3" in gray,
		// and 0 shows "0" in gray.
		if(item.getScore() > 0) {
			viewHolder.scoreView.setText("+" + item.getScore());
			viewHolder.scoreView.setTextColor(context.getResources().getColor(R.color.dc2814));
		} else {
			viewHolder.scoreView.setText("" + item.getScore());
			viewHolder.scoreView.setTextColor(context.getResources().getColor(R.color._444444));
		}
		
		// date is in seconds; values below 1 show nothing
		long seconds = Long.valueOf(item.getDate());
		String dateText;
		if (seconds < 1L) {
			dateText = "";
		} else {
			// Date takes milliseconds, hence the multiplication by 1000. The result is formatted
			// in the device's default time zone.
			Date date = new Date(seconds * 1000L);
			dateText = new SimpleDateFormat("yyyy/MM/dd").format(date);
		}
		viewHolder.dateView.setText(dateText);
		
		if(rewardType == 1) {
			viewHolder.icon.setImageResource(R.drawable.icon_points);
		} else if(rewardType == 2) {
			viewHolder.icon.setImageResource(R.drawable.icon_diamond);
		} else if(rewardType == 3) {
			viewHolder.icon.setImageResource(R.drawable.gold_bean);
		}

		return convertView;
	}

	final class ViewHolder {
		TextView name;
		TextView dateView;
		TextView scoreView;
		View divider;
		ImageView icon;

		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.tv_pointshistory_name);
			scoreView = (TextView) view.findViewById(R.id.tv_pointshistory_add_point);
			dateView = (TextView) view.findViewById(R.id.tv_pointshistory_date);
			divider = view.findViewById(R.id.tv_pointshistory_divider);
			icon = (ImageView) view.findViewById(R.id.iv_detail);
		}

	}
}
