/*
 * Shows a tweet's pictures in a grid. Each cell is a bare ImageView made once and then recycled,
 * cropped to fill a square of picSize. The list passed in is kept as given, and null counts as no
 * pictures.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.GifItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.List;

/**
 * The pictures of a tweet in a grid, each a square of the given size.
 */
public final class PicGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<GifItem> images;
    /**
     * The side of each square cell, passed to AbsListView.LayoutParams, which takes pixels.
     */
    private final int picSize;

    public PicGridAdapter(Context context, List<GifItem> images, int picSize) {
        this.context = context;
        this.images = images;
        this.picSize = picSize;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are only ever this adapter's own ImageViews, so the recycled view can be cast
        // directly.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // Scale type and size are set only when the cell is created, and recycled cells keep
            // them.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new AbsListView.LayoutParams(picSize, picSize));
        }
        // The tweet placeholder shows until the picture has loaded.
        ImageLoader.getInstance().displayImage(images.get(position).getImage(), R.drawable.bg_default_tweet, imageView);
        return imageView;
    }
}
