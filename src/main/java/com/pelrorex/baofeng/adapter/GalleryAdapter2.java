/*
 * Fills a grid of related galleries from items kept in the adapter's own list, each cell inflated
 * from item_gallery_related with a cover image and a title. Each bind sets a new click listener on
 * the whole cell that passes that cell's GalleryItem to the callback, so recycled cells report the
 * item they now show.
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
import com.pelrorex.baofeng.bean.GalleryItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of related galleries: cover and title. A tap hands the gallery to the callback.
 */
public final class GalleryAdapter2 extends BaseAdapter {

    public interface GalleryAdapterCallback {
        void onGalleryClick(GalleryItem item);
    }

    private final Context context;
    private final GalleryAdapterCallback callback;
    private final List<GalleryItem> items = new ArrayList<>();

    public GalleryAdapter2(Context context, GalleryAdapterCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Clears and then copies the given list; the caller's list itself is not kept.
     */
    public void setItems(List<GalleryItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_related, parent, false);
        }
        final GalleryItem item = items.get(position);
        // Loads the cover with bg_default_video_common_small as the default drawable.
        ImageLoader.getInstance().displayImage(item.getImage(), R.drawable.bg_default_video_common_small,
                (ImageView) convertView.findViewById(R.id.iv_image));
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onGalleryClick(item);
                }
            }
        });
        return convertView;
    }
}
