/*
 * Shows a match's news as rows of picture and title, filled from data. addData appends to what is
 * already there, and clearItems empties it. getItemAt gives the typed item for the list's
 * item-click handler. No click listener is set on the rows, so taps reach the ListView's own
 * OnItemClickListener.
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
import com.pelrorex.baofeng.bean.DynamicItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A match's news as picture and title rows of a ListView; the list's item click opens them.
 */
public class NewsListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Owned here. addData copies the given items in, so the caller's list is not kept.
     */
    private final List<DynamicItem> data = new ArrayList<>();

    public NewsListAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<DynamicItem> items) {
        if (items != null) {
            data.addAll(items);
        }
        // Redraws even when items is null, which leaves the data unchanged.
        notifyDataSetChanged();
    }

    public void clearItems() {
        data.clear();
        notifyDataSetChanged();
    }

    public DynamicItem getItemAt(int position) {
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
        // Ids are positions, so they don't follow an item when the list is cleared and filled
        // again.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_propram_review_more, parent, false);
        }
        DynamicItem item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        // The placeholder shows until the picture has loaded.
        ImageLoader.getInstance().displayImage(item.getImage(), R.drawable.bg_default_video_common_small,
                (ImageView) convertView.findViewById(R.id.iv_pic));
        return convertView;
    }
}
