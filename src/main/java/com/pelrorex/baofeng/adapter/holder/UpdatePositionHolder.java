/*
 * Row with no data to bind: tapping anywhere on it calls the listener's onLoadStart, and a null
 * listener makes the tap do nothing.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.pelrorex.baofeng.adapter.ItemActionListener;
import com.pelrorex.baofeng.bean.ViewItem;

public class UpdatePositionHolder extends AbstractItemHolder implements View.OnClickListener {
    private final static String TAG = UpdatePositionHolder.class.getSimpleName();
    private ItemActionListener callback;

    public UpdatePositionHolder(View itemView, ItemActionListener callback) {
        super(itemView);
        this.callback = callback;
        itemView.setOnClickListener(this);
    }

    @Override
    public final void bindData(ViewItem item) {

    }

    @Override
    public void onClick(View v) {
        if(callback != null){
            callback.onLoadStart();
        }
    }
}
