/*
 * Shows the column feed as a RecyclerView. Each ViewItem's getType picks the holder in
 * onCreateViewHolder, and the holder then draws that item's object. Every holder is tagged with
 * where it sits: the page ("homepage" when columnType is 2, otherwise "blockdetail") and the
 * channel id. Each bound row is recorded in expandedState through ViewItemListHelper, and the
 * hosting screen reads that map back through getExpandedState.
 */
package com.pelrorex.baofeng.column.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Space;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.holder.AbstractItemHolder;
import com.pelrorex.baofeng.adapter.holder.AtlasHolder;
import com.pelrorex.baofeng.adapter.holder.BigNewsHolder;
import com.pelrorex.baofeng.adapter.holder.BigVideoHolder;
import com.pelrorex.baofeng.adapter.holder.ColumnHeaderHolder;
import com.pelrorex.baofeng.adapter.holder.EmptyHolder;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.ViewItemListHelper;

import java.util.HashMap;
import java.util.List;

/**
 * The column ("栏目") feed: the column shortcuts pager, then big news, gallery and big video cards
 * with their like/comment/share bar. columnType 2 is the home tab, 1 a block's page.
 */
public class ColumnAdapter extends RecyclerView.Adapter<AbstractItemHolder> {
    private final Context context;
    private final int columnType;
    private final ChannelItem channel;
    /**
     * Holds the caller's list itself, not a copy. It stays null until setItems is first called.
     */
    private List<ViewItem> items;
    /** Which rows have been shown, for the head-show report. */
    private final HashMap<String, Boolean> expandedState = new HashMap<>();

    /**
     * channel may be null. Holders then get an empty source tag.
     */
    public ColumnAdapter(Context context, int columnType, ChannelItem channel) {
        this.context = context;
        this.columnType = columnType;
        this.channel = channel;
    }

    /**
     * Replaces the whole list and redraws every row. There is no per-row diff, so a changed list
     * must be passed here again.
     */
    public void setItems(List<ViewItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the live map that onBindViewHolder fills, not a snapshot.
     */
    public HashMap<String, Boolean> getExpandedState() {
        return expandedState;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public AbstractItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        AbstractItemHolder holder;
        // Maps each known row type to its layout and holder. The three card holders also get
        // columnType, which they use for their own behaviour.
        if (viewType == ViewItem.TYPE_COLUMN_SHORTCOUNT) {
            holder = new ColumnHeaderHolder(inflater.inflate(R.layout.item_column_header, parent, false), context);
        } else if (viewType == ViewItem.TYPE_COLUMN_BIG_NEWS) {
            holder = new BigNewsHolder(inflater.inflate(R.layout.item_column_big_news, parent, false), context, columnType);
        } else if (viewType == ViewItem.TYPE_COLUMN_GALLERY) {
            holder = new AtlasHolder(inflater.inflate(R.layout.item_column_atlas, parent, false), context, columnType);
        } else if (viewType == ViewItem.TYPE_COLUMN_BIG_VIDEO) {
            holder = new BigVideoHolder(inflater.inflate(R.layout.item_column_big_video, parent, false), context, columnType);
        } else if (viewType == ViewItem.TYPE_EMPTY) {
            holder = new EmptyHolder(inflater.inflate(R.layout.item_split_line, parent, false));
        } else {
            // An unknown type gets a bare Space, so a row the adapter cannot draw takes no room
            // instead of failing.
            holder = new EmptyHolder(new Space(context));
        }
        holder.setSourceName(columnType == 2 ? "homepage" : "blockdetail");
        // String.valueOf keeps the channel id as text, for example 12 becomes "12".
        holder.setSourceTag(channel == null ? "" : String.valueOf(channel.getChannelId()));
        return holder;
    }

    @Override
    public void onBindViewHolder(AbstractItemHolder holder, int position) {
        ViewItem item = items.get(position);
        holder.bindItem(item);
        // Runs on every bind, including rebinds of recycled rows, so the map gains an entry for
        // each row once it has been bound.
        ViewItemListHelper.initExposureMap(item, expandedState, "ColumnTabFragment");
    }

    @Override
    public int getItemCount() {
        // Returns 0 before the first setItems, so the RecyclerView asks for no rows while items is
        // still null.
        return items == null ? 0 : items.size();
    }
}
