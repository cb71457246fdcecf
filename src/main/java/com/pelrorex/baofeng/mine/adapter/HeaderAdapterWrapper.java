/*
 * Wraps another RecyclerView adapter so its rows come after a list of header views. Positions
 * below headers.size() are headers. Every other position is shifted down by that count before it
 * goes to the inner adapter, and the inner adapter's change notices are shifted up by the same
 * count. A header's view type is TYPE_HEADER plus its index, so onCreateViewHolder can find the
 * header view from the type alone.
 */
package com.pelrorex.baofeng.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts header views above the rows of another adapter. The wrapped adapter keeps its data; its
 * changes show in the wrapper too.
 */
public class HeaderAdapterWrapper<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View types at and above this one are headers, by index. */
    private static final int TYPE_HEADER = 100000;

    private final T inner;
    /**
     * Header views in display order, held as given; the same View object is reused whenever its
     * holder is created again.
     */
    private final List<View> headers = new ArrayList<>();

    public HeaderAdapterWrapper(T inner) {
        this.inner = inner;
        // Forwards inner changes with positions moved past the headers; without this the wrapper
        // would not redraw when the inner data changed.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // With two headers, inner rows 0 to 2 changing become wrapper positions 2 to 4.
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }
        });
    }

    public void addHeaderView(View header) {
        headers.add(header);
        // A full refresh, since adding a header moves every inner row's position by one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // Header 0 gets type 100000 and header 1 gets 100001.
            return TYPE_HEADER + position;
        }
        return inner.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inner view types must stay below TYPE_HEADER, or they would be read as header indexes
        // here.
        if (viewType >= TYPE_HEADER) {
            View header = headers.get(viewType - TYPE_HEADER);
            // Layout params are set only when the header has none, so params the header already
            // has are kept.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders need no binding because their view is already complete.
        if (position >= headers.size()) {
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount();
    }
}
