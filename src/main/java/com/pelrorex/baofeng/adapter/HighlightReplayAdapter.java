/*
 * A RecyclerView adapter that shows highlight replay videos as thumbnail tiles with titles. The
 * tile at selectedPosition is marked as now playing, and other tiles show their issue number when
 * they have one. setVideoList and setSelectedPosition only store values and don't notify, so the
 * caller must refresh the view after calling them. A tap on a tile passes its VideoItem to the
 * listener given through setOnItemClickListener, if one is set.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.List;

public final class HighlightReplayAdapter extends RecyclerView.Adapter {

	public interface ItemClickListener {
		void onItemClick(VideoItem resource);
	}

	ItemClickListener itemClickListener;

	public void setOnItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	private Context context;

	private List<VideoItem> videoList;

	private int selectedPosition = -1;

	public HighlightReplayAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getItemCount() {
		// A null list and an empty list both count as 0 tiles.
		return (videoList == null || videoList.size() == 0) ? 0
				: videoList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {

		// The layout is inflated with a null parent, so it gets no RecyclerView layout params from
		// a parent.
		View view = View.inflate(parent.getContext(),
				R.layout.highlight_replay_item, null);
		HighlightViewHolder holder = new HighlightViewHolder(view);

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		HighlightViewHolder viewHolder = (HighlightViewHolder) holder;
		final VideoItem item = videoList.get(position);
		if (item != null) {
			viewHolder.title.setText(item.getTitle());
			ImageLoader.getInstance().displayImage(videoList.get(position).getImage(),
					R.drawable.bg_default_video_anthology, viewHolder.thumbnail);
			// The selected tile gets 2dp of padding so a frame shows around the picture, and the
			// label reads on_playing on a red background.
			if (selectedPosition == position) {
				int padding = DensityUtils.dip2px(context, 2F);
				viewHolder.thumbnail.setPadding(padding, padding, padding,
						padding);
				viewHolder.selectState.setVisibility(View.VISIBLE);
				viewHolder.selectState.setText(R.string.on_playing);
				viewHolder.selectState.setBackgroundColor(Color
						.parseColor("#dc2814"));
			} else {
				viewHolder.thumbnail.setPadding(0, 0, 0, 0);
				// INVISIBLE hides the label but keeps its space, so tiles without an issue number
				// stay aligned with the others.
				if (TextUtils.isEmpty(item.getIssueNo())) {
					viewHolder.selectState.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.selectState.setVisibility(View.VISIBLE);
					viewHolder.selectState.setText(item.getIssueNo());
					viewHolder.selectState.setBackgroundColor(ContextCompat
							.getColor(context, R.color._80000000));
				}
			}

			// A new listener is set on each bind and captures this item, so a reused holder always
			// reports the item it currently shows.
			viewHolder.root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(item);
					}
				}
			});
		}
	}

	public void setVideoList(List<VideoItem> videoList) {
		this.videoList = videoList;
	}

	/**
	 * The default of -1 highlights no tile.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	final static class HighlightViewHolder extends RecyclerView.ViewHolder {
		View root;
		ImageView thumbnail;
		TextView title;
		TextView selectState;

		public HighlightViewHolder(View itemView) {
			super(itemView);
			root = itemView;
			thumbnail = (ImageView) itemView.findViewById(R.id.videobg_imageview);
			title = (TextView) itemView.findViewById(R.id.videotitle_textview);
			selectState = (TextView) itemView.findViewById(R.id.select_state);
		}
	}
}
