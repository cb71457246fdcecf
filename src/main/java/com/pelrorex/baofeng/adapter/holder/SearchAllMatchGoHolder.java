/*
 * Row bound to a search-result event group. A tap calls setNoLimit on the group and then refreshes
 * the whole adapter so every row is bound again.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.pelrorex.baofeng.adapter.SearchResultAdapter;
import com.pelrorex.baofeng.bean.SearchResultItem;
import com.pelrorex.baofeng.bean.ViewItem;

public class SearchAllMatchGoHolder extends AbstractItemHolder implements View.OnClickListener {
    private SearchResultAdapter adapter;
    private SearchResultItem.EventGroupResult eventGroup;
    public SearchAllMatchGoHolder(View itemView, SearchResultAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);
    }

    @Override
    public final void bindData(ViewItem viewItem) {
        if(viewItem != null) {
            Object object = viewItem.getObject();
            if (object != null && object instanceof SearchResultItem.EventGroupResult) {
                // An object of another type leaves the group from an earlier bind in place.
                eventGroup = (SearchResultItem.EventGroupResult) object;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The group is changed before notifyDataSetChanged, so the rebind sees the lifted limit.
        eventGroup.setNoLimit();
        adapter.notifyDataSetChanged();
    }
}
