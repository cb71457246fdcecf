/*
 * Lays out teams in a grid in one of three modes fixed at construction: mode 1 with TeamHolder,
 * mode 2 text only and mode 3 picture only. Modes 2 and 3 set each team's selected flag from
 * selectedNames before binding. Each of the three modes passes the whole list, the item, the
 * callback and the position to its holder.
 */
package com.pelrorex.baofeng.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.TeamItem;
import com.lorririx.durian.common.utils.DensityUtils;

import java.util.ArrayList;

public final class TeamGridAdapter extends BaseAdapter {

	private ArrayList<TeamItem> teams;
	private CategoryListAdapter.CategorySelectedCallback callback;
	private int displayMode;
	private Activity activity;
	private LayoutInflater inflater;
	//已选中项的id列表
	private ArrayList<String> selectedNames;
	
	public TeamGridAdapter(Activity activity, ArrayList<TeamItem> teams, CategoryListAdapter.CategorySelectedCallback callback, int displayMode, ArrayList<String> selectedNames) {
		this.activity = activity;
		this.teams = teams;
		this.callback = callback;
		this.displayMode = displayMode;
		// Held by reference and matched against each team id turned into a string, so changes made
		// by its owner show on the next bind.
		this.selectedNames = selectedNames;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return null != teams ? teams.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != teams ? teams.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeamItem item = teams.get(position);
		final CategoryHolder.TeamHolder holder;
		// A null team makes any of the three modes return null for that row. A mode other than 1,
		// 2 or 3 returns convertView unchanged.
		if(displayMode == 1){
			if(item == null){
				return null;
			}
			if (null == convertView) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_grid_team, parent, false);
				holder = new CategoryHolder.TeamHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (CategoryHolder.TeamHolder) convertView.getTag();
			}
			//设置
			holder.bind(teams, item, callback,position);
		}else if(displayMode == 2){
			if(item == null){
				return null;
			}
			final CategoryHolder.TeamOnlyHolder txtHolder;
			if (null == convertView) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_grid_team_only_txt, parent, false);
				txtHolder = new CategoryHolder.TeamOnlyHolder(convertView);
				convertView.setTag(txtHolder);
			} else {
				txtHolder = (CategoryHolder.TeamOnlyHolder) convertView.getTag();
			}
			//设置
			if(selectedNames != null && selectedNames.size()>0){
				// With a non-empty list, the flag follows whether the team's id string is in it;
				// an empty or null list clears the flag instead. Either way no flag from an
				// earlier bind survives.
				if(selectedNames.contains(""+item.getId())){
					item.setHasSelected(true);
				}else{
					item.setHasSelected(false);
				}
			}else{
				item.setHasSelected(false);
			}
			txtHolder.bind(teams, item, callback,position);
		}else if(displayMode == 3){
			if(item == null){
				return null;
			}
			final CategoryHolder.TeamOnlyPicHolder picHolder;
			if (null == convertView) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_grid_team_only_pic, parent, false);
				picHolder = new CategoryHolder.TeamOnlyPicHolder(convertView);
				convertView.setTag(picHolder);
			} else {
				picHolder = (CategoryHolder.TeamOnlyPicHolder) convertView.getTag();
			}
			// The screen width less 96 is split in three. On a 1080-wide screen that gives 328,
			// and the height is set to the same value so each picture is square.
			int itemWidth = (DensityUtils.getScreenWidth(activity) - 96) / 3 ;
			ViewGroup.LayoutParams layoutParams = picHolder.picView.getLayoutParams();
			layoutParams.width = itemWidth;
			layoutParams.height = itemWidth;
			picHolder.picView.setLayoutParams(layoutParams);
			//设置
			if(selectedNames != null && selectedNames.size()>0){
				if(selectedNames.contains(""+item.getId())){
					item.setHasSelected(true);
				}else{
					item.setHasSelected(false);
				}
			}else{
				item.setHasSelected(false);
			}
			picHolder.bind(teams, item, callback,position);
		}
		return convertView;
	}
}
