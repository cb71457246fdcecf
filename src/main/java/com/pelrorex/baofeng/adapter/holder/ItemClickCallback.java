package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.dorvilin.statistics.DTClickParaItem;
import com.pelrorex.baofeng.bean.ViewItem;

/**
 * Given to the feed holders by their list. It builds the statistics item for a click on an item
 * of a row, and handles the row's close button ("not interested").
 */
public abstract class ItemClickCallback {

    /**
     * @param objType the clicked item's type
     * @param obj     the clicked item
     * @param viewItem the row it is in
     * @return the item to report, or null when the click is not reported
     */
    public abstract DTClickParaItem buildClickItem(String objType, Object obj, ViewItem viewItem);

    /** The row's close button was tapped. Lists that offer no negative feedback ignore it. */
    public void onNegativeFeedback(View view, ViewItem viewItem) {
    }
}
