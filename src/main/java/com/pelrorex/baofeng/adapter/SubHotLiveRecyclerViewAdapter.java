/*
 * Binds a list of ChannelItem events into a RecyclerView strip. setData replaces the list and
 * refreshes. onCreateViewHolder inflates item_sub_hot_live_event into an EventHolder, and
 * onBindViewHolder fills it and wires the tap. The listener is read when the tap happens, so it
 * may be set or replaced after rows are bound.
 */
package com.pelrorex.baofeng.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.List;

/**
 * The event strip above the hot schedule: one logo and short name per event; a tap hands the
 * event to the listener.
 */
public class SubHotLiveRecyclerViewAdapter extends RecyclerView.Adapter<SubHotLiveRecyclerViewAdapter.EventHolder> {

    /**
     * Used only to reach its activity for inflation; while getActivity returns null, the parent's
     * context is used instead.
     */
    private final Fragment fragment;
    private List<ChannelItem> items;
    private OnChannelClickListener listener;

    public SubHotLiveRecyclerViewAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setOnChannelClickListener(OnChannelClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ChannelItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(fragment.getActivity() != null ? fragment.getActivity() : parent.getContext())
                .inflate(R.layout.item_sub_hot_live_event, parent, false);
        return new EventHolder(view);
    }

    @Override
    public void onBindViewHolder(EventHolder holder, int position) {
        // items is the caller's list, not a copy, so it has to stay in step with what getItemCount
        // last reported.
        final ChannelItem item = items.get(position);
        String name = item.getShortName();
        // Falls back to the full name when the short name is null or empty; e.g. a short name of
        // "" with a name X shows X.
        holder.nameView.setText(name == null || name.length() == 0 ? item.getName() : name);
        ImageLoader.getInstance().displayImage(item.getImage(), holder.logoView);
        // Reset on every bind, so a recycled holder reports the item it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChannelClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static final class EventHolder extends RecyclerView.ViewHolder {
        final ImageView logoView;
        final TextView nameView;

        EventHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.iv_logo);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnChannelClickListener {
        void onChannelClick(ChannelItem channelItem);
    }
}
