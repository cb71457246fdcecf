/*
 * Adds long-press reordering to a grid. The long-click listener records the picked cell. While a
 * drag is recorded, onTouchEvent finds the cell under the finger on release and asks the
 * UserChannelAdapter to move the channel there. The parent class then handles the event as a
 * cancel.
 */
package com.pelrorex.baofeng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.pelrorex.baofeng.adapter.UserChannelAdapter;
import com.pelrorex.baofeng.ui.NoScrollGridView;

/**
 * The user's channel grid. A long press picks up a channel at or after the start index (the fixed
 * channels before it stay put); releasing it over another such cell moves it there.
 */
public class DragGrid extends NoScrollGridView {
    private int startIndex;
    /**
     * INVALID_POSITION means no drag is in progress.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGrid(Context context) {
        this(context, null);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < startIndex) {
                    // Returning false leaves fixed cells to the grid's normal press handling.
                    return false;
                }
                dragPosition = position;
                return true;
            }
        });
    }

    /** Cells before this index cannot be dragged or dropped on. */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition != INVALID_POSITION) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP) {
                // Example: start index 4 and picked cell 6. Releasing over 8 calls moveChannel(6,
                // 8); releasing over 2 or over 6 changes nothing.
                int dropPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                ListAdapter adapter = getAdapter();
                if (dropPosition != INVALID_POSITION && dropPosition >= startIndex
                        && dropPosition != dragPosition && adapter instanceof UserChannelAdapter) {
                    ((UserChannelAdapter) adapter).moveChannel(dragPosition, dropPosition);
                }
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Cleared on both up and cancel, so a later touch is not read as a drag.
                dragPosition = INVALID_POSITION;
                // Ends the press without a click on the cell that was picked up.
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(ev);
    }
}
