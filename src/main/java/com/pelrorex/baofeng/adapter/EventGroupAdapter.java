/*
 * Lists event groups, with each row showing a group name above a non-scrolling grid of that
 * group's channels. setGroups replaces the data and refreshes the list. Each bind builds a new
 * ChannelItemAdapter for the group's channel list and passes along the fromPage given at
 * construction, so channel taps report it.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.EventGroupBean;
import com.pelrorex.baofeng.ui.NoScrollGridView;

import java.util.List;

public final class EventGroupAdapter extends BaseAdapter {

    private List<EventGroupBean> groups;
    private Context context;
    private String fromPage;

    public EventGroupAdapter(Context context, String fromPage) {
        this.context = context;
        this.fromPage = fromPage;
    }

    @Override
    public int getCount() {
        // Reports zero rows until setGroups is first called, because groups starts out null.
        return groups == null ? 0 : groups.size();
    }

    public void setGroups(List<EventGroupBean> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    private EventGroupBean getGroup(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventGroupViewHolder holder = null;
        // A view is inflated and given a holder only when there is no convertView to recycle.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sub_live_event, parent, false);
            // The holder keeps the context and fromPage so it can build each group's channel
            // adapter during bind.
            holder = new EventGroupViewHolder(context, convertView, fromPage);
            convertView.setTag(holder);
        } else {
            holder = (EventGroupViewHolder) convertView.getTag();
        }
        holder.bind(getGroup(position));
        return convertView;
    }

    private final static class EventGroupViewHolder {
        private TextView nameView;
        private NoScrollGridView gridView;
        private ChannelItemAdapter channelAdapter;

        private Context context;
        private String fromPage;

        public EventGroupViewHolder(Context context, View item, String fromPage) {
            this.context = context;
            this.fromPage = fromPage;
            nameView = (TextView) item.findViewById(R.id.event_name);
            gridView = (NoScrollGridView) item.findViewById(R.id.event_grid_view);
        }

        public void bind(EventGroupBean item) {
            // A null group returns early, leaving the row showing whatever it last bound.
            if (item == null) {
                return;
            }
            nameView.setText(item.getName());
            // A new ChannelItemAdapter is created and set on every bind, so a recycled row shows
            // the new group's channels, not the previous group's.
            channelAdapter = new ChannelItemAdapter(context, item.getData(), fromPage);
            gridView.setAdapter(channelAdapter);
        }
    }
}
