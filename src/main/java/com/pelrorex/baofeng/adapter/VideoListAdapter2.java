/*
 * Drives a RecyclerView of VideoItem rows. setData (or setVideoList) replaces the list,
 * setSelectedId turns an id into the index of the row drawn as playing, and onBindViewHolder
 * styles every row from that index. Each of these calls redraws all rows.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.List;

/**
 * The episode list beside the player: one row per video, the one playing marked. A tap on a row
 * goes to the OnVideoSelectListener.
 */
public final class VideoListAdapter2 extends RecyclerView.Adapter<VideoListAdapter2.VideoHolder> {

    public interface OnVideoSelectListener {
        void onItemClick(BaseItem item);
    }

    private final Context context;
    private List<VideoItem> videoList;
    /**
     * An index, not an id. After setData it points at whatever sits at that index, so calling
     * setSelectedId again finds the playing video in the new list.
     */
    private int selectedPosition = -1;
    private OnVideoSelectListener listener;

    public VideoListAdapter2(Context context) {
        this.context = context;
    }

    public void setOnVideoSelectListener(OnVideoSelectListener listener) {
        this.listener = listener;
    }

    public void setVideoList(List<VideoItem> videos) {
        setData(videos);
    }

    public void setData(List<VideoItem> videos) {
        // The list is kept by reference, not copied.
        videoList = videos;
        notifyDataSetChanged();
    }

    /**
     * Marks the first row with this id as playing; an unknown id leaves no row marked.
     */
    public void setSelectedId(long id) {
        // Cleared first, so a null list, where the loop never runs, also leaves no row marked;
        // null entries are skipped. Example: ids [7, 42, 42] and id 42 give 1.
        selectedPosition = -1;
        for (int i = 0; videoList != null && i < videoList.size(); i++) {
            if (videoList.get(i) != null && videoList.get(i).getId() == id) {
                selectedPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /** -1 while no row is playing. */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return videoList == null ? 0 : videoList.size();
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.item_propram_review_more, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        final VideoItem item = videoList.get(position);
        // The playing row gets a 2dp inset around the picture, the playing label with its colour
        // and a border behind the image. Other rows undo each of these, since holders are reused
        // for any position.
        if (position == selectedPosition) {
            int padding = DensityUtils.dip2px(context, 2F);
            holder.picture.setPadding(padding, padding, padding, padding);
            holder.selectState.setVisibility(View.VISIBLE);
            holder.selectState.setText(R.string.on_playing);
            holder.selectState.setBackgroundColor(ContextCompat.getColor(context, R.color.dc2814));
            holder.imageLayout.setBackgroundResource(R.drawable.shape_bg_border);
        } else {
            holder.picture.setPadding(0, 0, 0, 0);
            holder.selectState.setVisibility(View.INVISIBLE);
            holder.imageLayout.setBackgroundResource(0);
        }
        // Reads the visibility set just above, so it must stay after the selection branch. The
        // playing row never shows its issue number, and rows without one hide the field.
        if (holder.selectState.getVisibility() == View.VISIBLE || TextUtils.isEmpty(item.getIssueNo())) {
            holder.duration.setVisibility(View.GONE);
        } else {
            holder.duration.setVisibility(View.VISIBLE);
        }
        holder.duration.setText(item.getIssueNo());
        holder.title.setText(item.getTitle());
        ImageLoader.getInstance().displayImage(item.getImage(), R.drawable.bg_default_video_common_small, holder.picture);
        // A new listener per bind captures this position's item; with no OnVideoSelectListener
        // set, a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    /**
     * Looks the row's views up once per created holder, so binds don't search the view tree again.
     */
    static final class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView title;
        final TextView selectState;
        final TextView duration;
        final View imageLayout;

        VideoHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.iv_pic);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            selectState = (TextView) itemView.findViewById(R.id.select_state);
            imageLayout = itemView.findViewById(R.id.rl_image);
            duration = (TextView) itemView.findViewById(R.id.tv_duration);
        }
    }
}
