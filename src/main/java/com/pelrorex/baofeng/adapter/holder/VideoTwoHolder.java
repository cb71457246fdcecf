/*
 * Splits one row into two cells, each driven by its own SingleVideoTwoHolder created once with the
 * row. At each bind the row's listener, source name and tag are copied into the cells before they
 * get the ViewItem and their BaseItem. Clicks in either half therefore report as this row.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.domain.BaseItem;

/**
 * A row of two videos or GIFs (the object is a BaseItem[2]; the second may be null). Each half is
 * a SingleVideoTwoHolder and reports its clicks through this row's listener and source.
 */
public class VideoTwoHolder extends AbstractItemHolder {
    private final View leftView;
    private final View rightView;
    private final SingleVideoTwoHolder leftHolder;
    private final SingleVideoTwoHolder rightHolder;

    public VideoTwoHolder(View itemView) {
        super(itemView);
        leftView = itemView.findViewById(R.id.in_left);
        rightView = itemView.findViewById(R.id.in_right);
        leftHolder = new SingleVideoTwoHolder(leftView);
        rightHolder = new SingleVideoTwoHolder(rightView);
    }

    @Override
    public void bindData(ViewItem item) {
        if (item == null || !(item.getObject() instanceof BaseItem[])) {
            return;
        }
        BaseItem[] items = (BaseItem[]) item.getObject();
        // Short arrays count as null for the missing slots, so a one-item array shows only the
        // left cell.
        bindCell(leftView, leftHolder, item, items.length > 0 ? items[0] : null);
        bindCell(rightView, rightHolder, item, items.length > 1 ? items[1] : null);
    }

    private void bindCell(View cellView, SingleVideoTwoHolder cell, ViewItem item, BaseItem baseItem) {
        if (baseItem == null) {
            // INVISIBLE rather than GONE keeps the empty cell's space in the layout.
            cellView.setVisibility(View.INVISIBLE);
            return;
        }
        cellView.setVisibility(View.VISIBLE);
        cell.setListener(getListener());
        cell.setSourceName(getSourceName());
        cell.setSourceTag(getSourceTag());
        cell.setViewItem(item);
        cell.setBaseItem(baseItem);
    }
}
