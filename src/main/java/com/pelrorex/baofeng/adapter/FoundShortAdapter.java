/*
 * Binds discover-tab shortcut items into rows inflated from item_found_short, loading each icon
 * with ic_default_topic as the default drawable and setting its name. The list given to the
 * constructor is used directly, not copied.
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
import com.lorririx.durian.common.domain.FoundShortItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.List;

/**
 * The shortcut entries of the discover tab: icon and name.
 */
public final class FoundShortAdapter extends BaseAdapter {
    private final Context context;
    private final List<FoundShortItem> items;

    public FoundShortAdapter(Context context, List<FoundShortItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return items == null ? 0 : items.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_found_short, parent, false);
        }
        // Every bind resets both the icon and the name, so a recycled row shows the current item.
        FoundShortItem item = items.get(position);
        ImageLoader.getInstance().displayImage(item.getImage(), R.drawable.ic_default_topic,
                (ImageView) convertView.findViewById(R.id.iv_icon));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getName());
        return convertView;
    }
}
