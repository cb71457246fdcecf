/*
 * Adapts a list of TitleItem filters: each row shows an item's name, with its selected state
 * mirroring isSelected. Changing the chosen filter means updating the items and then calling
 * setData or a refresh.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.TitleItem;

import java.util.List;

/**
 * The event filter of the live tab's title bar: one name per event, the chosen one selected.
 */
public class TitleAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list is kept, not copied; null shows no rows.
     */
    private List<TitleItem> titles;

    public TitleAdapter(Context context, List<TitleItem> titles) {
        this.context = context;
        this.titles = titles;
    }

    public void setData(List<TitleItem> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's own id instead of its position.
        return titles.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_tag_filter, parent, false);
        }
        TitleItem item = titles.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
        nameView.setText(item.getName());
        // Set on every bind, so a recycled row does not keep an earlier selection.
        nameView.setSelected(item.isSelected());
        return convertView;
    }
}
