/*
 * Fills the highlights list with one recycled row per DynamicItem, showing the clip's picture and
 * title. A tap on a row turns the item into a video item and hands it to PlayMainActivity. The
 * list stays empty until setItems is called. setItems does not redraw the list, so the caller must
 * call notifyDataSetChanged afterwards.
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
import com.pelrorex.baofeng.activity.PlayMainActivity;
import com.pelrorex.baofeng.bean.DynamicItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The highlights list: one row a clip, with its picture and title; a tap plays it.
 */
public class HighlightAdapter extends BaseAdapter {
    private final Context context;
    private List<DynamicItem> items = new ArrayList<>();

    public HighlightAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list, so changes the caller makes show after notifyDataSetChanged.
     */
    public List<DynamicItem> getItems() {
        return items;
    }

    public void setItems(List<DynamicItem> items) {
        // A null list becomes an empty list, so getCount never meets null.
        this.items = items == null ? new ArrayList<DynamicItem>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DynamicItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id no longer points to the same clip once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_propram_review_more, parent, false);
        }
        final DynamicItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        ImageLoader.getInstance().displayImage(item.getImage(), R.drawable.bg_default_video_common_small,
                (ImageView) convertView.findViewById(R.id.iv_pic));
        // Rows shared with other lists have a selection mark and a duration. They are reset here
        // on every bind: INVISIBLE keeps the mark's space, GONE removes the duration.
        convertView.findViewById(R.id.select_state).setVisibility(View.INVISIBLE);
        convertView.findViewById(R.id.tv_duration).setVisibility(View.GONE);
        // A click listener on the row itself takes the tap, so the ListView's item click does not
        // fire for these rows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayMainActivity.startWithVideo(context, item.toVideoItem());
            }
        });
        return convertView;
    }
}
