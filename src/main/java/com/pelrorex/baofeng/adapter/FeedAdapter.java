/*
 * RecyclerView adapter for feed ViewItems that uses each item's type as its view type and builds a
 * matching AbstractItemHolder through HolderFactory; binding then passes the ViewItem to that
 * holder. setItems replaces the list, addItems appends to it, and getLastKey reports the key of
 * the last loaded item.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.adapter.holder.AbstractItemHolder;
import com.pelrorex.baofeng.adapter.holder.HolderFactory;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.domain.SuperItem;

import java.util.List;

public final class FeedAdapter extends RecyclerView.Adapter {

    private Context context;

    private HolderFactory factory;

    private List<ViewItem> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AbstractItemHolder itemHolder = (AbstractItemHolder) holder;
        if (itemHolder != null) {
            // bindItem receives the whole ViewItem for this position.
            itemHolder.bindItem(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbstractItemHolder holder = HolderFactory.createHolder(viewType, parent);
        View v = holder.itemView;

        if (v != null) {
            // The holder is also kept as its item view's tag.
            v.setTag(holder);
        }
        return holder;
    }

    public FeedAdapter(Context context) {
        super();
        this.context = context;
        this.factory = new HolderFactory();
    }

    public void setItems(List<ViewItem> items) {
        // A null or empty list is ignored, so the previous items and display stay as they are.
        if (items == null || items.size() == 0) {
            return;
        }

        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Precondition: setItems must already have stored a list, since this appends to this.items
     * directly, so the list passed to setItems is the one that grows.
     */
    public void addItems(List<ViewItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns "" when there are no items, the last item is null, or its object is not a SuperItem;
     * otherwise it returns that object's getKey().
     */
    public String getLastKey() {
        String lastKey = "";

        if (items != null && items.size() != 0) {
            ViewItem vi = items.get(items.size() - 1);
            if (vi == null) {
                return lastKey;
            }

            Object o = vi.getObject();
            if (o != null && o instanceof SuperItem) {
                lastKey = ((SuperItem) o).getKey();
            }
        }

        return lastKey;
    }

    @Override
    public int getItemViewType(final int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
