/*
 * Turns a list of tab title strings into simple rows inflated from item_channel_tab, reusing
 * recycled views and only resetting the title text on each bind.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrorex.baofeng.R;

import java.util.List;

/**
 * The tabs of the event list: one title each, shown selected by the tab layout.
 */
public class ChannelTabAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> titles;

    public ChannelTabAdapter(Context context, List<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null title list counts as empty, so no tabs are reported and getItem and getView are
        // not asked for any position.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_channel_tab, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(titles.get(position));
        return convertView;
    }
}
