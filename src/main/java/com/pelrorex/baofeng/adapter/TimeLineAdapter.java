/*
 * Shows a list of items as timeline rows and adds one trailing "load more" row once the list holds
 * ten or more items. setData stores the category, header and footer texts and a lastUpdate value,
 * and binding copies them into both kinds of holder. setData and setItems ignore a null or empty
 * list, so the earlier list stays shown and no refresh is posted. The row count and view type
 * decide which holder each position gets: type 1 for list positions and type 2 for the position
 * just past the end.
 */
package com.pelrorex.baofeng.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.holder.AbstractItemHolder;
import com.pelrorex.baofeng.adapter.holder.TimeLineHolder;
import com.pelrorex.baofeng.adapter.holder.TimeLineMoreHolder;
import com.lorririx.durian.common.domain.BaseItem;

import java.util.List;

public final class TimeLineAdapter extends RecyclerView.Adapter {
    private List<BaseItem> items;
    private String category;
    private String headerText;
    private long lastUpdate;
    private String footerText;
    
    
    
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AbstractItemHolder vh = (AbstractItemHolder) holder;
        if (vh instanceof TimeLineHolder) {
            // 正常显示
            TimeLineHolder vht = (TimeLineHolder) vh;
            vht.bindItem(items.get(position));
            // The lastUpdate value is passed to each holder through setMatchId.
            vht.setMatchId(lastUpdate);
            vht.setTitle(category);
            vht.setSourceName(headerText);
            vht.setSourceTag(footerText);
        } else if (vh instanceof TimeLineMoreHolder) {
            TimeLineMoreHolder vhm = (TimeLineMoreHolder) vh;
            vhm.setTitle(category);
            vhm.setSourceName(headerText);
            vhm.setSourceTag(footerText);
            // 加载更多按钮的显示
            BaseItem item = items.size() > 0 ? items.get(items.size() - 1) : null;
            vhm.setMatchId(lastUpdate);
            vhm.setItem(item);
        }
    }
    
    public final void setData(List<BaseItem> items, String category, long lastUpdate, String headerText, String footerText) {
        this.headerText = headerText;
        this.footerText = footerText;
        this.category = category;
        this.lastUpdate = lastUpdate;
        // The texts and lastUpdate are updated before this check, so an empty call still changes
        // them, but the view is only refreshed when a new list arrives.
        if (items == null || items.size() == 0) {
            return;
        }
        this.items = items;
        notifyDataSetChanged();
    }
    
    public final void setItems(List<BaseItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        this.items = items;
        notifyDataSetChanged();
    }
    
    public final long getLastUpdate() {
        return lastUpdate;
    }
    
    @Override
    public final int getItemViewType(int position) {
        // With 10 items, positions 0 to 9 are type 1 and position 10 is type 2, the more row.
        return position < items.size() ? 1 : 2;
    }
    
    @Override
    public final int getItemCount() {
        if (items == null || items.size() == 0) {
            return 0;
        }
        // For example, 12 items give 13 rows: 12 timeline rows plus the more row.
        if (items.size() >= 10) { // item数量大于等于10时多出一项显示加载更多
            return items.size() + 1;
        }
        return items.size();
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbstractItemHolder holder;
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_line, parent, false);
            holder = new TimeLineHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_line_more, parent, false);
            holder = new TimeLineMoreHolder(v);
        }
        return holder;
    }
}
