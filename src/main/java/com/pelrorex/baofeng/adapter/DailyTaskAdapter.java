/*
 * Shows daily task items in two row kinds, index rows and task rows. Each kind is inflated from
 * its own layout with its own holder and is then bound through the holders' shared bind call.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.holder.DailyTaskHolders;
import com.pelrorex.baofeng.bean.DailyTaskItem;

import java.util.ArrayList;

public final class DailyTaskAdapter extends BaseAdapter {
	public static String HIGHSCORE_TAG = "highscore";
	public static String DAILYTASK_TAG = "dailytask";
	private Context context;
	private ArrayList<DailyTaskItem> tasks;

	public DailyTaskAdapter(Context context, ArrayList<DailyTaskItem> items) {
		this.context = context;
		this.tasks = items;
	}

	@Override
	public int getCount() {
		return null == tasks ? 0 : tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A list view requires every value from getItemViewType to be below this count, so TYPE_BASE
	 * must be larger than any type an item reports.
	 */
	@Override
	public int getViewTypeCount() {
		return DailyTaskItem.TYPE_BASE;
	}

	@Override
	public int getItemViewType(int position) {
		return tasks.get(position).getType();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DailyTaskItem item = tasks.get(position);
		DailyTaskHolders.DailyTaskHolder holder; 
		// A row is built only when no recycled view is passed in; the view type ensures a recycled
		// row is always of the same kind.
		if(null == convertView){
			int type = tasks.get(position).getType(); 
			if (type == DailyTaskItem.TYPE_INDEX) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_dailytask_index, parent, false);
				holder = new DailyTaskHolders.DailyTaskIndexHolder(convertView);
				convertView.setTag(holder);
			} else if(type == DailyTaskItem.TYPE_TASK) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_daily_task_detail, parent, false);
				holder = new DailyTaskHolders.DailyTaskItemHolder(convertView);
				convertView.setTag(holder);
			}
		}
		// The tag is read for both new and recycled rows, and a row without a holder is returned
		// unbound.
		holder = (DailyTaskHolders.DailyTaskHolder) convertView.getTag();
		if(null != holder){
			holder.bind(item, position);
		}
		return convertView;
	}
}
