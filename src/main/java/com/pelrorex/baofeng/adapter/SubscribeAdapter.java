/*
 * Shows subscribable columns, each ColumnItem wrapped in a TYPE_SUBSCRIBE ViewItem and bound by a
 * SubscribeHolder. update supplies the columns, the edit mode and the selected columns, and each
 * holder receives these on every bind along with the statistics keys and both listeners.
 * selectById toggles one visible row through its holder and reports the change to the selection
 * listener without rebuilding the list.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.holder.ItemClickCallback;
import com.pelrorex.baofeng.adapter.holder.SubscribeHolder;
import com.pelrorex.baofeng.bean.ColumnItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.MySubscribeFragment;

import java.util.ArrayList;
import java.util.List;

public final class SubscribeAdapter extends BaseAdapter {

    private Context context;
    private List<ViewItem> items;
    private List<ColumnItem> selectedColumns;
    private boolean editMode;

    private SubscribeHolder.SubscribeListener selectionListener;
    private String statPage;
    private String statSource;
    private ItemClickCallback clickParaProvider;

    public SubscribeAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setSelectionListener(SubscribeHolder.SubscribeListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the wrapped ColumnItem, not the ViewItem.
        return getColumn(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public void setClickParaProvider(ItemClickCallback clickParaProvider) {
        this.clickParaProvider = clickParaProvider;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscribeHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_subscribe, parent, false);
            holder = new SubscribeHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (SubscribeHolder) convertView.getTag();
        }

        // Every setting is applied on each bind, not only when the holder is created, so a
        // recycled row picks up the current edit mode, selection, statistics keys and listeners.
        holder.setSourceTag("mysubscribe");
        holder.setSourceName("separatepage");
        holder.setChannel(statPage, statSource);
        holder.setColumnItems(selectedColumns);
        holder.setSubscribeMode(editMode);
        holder.setListener(selectionListener);
        // setListener is overloaded: this call sets the click statistics provider, and the
        // previous call sets the subscribe listener.
        holder.setListener(clickParaProvider);
        holder.setFragmentName(MySubscribeFragment.TAG);
        holder.bindData(items.get(position));

        return convertView;
    }

    public void setStatKeys(String page, String source) {
        statPage = page;
        statSource = source;
    }

    public void selectById(long columnId, ListView host) {
        // Only rows on screen are searched, and the loop stops before the last visible position or
        // at the end of the list. For example, visible positions 4 to 9 scan 4 through 8.
        int start = host.getFirstVisiblePosition();
        int end = host.getLastVisiblePosition();
        int selection = -1;
        for (int i = start; i < end; ++i) {
            if (i >= items.size()) {
                break;
            }
            if (getColumn(i).getId() == columnId) {
                selection = i;
                break;
            }
        }

        if (selection != -1) {
            ColumnItem item = getColumn(selection);
            // child views are offset by one from the adapter position
            View view = host.getChildAt(selection - start + 1);
            if (view != null) {
                SubscribeHolder holder = (SubscribeHolder) view.getTag();
                // A selected root means subscribed, so a row that is not yet selected becomes
                // subscribed. The listener hears the new state before the row's look and its
                // selected flag are flipped.
                boolean subscribed = !holder.getSubscribeRoot().isSelected();
                if (subscribed) {
                    if (selectionListener != null) {
                        selectionListener.onSubscribeChanged(true, item);
                    }
                    holder.showSubscribed();
                } else {
                    if (selectionListener != null) {
                        selectionListener.onSubscribeChanged(false, item);
                    }
                    holder.showUnsubscribed();
                }

                holder.getSubscribeRoot().setSelected(!holder.getSubscribeRoot().isSelected());
            }
        }
    }

    public void update(List<ColumnItem> columns, boolean editMode, List<ColumnItem> selectedColumns) {
        this.editMode = editMode;

        // The selected list is created once and then refilled in place, and a null selectedColumns
        // argument keeps the previous selection.
        if (this.selectedColumns == null) this.selectedColumns = new ArrayList<>();
        if (this.items == null) this.items = new ArrayList<>();

        if (selectedColumns != null) {
            this.selectedColumns.clear();
            this.selectedColumns.addAll(selectedColumns);
        }
        // A null or empty columns list leaves items null, so getCount returns 0.
        items = toViewItems(columns);

        notifyDataSetChanged();
    }

    private static List<ViewItem> toViewItems(List<ColumnItem> items) {
        if (items == null || items.size() == 0) {
            return null;
        }

        List<ViewItem> results = new ArrayList<>();
        for (ColumnItem item : items) {
            ViewItem wrappedItem = new ViewItem();
            wrappedItem.setType(ViewItem.TYPE_SUBSCRIBE);
            wrappedItem.setObject(item);

            results.add(wrappedItem);
        }

        return results;
    }

    public void clear() {
        // Only the items are dropped; the selection and edit mode stay until the next update.
        items = null;
        notifyDataSetChanged();
    }

    private ColumnItem getColumn(int position) {
        return (ColumnItem) items.get(position).getObject();
    }
}
