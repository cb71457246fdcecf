/*
 * Scales and fades ViewPager pages by scroll position. The centred page is full size and opaque,
 * and pages one width or more away sit at MIN_SCALE with 0.8 alpha. Pages in between are
 * interpolated linearly.
 */
package com.pelrorex.baofeng.ui.focuspager;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

public final class ScalePageTransformer implements ViewPager.PageTransformer {
	
	/**
	 * Scale for pages at or beyond one page width from centre; the gap between it and 1 drives the
	 * interpolation.
	 */
	private float MIN_SCALE = 0.87f;
	
    @SuppressLint("NewApi")
	public final void transformPage(View view, float position) {
         int pageWidth = view.getWidth();

         view.setPivotY(view.getHeight() / 2);
         view.setPivotX(pageWidth / 2);
         
         if (position < -1) { // [-Infinity,-1)
                          // This page is way off-screen to the left.
        	 view.setScaleX(MIN_SCALE);
             view.setScaleY(MIN_SCALE);
             view.setPivotX(pageWidth);
             view.setAlpha(0.80f);
         } else if (position <= 1) { // [-1,1]
             // Modify the default slide transition to shrink the page as well
             if (position < 0) {
                 // Left side, for example position -0.5: scale is 0.87 + 0.5 * 0.13 = 0.935, pivot
                 // is at 0.75 of the width and alpha is about 0.9, so the page shrinks toward its
                 // right part.
                 float scaleFactor = MIN_SCALE + (1 + position) * (1 - MIN_SCALE);
                 view.setScaleX(scaleFactor);
                 view.setScaleY(scaleFactor);
                 view.setPivotX(pageWidth * (0.5f + position*(-0.5f)));
                 view.setAlpha(0.8f + (1 + position)*0.19999999f);
             } else {
                 // The right side mirrors it: position 0.5 gives the same scale and alpha, with
                 // the pivot at 0.25 of the width.
                 float scaleFactor = MIN_SCALE + (1 - position) * (1 - MIN_SCALE);
                 view.setScaleX(scaleFactor);
                 view.setScaleY(scaleFactor);
                 view.setPivotX(pageWidth * ((1 - position)*0.5f));
                 view.setAlpha(0.8f + (1 - position)*0.19999999f);
             }
         } else { // (1,+Infinity]
             // This page is way off-screen to the right.
        	 view.setPivotX(0);
        	 view.setScaleX(MIN_SCALE);
             view.setScaleY(MIN_SCALE);
             view.setAlpha(0.80f);
         }
    }
}
