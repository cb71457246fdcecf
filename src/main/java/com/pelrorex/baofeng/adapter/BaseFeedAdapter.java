/*
 * Supplies feed rows to a RecyclerView from a list of ViewItem, with HolderFactory building a
 * holder for each view type. Every holder shares one click callback that builds a statistics click
 * item for SuperItem objects, tagged with the page name and sourceId. Binding records each shown
 * SuperItem in markStates, which callers read through getMarkStates, and binding the last position
 * signals the listener. Subclasses supply the mark key and the page name.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dorvilin.statistics.DTClickParaItem;
import com.pelrorex.baofeng.adapter.holder.AbstractItemHolder;
import com.pelrorex.baofeng.adapter.holder.HolderFactory;
import com.pelrorex.baofeng.adapter.holder.ItemClickCallback;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.domain.SuperItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A feed list of feed rows (HolderFactory) for one page of a separate screen. Each row shown is
 * recorded under the subclass's mark key (false: not reported yet) for the head-show report, and
 * binding the last row tells the listener, which may load more.
 */
public abstract class BaseFeedAdapter extends RecyclerView.Adapter<AbstractItemHolder> {
    protected final Context context;
    private final String sourceId;
    private final ItemActionListener listener;
    private final List<ViewItem> items = new ArrayList<>();
    /**
     * Keys are only ever added here; a key already present keeps its value, so a true set by a
     * caller survives rebinding the row.
     */
    private final HashMap<String, Boolean> markStates = new HashMap<>();

    private final ItemClickCallback clickCallback = new ItemClickCallback() {
        @Override
        public DTClickParaItem buildClickItem(String objType, Object obj, ViewItem viewItem) {
            // Objects that are not SuperItem get no click item; the callback returns null for
            // them.
            if (!(obj instanceof SuperItem)) {
                return null;
            }
            SuperItem item = (SuperItem) obj;
            DTClickParaItem clickItem = new DTClickParaItem("separatepage", getPageName(), "content", "content",
                    item.getDTType(), String.valueOf(item.getId()));
            clickItem.setLocation(sourceId);
            return clickItem;
        }
    };

    public BaseFeedAdapter(Context context, String sourceId, ItemActionListener listener) {
        this.context = context;
        this.sourceId = sourceId;
        this.listener = listener;
    }

    /** The key a shown row is recorded under. */
    protected abstract String getMarkKey(SuperItem superItem, ViewItem parent);

    /** The statistics page of the list. */
    protected abstract String getPageName();

    /**
     * Copies into the adapter's own list, so later changes to newItems do not show until the next
     * call; markStates is kept across calls.
     */
    public void setItems(List<ViewItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public HashMap<String, Boolean> getMarkStates() {
        return markStates;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public AbstractItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbstractItemHolder holder = HolderFactory.createHolder(viewType, parent);
        holder.setListener(clickCallback);
        holder.setSourceName(getPageName());
        holder.setSourceTag(sourceId);
        return holder;
    }

    @Override
    public void onBindViewHolder(AbstractItemHolder holder, int position) {
        ViewItem item = items.get(position);
        holder.bindItem(item);
        if (item.getObject() instanceof SuperItem) {
            String key = getMarkKey((SuperItem) item.getObject(), item);
            // Only the first bind of a key stores false; for example a row bound, marked true by
            // the caller, then scrolled back stays true.
            if (!markStates.containsKey(key)) {
                markStates.put(key, false);
            }
        }
        // Fires on every bind of the last row, rebinds included, so the listener may hear about
        // the same end more than once.
        if (position == items.size() - 1 && listener != null) {
            listener.onLoadEnd();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
