/*
 * A single offset moves header, target and footer together in onLayout, and every state change
 * only rewrites that offset through moveTo. onInterceptTouchEvent decides whether a vertical drag
 * belongs to this layout or to the target, by asking whether the target can still scroll that way.
 * onTouchEvent then tracks the finger and, on release, calls setRefreshing or setLoadingMore. A
 * refresh and a load-more never run at the same time. While either one runs, touches go straight
 * to the children and the layout stays at its offset until the matching setter is called with
 * false.
 */
package com.pelrorex.baofeng.view.swipetoloadlayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;

/**
 * Pull-to-refresh and push-to-load-more container. Its children are found by id: the header
 * (swipe_refresh_header) above the target (swipe_target), the footer (swipe_load_more_footer)
 * below it. Pulling the target down past the header's height starts a refresh, pushing it up past
 * the footer's height starts loading more; setRefreshing(true) and setLoadingMore(true) do the
 * same from code. Each gesture only works while it is enabled.
 */
public class SwipeToLoadLayout extends ViewGroup {
    /**
     * Content moves half as far as the finger: a 200 px drag shifts it 100 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private View headerView;
    private View targetView;
    private View footerView;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    /** How far the target is moved down (positive, header shown) or up (negative, footer shown). */
    private int offset;
    /**
     * The distance the finger must move before the layout claims a drag.
     */
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once after inflation; a missing id leaves the field null, which turns the
        // matching gesture off.
        headerView = findViewById(R.id.swipe_refresh_header);
        targetView = findViewById(R.id.swipe_target);
        footerView = findViewById(R.id.swipe_load_more_footer);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * true shows the header and tells the refresh listener, unless refresh is off or already
     * running; false hides the header.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // Also refused while loading more, which keeps the two states exclusive. A second call
            // while already refreshing does not call the listener again.
            if (!refreshEnabled || headerView == null || this.refreshing || loadingMore) {
                return;
            }
            this.refreshing = true;
            // An offset equal to the header's height reveals the whole header. The height is only
            // known after a measure pass has run.
            moveTo(headerView.getMeasuredHeight());
            if (refreshListener != null) {
                // The flag is already set when the listener runs, so the listener may end the
                // refresh at once with setRefreshing(false).
                refreshListener.onRefresh();
            }
        } else if (this.refreshing) {
            this.refreshing = false;
            moveTo(0);
        }
    }

    /**
     * true shows the footer and tells the load-more listener, unless load more is off or already
     * running; false hides the footer.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (!loadMoreEnabled || footerView == null || this.loadingMore || refreshing) {
                return;
            }
            this.loadingMore = true;
            moveTo(-footerView.getMeasuredHeight());
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else if (this.loadingMore) {
            this.loadingMore = false;
            moveTo(0);
        }
    }

    /**
     * Jumps with no animation. A relayout is needed because only onLayout applies the offset.
     */
    private void moveTo(int newOffset) {
        offset = newOffset;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes this view's own size from the parent's spec; the children are sized against what
        // remains inside the padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int wrap = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (headerView != null) {
            // Header and footer get the full inner width and as much height as they ask for.
            headerView.measure(exactWidth, wrap);
        }
        if (footerView != null) {
            footerView.measure(exactWidth, wrap);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                // Every other child, the target included, exactly fills the padded area.
                child.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView) {
                // The header sits just above the top edge. For example, a 120 px header at offset
                // 60 spans -60 to 60, so half of it shows; at offset 0 it is hidden.
                child.layout(left, top + offset - child.getMeasuredHeight(), right, top + offset);
            } else if (child == footerView) {
                // The footer sits just below the bottom edge, and a negative offset pulls it into
                // view.
                child.layout(left, bottom + offset, right, bottom + offset + child.getMeasuredHeight());
            } else {
                child.layout(left, top + offset, right, bottom + offset);
            }
        }
    }

    private boolean canTargetScrollUp() {
        // A result of true means the target is not yet at its top. A pull is only claimed once it
        // is at the top.
        return targetView != null && ViewCompat.canScrollVertically(targetView, -1);
    }

    private boolean canTargetScrollDown() {
        return targetView != null && ViewCompat.canScrollVertically(targetView, 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No new drag starts while a refresh or load-more runs.
        if (refreshing || loadingMore) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every drag is measured from this point, so the slop distance counts toward the
                // pull.
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A downward move past the slop is claimed only when refresh is on, a header
                // exists and the target is at its top. Upward moves mirror this with the footer
                // and the bottom.
                if (dy > touchSlop && refreshEnabled && headerView != null && !canTargetScrollUp()) {
                    dragging = true;
                } else if (dy < -touchSlop && loadMoreEnabled && footerView != null && !canTargetScrollDown()) {
                    dragging = true;
                }
                break;
            default:
                // Up, cancel and any other action end interception.
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the target and sends it to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        // Distance from the down point, scaled by DRAG_RATE.
        float dy = (ev.getY() - downY) * DRAG_RATE;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A move in a direction that is turned off leaves the offset where it was.
                if (dy > 0 && refreshEnabled) {
                    moveTo((int) dy);
                } else if (dy < 0 && loadMoreEnabled) {
                    moveTo((int) dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                // The layout snaps back first; setRefreshing or setLoadingMore then moves it to
                // the header or footer height if the drag went far enough.
                moveTo(0);
                // The threshold applies to the scaled distance. A 120 px header needs a 240 px
                // finger move, and a cancelled gesture never triggers either action.
                if (released && headerView != null && dy >= headerView.getMeasuredHeight()) {
                    setRefreshing(true);
                } else if (released && footerView != null && -dy >= footerView.getMeasuredHeight()) {
                    setLoadingMore(true);
                }
                return true;
            default:
                return true;
        }
    }
}
