/*
 * Callback for an action on one ViewItem and for the start and end of a load.
 */
package com.pelrorex.baofeng.adapter;

import com.pelrorex.baofeng.bean.ViewItem;

public interface ItemActionListener {

    void onItemAction(ViewItem item);

    void onLoadStart();

    void onLoadEnd();
}
