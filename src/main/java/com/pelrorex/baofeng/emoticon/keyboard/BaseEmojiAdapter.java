/*
 * Shared base for the emoji list adapters: it holds the inflater, the item list and an optional
 * selection listener that subclasses call when an item is chosen. Counting and lookup handle a
 * null list by reporting zero items.
 */
package com.pelrorex.baofeng.emoticon.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 表情adapter基类
 */

public abstract class BaseEmojiAdapter<T> extends BaseAdapter {

    protected LayoutInflater inflater;
    protected OnItemSelectListener listener;
    protected List<T> items;

    public BaseEmojiAdapter(Context context, List<T> collection) {
        super();
        this.items = collection;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list, or a position at or past the end, yields null instead of throwing.
        if (items == null || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected final void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(String tag, Object item);
    }
}
