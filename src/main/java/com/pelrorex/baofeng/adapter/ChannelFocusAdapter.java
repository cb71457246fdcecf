/*
 * Shows a channel's focus block as RecyclerView cells, each with an image and a title taken from a
 * SuperItem. setData clears and refills the adapter's own list, so the caller's list can change
 * afterwards without affecting the cells. Each bind loads the picture, wires a click that passes
 * the item to the shared HomeFocusAdapter callback and, when an exposure map was supplied,
 * registers the item through ViewItemListHelper.initFocusKey. The map is shared with the caller,
 * so entries made here are visible to it.
 */
package com.pelrorex.baofeng.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.utils.ViewItemListHelper;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The items of a channel's focus block side by side: picture and title. A tap goes to the
 * callback; each item shown is recorded in the shared exposure map.
 */
public final class ChannelFocusAdapter extends RecyclerView.Adapter<ChannelFocusAdapter.FocusViewHolder> {
    private final HomeFocusAdapter.OnFocusAdapterCallback callback;
    private final HashMap<String, Boolean> exposureStates;
    /**
     * Final and owned by the adapter; only its contents change.
     */
    private final List<SuperItem> items = new ArrayList<>();

    public ChannelFocusAdapter(HomeFocusAdapter.OnFocusAdapterCallback callback, HashMap<String, Boolean> exposureStates) {
        this.callback = callback;
        this.exposureStates = exposureStates;
    }

    public void setData(List<SuperItem> data) {
        items.clear();
        // A null list leaves the adapter empty instead of failing.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public FocusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FocusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_focus_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(FocusViewHolder holder, int position) {
        final SuperItem item = items.get(position);
        // The large image is preferred, and the normal one is used only when the large URL is null
        // or empty; for example, a large URL of "" with an image of a.jpg loads a.jpg.
        String image = TextUtils.isEmpty(item.getLargeImage()) ? item.getImage() : item.getLargeImage();
        ImageLoader.getInstance().displayImage(image, R.drawable.bg_default_headline_focus, holder.imageView);
        holder.titleView.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onFocusAdapterCallback(item);
                }
            }
        });
        // Exposure tracking is optional: with a null map the cell is still shown but nothing is
        // recorded. This runs on every bind, so scrolling back to a cell calls initFocusKey again
        // for the same item.
        if (exposureStates != null) {
            ViewItemListHelper.initFocusKey(item, exposureStates);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class FocusViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleView;

        FocusViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
