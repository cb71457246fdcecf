/*
 * Extends ListView with a refresh header and a load-more footer that are added as list rows.
 * onTouchEvent grows the header with the finger while the first row is visible; on release it
 * starts a refresh if the header reached full height. onScroll starts a load-more when the last
 * row shows, and a tap on the footer does the same. refreshing and loadingMore allow one of each
 * at a time and block load-more during a refresh, until the stop methods clear them. The list
 * takes its own scroll callbacks and forwards them to any listener given to setOnScrollListener.
 */
package com.pelrorex.baofeng.view.XlistView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrorex.baofeng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView with pull-to-refresh and load-more. Pulling the first row down past the header's
 * height starts a refresh; reaching the last row with auto load on, or tapping the footer, loads
 * more. Both report to the XListViewListener, and the stop* calls end them.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Divides finger travel to get header growth: a 90 px drag grows the header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private XListViewListener listener;
    private OnScrollListener scrollListener;
    private final LinearLayout headerView;
    private final LinearLayout footerView;
    private final TextView footerText;
    private final int headerHeight;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean autoLoadEnabled;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean paused;
    private boolean footerAdded;
    /** The row count when reaching the end last started a load-more: the same end starts no other. */
    private int autoLoadCount = -1;
    /**
     * -1 means no drag is being measured.
     */
    private float lastY = -1;
    /**
     * Tasks deferred by postAfterRefresh until stopRefresh posts them.
     */
    private final List<Runnable> afterRefresh = new ArrayList<>();

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Full header height, which is also the refresh threshold: 60 dp, e.g. 180 px at density
        // 3.
        headerHeight = (int) (60 * density);

        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView headerText = new TextView(context);
        headerText.setText(R.string.header_hint_refresh_loading);
        headerView.addView(headerText);
        // Height 0 hides the header until a pull or autoRefresh raises it.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // ListView measures a header row of height 0 to its content, so the header sits in a
        // holder that keeps it at the height set.
        LinearLayout headerHolder = new LinearLayout(context);
        headerHolder.addView(headerView);
        // Not selectable, so a tap on the header row is not a list item click.
        addHeaderView(headerHolder, null, false);

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setMinimumHeight((int) (48 * density));
        footerText = new TextView(context);
        footerText.setText(R.string.header_hint_loadmore_loading);
        footerView.addView(footerText);
        // A tap on the footer goes through the same checks as reaching the end of the list.
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Calls super because this class overrides setOnScrollListener to store the caller's
        // listener; the list always reports to itself first and then forwards.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the adapter, so ListView wraps the adapter with it.
        if (!footerAdded) {
            // The flag keeps later setAdapter calls from adding a second footer.
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
        updateFooter();
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        updateFooter();
    }

    /** Turns both pull-to-refresh and load-more on or off. */
    public void setPullEnable(boolean enable) {
        setPullRefreshEnable(enable);
        setPullLoadEnable(enable);
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnabled = enable;
    }

    /** The footer shows while load-more is on and the list has rows. */
    public void updateFooter() {
        ListAdapter adapter = getAdapter();
        // Counts only data rows, because the header holder and the footer are included in the
        // wrapped adapter's count: e.g. a count of 12 with one header and one footer gives 10.
        int rows = adapter == null ? 0 : adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
        footerView.setVisibility(pullLoadEnabled && rows > 0 ? VISIBLE : GONE);
        footerText.setVisibility(footerView.getVisibility());
    }

    /** Shows the refresh header and starts a refresh as if the list had been pulled. */
    public void autoRefresh() {
        // The height is set here as well, so the header opens even when startRefresh returns early
        // because a refresh is already running.
        setHeaderHeight(headerHeight);
        startRefresh();
    }

    private void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        // A refresh replaces the rows, so the end-reached marker is cleared; reaching the end of
        // the new rows can then load more, even at the same row count.
        autoLoadCount = -1;
        setHeaderHeight(headerHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private boolean startLoadMore() {
        // Returns whether a load began, so onScroll records autoLoadCount only for loads that
        // actually started.
        if (loadingMore || refreshing || !pullLoadEnabled || paused) {
            return false;
        }
        loadingMore = true;
        if (listener != null) {
            listener.onLoadMore();
        }
        return true;
    }

    /** Ends a refresh, and a load-more too: feeds that report one end for both call only this. */
    public void stopRefresh() {
        refreshing = false;
        loadingMore = false;
        setHeaderHeight(0);
        updateFooter();
        // Each task is posted to run on a later message-loop turn rather than now, after the
        // header's collapse has been requested.
        for (Runnable r : afterRefresh) {
            post(r);
        }
        // Clearing the list after posting means each deferred task runs only once.
        afterRefresh.clear();
    }

    public void stopLoadMore() {
        loadingMore = false;
        updateFooter();
    }

    /**
     * Alias of stopLoadMore; stopLoading and stopRefreshAndLoadMore are likewise aliases of
     * stopRefreshAndLoad.
     */
    public void stopLoad() {
        stopLoadMore();
    }

    public void stopLoading() {
        stopRefreshAndLoad();
    }

    public void stopRefreshAndLoad() {
        stopRefresh();
        // stopRefresh has already cleared loadingMore, so this only updates the footer again.
        stopLoadMore();
    }

    public void stopRefreshAndLoadMore() {
        stopRefreshAndLoad();
    }

    /** Runs the task once the refresh header is gone: now, or when the refresh stops. */
    public void postAfterRefresh(Runnable task) {
        if (refreshing) {
            afterRefresh.add(task);
        } else {
            post(task);
        }
    }

    /** While paused (the page is hidden) reaching the end does not load more. */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    private int getHeaderHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        // Clamped at 0 because an upward drag adds a negative delta.
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down starts measuring from itself, so its delta is 0.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Pulls only while the first row is visible and no refresh is running; once the
                // header is open, an upward move also passes this test and shrinks it.
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    // Keeps the list pinned at its top while the header grows, instead of letting
                    // it scroll.
                    setSelection(0);
                }
                break;
            // Up, cancel and any other action end the drag.
            default:
                lastY = -1;
                if (!refreshing && getHeaderHeight() > 0) {
                    // With a 180 px full height, a release at 200 px starts a refresh and
                    // startRefresh snaps the header to 180; a release at 120 px collapses it to 0.
                    if (pullRefreshEnabled && getHeaderHeight() >= headerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // super still receives every event, so the list scrolls and clicks as usual.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Needs data rows besides the header and footer, the last row visible, and a row count
        // different from the last auto load: e.g. once a load has started at 22 rows, no new one
        // starts until the count changes.
        if (autoLoadEnabled && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != autoLoadCount
                && startLoadMore()) {
            // Set only when startLoadMore returned true, so an attempt that was blocked, e.g.
            // while paused, is tried again on the next scroll.
            autoLoadCount = totalItemCount;
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
