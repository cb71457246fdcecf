/*
 * Reserves space under each row in getItemOffsets and paints a rectangle into that space in
 * onDraw; both skip the adapter's last position.
 */
package com.pelrorex.baofeng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel line of the given colour under each row of a vertical list but the last.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public DividerDecoration(Context context, int color) {
        paint.setColor(color);
        // The float density is cast to int before halving: density 3.0 gives 1, and 1.5 gives 0,
        // which is raised to the minimum of 1.
        height = Math.max(1, (int) context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only the bottom edge is offset; the row at the last adapter position gets none, so no
        // divider follows the list.
        if (parent.getAdapter() != null && position < parent.getAdapter().getItemCount() - 1) {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (parent.getAdapter() == null || position >= parent.getAdapter().getItemCount() - 1) {
                continue;
            }
            // The bar starts at the child's bottom edge and fills the gap reserved by
            // getItemOffsets.
            int top = child.getBottom();
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
