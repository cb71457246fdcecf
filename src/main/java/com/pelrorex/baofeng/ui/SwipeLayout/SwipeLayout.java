/*
 * Needs at least two children: the first is laid out at the right edge as the action panel, and
 * the last is the surface that moves left by the panel's width when open. onInterceptTouchEvent
 * claims a gesture once it moves mostly sideways beyond the touch slop, and onTouchEvent decides
 * on release. Opening and closing only set translation and visibility, with no animation, and the
 * listener hears only real changes of state.
 */
package com.pelrorex.baofeng.ui.SwipeLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row that slides open to the left to uncover its actions. The first child is the actions (at
 * the right end), the second the row's content, which a leftward swipe moves aside and a
 * rightward one brings back.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final int touchSlop;
    private SwipeListener swipeListener;
    /**
     * The logical state, kept even before layout so that onLayout can apply it again.
     */
    private boolean open;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        setOpen(true);
    }

    public void close() {
        setOpen(false);
    }

    private void setOpen(boolean open) {
        View surface = getSurface();
        View actions = getChildCount() > 1 ? getChildAt(0) : null;
        // With fewer than two children there is nothing to slide, and the state is left unchanged.
        if (surface == null || actions == null) {
            return;
        }
        // Worked out before the assignment so the listener fires only on a real change; calling
        // open() twice notifies once.
        boolean changed = this.open != open;
        this.open = open;
        actions.setVisibility(open ? VISIBLE : INVISIBLE);
        surface.setTranslationX(open ? -actions.getWidth() : 0);
        if (open && actions.getWidth() == 0) {
            // Not laid out yet: slide once the sizes are known.
            post(new Runnable() {
                @Override
                public void run() {
                    // The posted task checks the state again, so a close() that runs before it
                    // leaves the surface where it is.
                    if (SwipeLayout.this.open) {
                        getSurface().setTranslationX(-getChildAt(0).getWidth());
                    }
                }
            });
        }
        if (changed && swipeListener != null) {
            if (open) {
                swipeListener.onOpen(this);
            } else {
                swipeListener.onClose(this);
            }
        }
    }

    private View getSurface() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View actions = getChildCount() > 1 ? getChildAt(0) : null;
        if (actions != null) {
            // The actions sit at the right end, behind the content.
            int width = actions.getMeasuredWidth();
            // Coordinates are relative to this layout: with a width of 300 and a panel of 120, the
            // panel spans x 180 to 300.
            actions.layout(right - left - width, 0, right - left, actions.getMeasuredHeight());
            if (open) {
                getSurface().setTranslationX(-width);
            }
            actions.setVisibility(open ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The horizontal distance must exceed both the slop and the vertical distance.
                // With a slop of 8, dx 20 and dy 5 start a drag, while dx 6 does not.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Stops the parent list from treating the gesture as a vertical scroll once
                    // this row has claimed it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            // Claims the gesture from its start when no child took the down event.
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            // Only the net distance at release counts, because the surface does not follow the
            // finger. A distance within the slop either way leaves the state as it is.
            if (dx < -touchSlop) {
                open();
            } else if (dx > touchSlop) {
                close();
            }
            dragging = false;
        }
        return true;
    }
}
