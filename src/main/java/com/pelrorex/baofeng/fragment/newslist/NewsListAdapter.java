/*
 * RecyclerView adapter that turns each ViewItem's type into a holder kind. The four found types
 * each inflate their own layout, and any other type gets an empty Space holder. updateItems
 * replaces the whole list and works out a compact flag. onBindViewHolder hands that flag to every
 * holder as its pinned state before the holder binds its item.
 */
package com.pelrorex.baofeng.fragment.newslist;

import android.content.Context;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.FocusCarouselHolder;
import com.pelrorex.baofeng.adapter.holder.AbstractItemHolder;
import com.pelrorex.baofeng.adapter.holder.EmptyHolder;
import com.pelrorex.baofeng.adapter.holder.FoundDreamHolder;
import com.pelrorex.baofeng.adapter.holder.FoundEntranceHolder;
import com.pelrorex.baofeng.adapter.holder.FunLiveStationHolder;
import com.pelrorex.baofeng.adapter.holder.HolderFactory;
import com.pelrorex.baofeng.bean.ViewItem;

import java.util.ArrayList;
import java.util.List;

public final class NewsListAdapter extends RecyclerView.Adapter {
    private Context context;
    private HolderFactory pool;

    /**
     * Starts empty and is only cleared and refilled, never replaced, so getItemCount never sees
     * null here.
     */
    private List<ViewItem> items = new ArrayList<>();
    /**
     * True only when the last accepted list has exactly two items; applied to holders on every
     * bind.
     */
    private boolean compact;


    @Override
    public final int getItemViewType(int position) {
        // The item's own type is the view type, so it picks the holder branch in
        // onCreateViewHolder.
        return items.get(position).getType();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 处理 固定的 super item
        AbstractItemHolder holder;
        if (viewType == ViewItem.TYPE_FOUND_FOCUS){
            View view = LayoutInflater.from(context).inflate(R.layout.item_focus_carousel, parent,
                    false);
            holder = new FocusCarouselHolder(view, null, null, true, 3000L, "found");
        }else if (viewType == ViewItem.TYPE_FOUND_ENTRANCE){
            View view = LayoutInflater.from(context).inflate(R.layout.item_found_entrance_layout, parent,
                    false);
            holder = new FoundEntranceHolder(view, context);
        }else if (viewType == ViewItem.TYPE_FOUND_DREAM){
            View view = LayoutInflater.from(context).inflate(R.layout.item_found_dream_layout, parent,
                    false);
            holder = new FoundDreamHolder(view);
        }else if (viewType == ViewItem.TYPE_FOUND_FUN_LIVE_STATION){
            View view = LayoutInflater.from(context).inflate(R.layout.item_fun_live_station_layout, parent,
                    false);
            holder = new FunLiveStationHolder(view);
        }else {
            // Unknown types still get a holder, backed by a blank Space view, so an unexpected
            // type shows as an empty row and does not fail.
            holder = new EmptyHolder(new Space(parent.getContext()));
        }
        View view = holder.itemView;
        if (view != null){
            // Keeps the holder reachable from its view, and all created holders share the same
            // source and fragment names.
            view.setTag(holder);
            holder.setSourceName("homepage");
            holder.setFragmentName("NewsListFragment");
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AbstractItemHolder holder = (AbstractItemHolder) viewHolder;
        if (holder != null){
            // 获取item
            ViewItem bean = items.get(position);
            // Set on every bind because holders are recycled, so a reused holder picks up the
            // current compact value.
            holder.setPinned(compact);

            // 由holder来处理数据显示过程
            holder.bindItem(bean);
        }
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public NewsListAdapter(Context context) {
        this.context = context;
        pool = new HolderFactory();
    }

    public final void updateItems(List<ViewItem> newItems) {
        // 初始化
        if (newItems != null && newItems.size() != 0){
            items.clear();
            items.addAll(newItems);

            // newItems is non-empty at this point, so only the size test decides: 2 items gives
            // compact true, and 1 or 3 items give false.
            if (items == null || items.size() == 0 || items.size() == 2){
                compact = true;
            }else {
                compact = false;
            }
            notifyDataSetChanged();
        }
    }


}
