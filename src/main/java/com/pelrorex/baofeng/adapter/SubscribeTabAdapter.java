/*
 * Shows a row of text tabs built from a list of titles. The tab at selectedIndex gets the
 * my_subscribe_bg background and white text, and the others get no background and the _444444
 * color. Clicking a tab selects it, redraws all tabs and passes its title and position to
 * OnTabClickListener.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrorex.baofeng.R;

import java.util.List;

public final class SubscribeTabAdapter extends BaseAdapter {

    private Context context;
    private List<String> titles;
    /**
     * Starts at the first tab and keeps its value when setTitles replaces the titles.
     */
    private int selectedIndex = 0;

    private OnTabClickListener listener;

    public interface OnTabClickListener {

        void onTabClick(String tabTitle, int position);
    }

    public SubscribeTabAdapter(Context context, OnTabClickListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Object getItem(int position) {
        // Null for a null list or a negative position; a position past the end throws from
        // List.get.
        return (titles == null || position < 0) ? null : titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TabViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_subscribe_tab, parent, false);
            holder = new TabViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TabViewHolder) convertView.getTag();
        }

        final String title = titles.get(position);
        boolean isSelection = position == selectedIndex;

        // A null or empty title leaves the text, background and color already on the view.
        if (!TextUtils.isEmpty(title)) {
            holder.titleView.setText(title);

            if (isSelection) {
                holder.titleView.setBackgroundResource(R.drawable.my_subscribe_bg);
                holder.titleView.setTextColor(ContextCompat.getColor(holder.titleView.getContext(), R.color.white));
            } else {
                holder.titleView.setBackgroundResource(0);
                holder.titleView.setTextColor(ContextCompat.getColor(holder.titleView.getContext(), R.color._444444));
            }
        }

        // The listener is reattached on each bind so it holds this row's position and title.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedIndex is updated and the list notified before the callback, so the
                // adapter already reports the new selection when onTabClick runs.
                selectedIndex = position;
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onTabClick(title, position);
                }
            }
        });

        return convertView;
    }

    private static final class TabViewHolder {

        TextView titleView;

        public TabViewHolder(View root) {
            titleView = (TextView) root.findViewById(R.id.tv_subscribe_str);
        }
    }
}
