/*
 * Makes a horizontal ViewPager page vertically in two halves. Touch coordinates are swapped so the
 * pager reads a vertical drag as a horizontal one. A page transformer cancels the sideways slide
 * and moves each page vertically instead. Every transformer goes through the overridden
 * setPageTransformer, so the vertical one always runs first and a caller's transformer adds to it.
 */
package com.pelrorex.baofeng.view.verticalui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages up and down: vertical drags are handed to the pager as horizontal ones
 * and each page is moved back into place vertically.
 */
public class VerticalViewPager extends ViewPager {

    /** A page listener that only needs to hear which page was selected. */
    public interface VerticalPageChangeListener extends OnPageChangeListener {
        @Override
        default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        default void onPageScrollStateChanged(int state) {
        }
    }

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes through the override; because the argument is itself a VerticalTransformer, no
        // extra transformer is chained.
        setPageTransformer(true, new VerticalTransformer());
        // Hides the edge glow, which would otherwise appear on the horizontal edges the pager
        // believes it scrolls along.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        // a caller's transformer runs after the one that turns the pages upright
        final PageTransformer own = transformer instanceof VerticalTransformer ? null : transformer;
        super.setPageTransformer(reverseDrawingOrder, new VerticalTransformer() {
            @Override
            public void transformPage(View page, float position) {
                super.transformPage(page, position);
                if (own != null) {
                    own.transformPage(page, position);
                }
            }
        });
    }

    /**
     * Scales each axis onto the other rather than swapping raw values. On a 1080×1920 view, y =
     * 960 becomes x = 540. The event is changed in place, and a zero width or height would give
     * infinite or NaN coordinates.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Applying the swap twice restores the original coordinates. The event is swapped back
        // because, when not intercepted, the same object goes on to the child views.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not swapped back, because the pager consumes this event.
        return super.onTouchEvent(swapXY(ev));
    }

    private static class VerticalTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Pages more than one page away are made invisible.
            if (position < -1 || position > 1) {
                page.setAlpha(0);
            } else {
                page.setAlpha(1);
                // position runs from -1 to 1 relative to the current page. translationX cancels
                // the pager's sideways shift, and translationY slides the page vertically instead.
                // For example, at 0.5 the page sits half a height lower.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        }
    }
}
