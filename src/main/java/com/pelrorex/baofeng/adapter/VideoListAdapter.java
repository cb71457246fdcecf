/*
 * A list adapter for a video playlist that highlights the video now playing. addVideos appends to
 * the list and clear drops it. setSelectedItemId picks the selection by video id and refreshes,
 * while setSelectedPosition picks it by index without refreshing. getView draws the selected row
 * with a padded thumbnail, an on_playing label and a border, and shows the issue number only on
 * unselected rows that have one.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class VideoListAdapter extends BaseAdapter {
	private Context context;
	private List<VideoItem> videoList;
	private LayoutInflater inflater;
	/**
	 * -1 means no row is selected. It is also the result when setSelectedItemId finds no matching
	 * id.
	 */
	private int selectedPosition = -1;
	/**
	 * This holds the item last bound by getView and is overwritten on every call.
	 */
	private VideoItem currentItem;

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public VideoListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return videoList == null ? 0 : videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoList == null ? null : videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// This assumes videoList is non-null, which holds whenever getCount is above 0.
		currentItem = videoList.get(position);
		if (convertView == null) {// inflate item_propram_review_more.xml
			convertView = inflater.inflate(
					R.layout.item_propram_review_more, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {// reuse convertView, get tag
			holder = (ViewHolder) convertView.getTag();
		}

		if (selectedPosition == position) {
			int padding = DensityUtils.dip2px(context, 2F);
			holder.picture.setPadding(padding, padding, padding, padding);
			holder.selectState.setVisibility(View.VISIBLE);
			holder.selectState.setText(R.string.on_playing);
			holder.selectState.setBackgroundColor(ContextCompat.getColor(
					context, R.color.dc2814));
			holder.imageLayout
					.setBackgroundResource(R.drawable.shape_bg_border);
		} else {
			holder.picture.setPadding(0, 0, 0, 0);
			// no select state
			holder.selectState.setVisibility(View.INVISIBLE);
			holder.imageLayout.setBackgroundResource(0);

		}
		// The visibility was set just above, so the test means "selected, or no issue number". A
		// selected row hides the duration, an unselected row with an issue number shows it, and an
		// unselected row without one hides it.
		if (holder.selectState.getVisibility() == View.VISIBLE
				|| TextUtils.isEmpty(currentItem.getIssueNo())) {
			holder.duration.setVisibility(View.GONE);
		} else {
			holder.duration.setVisibility(View.VISIBLE);
		}
		// The text is set even when hidden, so a reused row never carries an earlier item's issue
		// number.
		holder.duration.setText(currentItem.getIssueNo());
		holder.title.setText(currentItem.getTitle());

		ImageLoader.getInstance().displayImage(currentItem.getImage(),
				R.drawable.bg_default_video_common_small, holder.picture);

		return convertView;
	}

	static final class ViewHolder {
		RelativeLayout contentLayout;
		ImageView picture;
		TextView title;
		TextView selectState;
		TextView duration;
		View imageLayout;

		ViewHolder(View convertView) {
			contentLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_content);
			picture = (ImageView) convertView.findViewById(R.id.iv_pic);
			title = (TextView) convertView.findViewById(R.id.tv_title);
			selectState = (TextView) convertView.findViewById(R.id.select_state);
			imageLayout = convertView.findViewById(R.id.rl_image);
			duration = (TextView) convertView.findViewById(R.id.tv_duration);
		}
	}

	public List<VideoItem> getVideoList() {
		return videoList;
	}

	public void clear() {
		// The list becomes null rather than empty. getCount then returns 0, and addVideos creates
		// a new list.
		videoList = null;
		notifyDataSetChanged();
	}

	public void addVideos(ArrayList<VideoItem> videos) {
		if (videoList == null) {
			videoList = new ArrayList<VideoItem>();
		}
		// A null argument makes addAll throw a NullPointerException.
		videoList.addAll(videos);
		notifyDataSetChanged();
	}

	public void setSelectedItemId(long id) {
		selectedPosition = -1;
		// A linear search that keeps the first match, so ids [7, 9, 9] with id 9 select position
		// 1. The loop is bounded by getCount, which also covers a null list.
		for (int i = 0; i < getCount(); i++) {
			if (videoList.get(i).getId() == id) {
				selectedPosition = i;
				break;
			}
		}
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		// Unlike setSelectedItemId, this doesn't notify, so the caller must refresh the list.
		this.selectedPosition = position;
	}

}
