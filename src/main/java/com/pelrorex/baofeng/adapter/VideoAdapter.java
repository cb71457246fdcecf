/*
 * Shows VideoItem rows, each with a title and a picture loaded through ImageLoader. addData
 * appends, so successive pages add to the end. getData hands out the live list itself, and changes
 * made to it show after the next notifyDataSetChanged.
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
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A match's videos (highlights, replays) as picture and title rows. With a listener set, a tap on
 * a row goes to it; otherwise the list's own item click applies.
 */
public class VideoAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onVideoItemClick(VideoItem item);
    }

    private final Context context;
    /**
     * Created once and only appended to here; getData returns this same list.
     */
    private final List<VideoItem> data = new ArrayList<>();
    private OnItemClickListener listener;

    public VideoAdapter(Context context) {
        this.context = context;
    }

    /** imageWidth is the width the list gives its pictures; rows size them from the layout. */
    public VideoAdapter(Context context, int imageWidth) {
        this(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<VideoItem> getData() {
        return data;
    }

    public void addData(List<VideoItem> items) {
        if (items != null) {
            data.addAll(items);
        }
        // Runs even when items is null, which only redraws the unchanged rows.
        notifyDataSetChanged();
    }

    public VideoItem getItemAt(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_propram_review_more, parent, false);
        }
        final VideoItem item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        // The placeholder drawable shows until the item's image arrives.
        ImageLoader.getInstance().displayImage(item.getImage(), R.drawable.bg_default_video_common_small,
                (ImageView) convertView.findViewById(R.id.iv_pic));
        // A click listener on the row view takes the tap. The ListView's own item click then does
        // not fire for rows built while a listener is set.
        if (listener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is final per bind, so the tap reports the video bound at this position.
                    listener.onVideoItemClick(item);
                }
            });
        }
        return convertView;
    }
}
