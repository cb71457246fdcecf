/*
 * Shows short videos in a RecyclerView with a single row layout. setItems stores the list and
 * refreshes. onBindViewHolder has the holder fill image, title, duration, moods text and author,
 * then adds the item's "headline_" key to readStates if it is missing. Each holder keeps the
 * listener given at construction and reports the bound item when its row is tapped.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.AuthorItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.List;

public final class VideoPlayAdapter extends RecyclerView.Adapter {

    private List<VideoItem> items;

    private Context context;
    private LayoutInflater inflater;
    private VideoClickListener clickListener;

    public VideoPlayAdapter(Context context, VideoClickListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the viewType.
        View view = inflater.inflate(R.layout.item_double_short_video_play, parent, false);
        return new VideoViewHolder(view, clickListener);
    }

    public void setItems(List<VideoItem> data) {
        // A null or empty list is ignored and the previous list stays shown, so this call cannot
        // clear the adapter.
        if (data == null || data.size() == 0) {
            return;
        }
        this.items = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The base adapter returns 0 for every position, which matches the single layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        VideoItem item = items.get(position);
        viewHolder.bind(item, position);
        // Only a missing key is added as false; an existing value is kept.
        if(null != item){
        	String key = "headline_"+item.getOnlyKey();
        	Boolean result = readStates.get(key);
        	if(null == result){
        		readStates.put(key, false);
        	}
        }
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    private static final class VideoViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView image;
        private TextView title;
        private TextView duration;
        private ImageView avatar;
        private TextView userName;
        private TextView comment;

        private VideoClickListener clickListener;

        public VideoViewHolder(View rootView, VideoClickListener listener) {
            super(rootView);
            this.rootView = rootView;
            this.clickListener = listener;
            image = (ImageView) rootView.findViewById(R.id.iv_image);
            title = (TextView) rootView.findViewById(R.id.tv_title);
            duration = (TextView) rootView.findViewById(R.id.tv_duration);
            avatar = (ImageView) rootView.findViewById(R.id.iv_user_photo);
            userName = (TextView) rootView.findViewById(R.id.tv_user_name);
            comment = (TextView) rootView.findViewById(R.id.tv_comment);
        }

        public void bind(final VideoItem item, final int position) {
            // A null item leaves the recycled row showing whatever it showed before.
            if (item == null) {
                return;
            }
            ImageLoader.getInstance().displayImage(item.getImage(), R.drawable.bg_default_video_common_big, image);
            title.setText(item.getTitle());
            // Because holders are reused, each field is set in both branches. A duration of 0 or
            // less hides the label; otherwise it is formatted and shown.
            if (item.getDuration() <= 0) {
                duration.setVisibility(View.GONE);
            } else {
                duration.setVisibility(View.VISIBLE);
                duration.setText(TimeFormatter.formatDuration(item.getDuration()));
            }

            // The moods text is shown only when it is non-empty, so an empty value from a new item
            // hides the old text.
            if (TextUtils.isEmpty(item.getMoods())) {
                comment.setVisibility(View.GONE);
            } else {
                comment.setVisibility(View.VISIBLE);
                comment.setText(item.getMoods());
            }

            AuthorItem authorItem = item.getAuthor();
            // Without an author the name is cleared and the avatar hidden, so a recycled row keeps
            // no earlier author.
            if (authorItem != null) {
                avatar.setVisibility(View.VISIBLE);
                userName.setText(authorItem.getName());
                ImageLoader.getInstance().displayAvatar(authorItem.getAvatar(), R.drawable.bf_sport_default_head, avatar);
            } else {
                userName.setText(null);
                avatar.setVisibility(View.GONE);
            }

            // Set again on every bind so a reused row reports its current item; with no listener,
            // a tap does nothing.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onVideoClick(item);
                    }
                }
            });
        }
    }
    
    //标记已读
  	private HashMap<String, Boolean> readStates = new HashMap<>();
  	/**
  	 * Returns the live map keyed by "headline_" plus the item's key, not a copy.
  	 */
  	public HashMap<String, Boolean> getReadStates(){
  	    return readStates;
  	}

  	/**
  	 * CallBack for Video Item Click 
  	 */
    public interface VideoClickListener {
        void onVideoClick(VideoItem item);
    }

}
