/*
 * Routes the shared bindData(ViewItem) entry point to subclasses' bind(ViewItem). It also gives
 * them the item view's Context, a listener field they call with a type string and the tapped item,
 * and the statistics page name kept by AbstractItemHolder.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.content.Context;
import android.view.View;

import com.pelrorex.baofeng.bean.ViewItem;

/**
 * Base of the card rows that bind through bind(ViewItem) and tell an optional listener the type
 * and item tapped. No list here picks items, so select mode stays off.
 */
public abstract class BaseHolder extends AbstractItemHolder {

    public interface OnItemClickListener {
        void onItemClick(String type, Object item);
    }

    protected final Context context;
    protected OnItemClickListener listener;
    private boolean selectMode;

    public BaseHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    public abstract void bind(ViewItem viewItem);

    @Override
    public void bindData(ViewItem item) {
        // Every bind through the base entry point goes straight to the subclass.
        bind(item);
    }

    protected final boolean isSelectMode() {
        return selectMode;
    }

    protected final String getPageName() {
        return statPage;
    }
}
