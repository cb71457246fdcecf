/*
 * Binds nothing: the row's layout alone is what shows, whatever item is given.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.pelrorex.baofeng.bean.ViewItem;

/**
 * A row with nothing to bind: spacers, split lines, group ends and unknown types.
 */
public class EmptyHolder extends AbstractItemHolder {

    /**
     * Only passes the view to AbstractItemHolder.
     */
    public EmptyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(ViewItem item) {
        // Static content: there is nothing to bind.
    }
}
