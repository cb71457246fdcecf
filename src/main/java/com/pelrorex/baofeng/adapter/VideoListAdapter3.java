/*
 * Shows video items as cards, each with a cover image and a title, and passes clicks to a listener
 * set by the caller. setVideos replaces the list and refreshes every row. Each card's listener
 * captures that row's item and checks the current listener only when it is clicked.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;

public final class VideoListAdapter3 extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<VideoItem> videos;
    
    
    public VideoListAdapter3(Context context) {
        this.context = context;
    }
    
    public final void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates through the context given to the constructor, attached to the parent's layout
        // parameters but not added to it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_match_live_video, parent, false);
        return new VideoHolder(itemView);
    }
    
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoHolder vh = (VideoHolder) holder;
        // Final so that the click listener can capture this row's item.
        final VideoItem item = videos.get(position);
        // For a null item the cover and title are left as they were, so a recycled card keeps the
        // previous row's content, while the click still passes null.
        if (item != null) {
            ImageLoader.getInstance().displayImage(item.getImage(), R.drawable.bg_default_video_common_big, vh.coverImage);
            vh.titleView.setText(item.getTitle());
        }
        vh.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when the click happens, so a listener set after binding still receives
                // clicks from rows that are already bound.
                if (itemClickListener != null) {
                    itemClickListener.onVideoClick(item);
                }
                
            }
        });
    }
    
    @Override
    public final int getItemCount() {
        // No list set yet means zero rows.
        return videos == null ? 0 : videos.size();
    }
    
    public final void setOnVideoClickListener(OnVideoClickListener listener) {
        itemClickListener = listener;
    }
    
    private OnVideoClickListener itemClickListener;
    
    public interface OnVideoClickListener {
        public void onVideoClick(VideoItem item);
    }
    
    private static final class VideoHolder extends RecyclerView.ViewHolder {
        View parentView;
        ImageView coverImage;
        TextView titleView;
        
        public VideoHolder(View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.item_live_video_parent);
            coverImage = (ImageView) itemView.findViewById(R.id.item_live_video_img);
            titleView = (TextView) itemView.findViewById(R.id.item_live_video_title);
        }
    }
}
