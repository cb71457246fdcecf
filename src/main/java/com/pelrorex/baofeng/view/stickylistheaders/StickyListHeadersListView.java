/*
 * The list wraps the caller's adapter in GroupAdapter, which places each group's header above that
 * group's first row. dispatchDraw then paints one extra header over the top of the list, built
 * from the same caller adapter. The caller's adapter is kept unwrapped in a field because
 * dispatchDraw needs its header ids and header views directly. Header clicks and group hiding both
 * act through GroupAdapter.getView, so they only take effect when rows are rebound.
 */
package com.pelrorex.baofeng.view.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list whose rows are grouped under headers (StickyHeaderAdapter): the first row of each group
 * carries its header, and the header of the group at the top stays pinned while the list scrolls.
 * Positions are the adapter's own.
 */
public class StickyListHeadersListView extends ListView {

    public interface OnHeaderClickListener {
        void onHeaderClick(View header, int itemPosition, long headerId);
    }

    /**
     * The caller's adapter, unwrapped; ListView itself holds the GroupAdapter around it, and
     * dispatchDraw queries this one for header ids and header views.
     */
    private StickyHeaderAdapter adapter;
    private OnHeaderClickListener headerClickListener;
    /**
     * Never attached to the view tree; it is passed back as convertView on every draw so the
     * adapter can keep reusing one header view.
     */
    private View pinnedHeader;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overloads ListView.setAdapter(ListAdapter) because the parameter type differs. A null
     * adapter clears both the kept reference and the list's adapter.
     */
    public void setAdapter(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter == null ? null : new GroupAdapter(adapter));
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.headerClickListener = listener;
        // Rebinding the rows makes getView attach the new listener, or null, to headers already on
        // screen. Without it they keep the old listener until they are recycled. The check skips
        // this when no adapter is set.
        if (getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Whether the rows of this group are shown; a plain list always shows them.
     */
    protected boolean isGroupShown(long headerId) {
        // Subclasses return false to collapse a group. GroupAdapter then sets the group's rows to
        // GONE and leaves the header visible, so the header can still be clicked.
        return true;
    }

    /**
     * Redraws the pinned header for the row now at the top.
     */
    public void updateHeader(int firstVisiblePosition) {
        // The argument is unused; invalidate leads to dispatchDraw, which reads
        // getFirstVisiblePosition itself.
        invalidate();
    }

    public void scrollToItem(int position) {
        // Jumps straight to the row, with no animation.
        setSelection(position);
    }

    public void scrollToIndex(int position) {
        // Animates the scroll and leaves the row flush with the top edge (offset 0).
        smoothScrollToPositionFromTop(position, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rows are drawn first so the pinned header is painted over them.
        super.dispatchDraw(canvas);
        int first = getFirstVisiblePosition();
        // Stops before asking the adapter for a header when there is no data, no laid-out row, or
        // a top position outside the adapter's range.
        if (adapter == null || getChildCount() == 0 || first >= adapter.getCount()) {
            return;
        }
        // The header belongs to the group of the top visible row, so it changes as soon as a new
        // group's first row reaches the top.
        pinnedHeader = adapter.getHeaderView(first, pinnedHeader, this);
        // The detached view has to be measured and laid out by hand: full list width exactly, and
        // whatever height it asks for. Without this it would draw at zero size.
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
        int offset = 0;
        View second = getChildAt(1);
        // Push-up effect: only when the second visible row starts a new group. For example, with a
        // 40 px header and the next group's row at top 25, offset is min(0, 25 - 40) = -15. The
        // old header then ends exactly where the new group begins. From top 40 onward the offset
        // stays 0.
        if (second != null && first + 1 < adapter.getCount()
                && adapter.getHeaderId(first + 1) != adapter.getHeaderId(first)) {
            offset = Math.min(0, second.getTop() - pinnedHeader.getMeasuredHeight());
        }
        // Save and restore keep the translation from leaking into later drawing on this canvas.
        canvas.save();
        canvas.translate(0, offset);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }

    /**
     * Wraps each row with its group header when it is the group's first row.
     */
    private final class GroupAdapter extends BaseAdapter {
        private final StickyHeaderAdapter inner;

        GroupAdapter(StickyHeaderAdapter inner) {
            this.inner = inner;
            // Forwards the caller's change and invalidation events, so the list rebinds its rows
            // when the underlying data changes.
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            // View types are passed through, so ListView recycles a wrapper only among rows of the
            // same inner type. The inner view stored in the wrapper is therefore a fitting
            // convertView.
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if it is a wrapper made here, recognised by its
            // View[] tag. That tag holds the header and item from the previous binding, in slots 0
            // and 1.
            LinearLayout row = convertView instanceof LinearLayout && convertView.getTag() instanceof View[]
                    ? (LinearLayout) convertView : null;
            View[] parts = row == null ? new View[2] : (View[]) row.getTag();
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                row.setTag(parts);
            }
            // The children are cleared because whether this position gets a header can differ from
            // the row's previous binding. The parts array keeps both views so they can be offered
            // back for reuse.
            row.removeAllViews();
            final long headerId = inner.getHeaderId(position);
            // A row starts a group when it is first or when the previous row's id differs. For
            // example, ids 7, 7, 9 give headers at positions 0 and 2 only.
            if (position == 0 || inner.getHeaderId(position - 1) != headerId) {
                final View header = inner.getHeaderView(position, parts[0], row);
                parts[0] = header;
                // Set on every binding: a null listener clears any click handler left by an
                // earlier binding. The captured position and headerId are those of this binding.
                header.setOnClickListener(headerClickListener == null ? null : new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        headerClickListener.onHeaderClick(header, position, headerId);
                    }
                });
                row.addView(header);
            }
            View item = inner.getView(position, parts[1], row);
            parts[1] = item;
            // Only the item is hidden; the header added above it stays visible.
            item.setVisibility(isGroupShown(headerId) ? VISIBLE : GONE);
            row.addView(item);
            return row;
        }
    }
}
