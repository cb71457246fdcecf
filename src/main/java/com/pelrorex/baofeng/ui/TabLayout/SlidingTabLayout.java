/*
 * Builds one tab per adapter page inside a horizontal LinearLayout. Each tab is a FrameLayout
 * whose child 0 is the title and child 1 the hot mark, and the styling and mark methods depend on
 * that order. Page changes from the pager update currentTab, recolour the titles, scroll the
 * current tab toward the centre, and redraw the underline in onDraw. setViewPager must come before
 * notifyDataSetChanged or setCurrentTab, since both read the pager. Tabs are rebuilt only when
 * notifyDataSetChanged is called.
 */
package com.pelrorex.baofeng.ui.TabLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;

/**
 * A scrolling row of tabs, one per page of a ViewPager (titled by the adapter's page titles),
 * with a line under the current one. A tab can carry a red "hot" mark.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int selectedColor;
    private final int normalColor;
    private ViewPager viewPager;
    private TabSelectListener tabSelectListener;
    private int currentTab;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to at least this view's width when the tabs are few.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Needed so that onDraw runs and paints the underline, since a ViewGroup skips its own
        // drawing by default.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        selectedColor = getResources().getColor(R.color.dc2814);
        normalColor = getResources().getColor(R.color._444444);
        indicatorPaint.setColor(selectedColor);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Removing first keeps repeated calls with the same pager from registering this listener
        // twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnTabSelectListener(TabSelectListener listener) {
        tabSelectListener = listener;
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A missing adapter gives no tabs, but currentTab is still read from the pager.
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, 0, padding, 0);
            tab.addView(title, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            View hotMark = new View(getContext());
            hotMark.setBackgroundColor(Color.RED);
            hotMark.setVisibility(GONE);
            // The hot mark is a square half the padding wide, for example 18px at density 3 where
            // the padding is 36px, placed at the tab's top end corner.
            int dot = padding / 2;
            tab.addView(hotMark, new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.END));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current tab leaves the pager alone and reports a reselect. Any
                    // other tab moves the pager, and that page change also comes back through
                    // onPageSelected.
                    if (viewPager.getCurrentItem() == position) {
                        if (tabSelectListener != null) {
                            tabSelectListener.onTabReselect(position);
                        }
                    } else {
                        viewPager.setCurrentItem(position);
                        if (tabSelectListener != null) {
                            tabSelectListener.onTabSelect(position);
                        }
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        currentTab = viewPager.getCurrentItem();
        updateTabStyles();
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        // When the page really changes, the pager's onPageSelected restyles again with the same
        // position.
        viewPager.setCurrentItem(position);
        updateTabStyles();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void showHotMark(int position) {
        setHotMarkVisible(position, true);
    }

    public void hideHotMark(int position) {
        setHotMarkVisible(position, false);
    }

    private void setHotMarkVisible(int position, boolean visible) {
        // Positions outside the built tabs, for example before any tabs exist, are ignored.
        if (position >= 0 && position < tabsContainer.getChildCount()) {
            ((FrameLayout) tabsContainer.getChildAt(position)).getChildAt(1).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView title = (TextView) ((FrameLayout) tabsContainer.getChildAt(i)).getChildAt(0);
            title.setTextColor(i == currentTab ? selectedColor : normalColor);
        }
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab != null) {
            // Centres the tab: a tab at left 600 and width 200 in a view 1000 wide scrolls to 600
            // - 400 = 200. Tabs near the start clamp to 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab != null) {
            // The underline covers the tab's full width in the bottom indicatorHeight pixels and
            // is drawn in content coordinates, so it moves with the tabs.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentTab in step with the pager when the user swipes pages.
        currentTab = position;
        updateTabStyles();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
