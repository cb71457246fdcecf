/*
 * Draws a divider drawable, taken from the theme's listDivider attribute, after each child of a
 * RecyclerView and reserves room for it. getItemOffsets adds the drawable's size below each item
 * when vertical and to its right otherwise, and onDraw paints the drawable into that gap for each
 * attached child. Both methods read the orientation set to vertical in the constructor.
 */
package com.pelrorex.baofeng.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context) {
        // recycle returns the TypedArray for reuse, so the drawable has to be fetched from it
        // before that call.
        TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        divider = typedArray.getDrawable(0);
        typedArray.recycle();
        orientation = LinearLayoutManager.VERTICAL;
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent) {
        int left;
        int top;
        int right;
        int bottom;
        RecyclerView.LayoutParams layoutParams;
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Vertical dividers span the list width inside its padding, e.g. width 720 with 16
            // padding on each side gives left 16 and right 704.
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                new RecyclerView(parent.getContext());
                layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts just past the child's bottom margin, in the gap getItemOffsets reserved;
                // a child ending at 300 with no margin and a 2 px tall drawable gets a divider
                // from 300 to 302.
                top = child.getBottom() + layoutParams.bottomMargin;
                bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        } else {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // In the other orientation the divider stands right of each child and spans the
                // list height inside its padding.
                left = child.getRight() + layoutParams.rightMargin;
                right = left + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    @Override
    public final void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Reserves the divider's height under each item so onDraw has a gap to paint in;
            // nothing is added above or to the sides.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
