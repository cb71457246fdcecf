/*
 * Builds a three-picture cover in code: a left picture two thirds wide and a right column in which
 * two pictures split the height. setImages loads each picture through the shared ImageLoader with
 * a placeholder drawable. A view whose URL is null or empty is hidden instead.
 */
package com.pelrorex.baofeng.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrorex.baofeng.R;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

/**
 * The cover of a gallery card: the first picture large on the left, the second and third stacked
 * on the right. Pictures without a URL are hidden.
 */
public class PlatterView extends LinearLayout {
    private final ImageView firstView;
    private final ImageView secondView;
    private final ImageView thirdView;

    public PlatterView(Context context) {
        this(context, null);
    }

    public PlatterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Two density-independent pixels, e.g. 6 px on a density 3 screen; the same gap separates
        // the two columns and the two right-hand pictures.
        int gap = (int) (2 * getResources().getDisplayMetrics().density);
        firstView = newImage(context);
        // Width 0 with weight 2, against the right column's weight 1, gives the left picture two
        // thirds of the width.
        addView(firstView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
        LinearLayout right = new LinearLayout(context);
        right.setOrientation(VERTICAL);
        secondView = newImage(context);
        thirdView = newImage(context);
        LayoutParams top = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        top.bottomMargin = gap;
        right.addView(secondView, top);
        right.addView(thirdView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LayoutParams rightParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        rightParams.leftMargin = gap;
        addView(right, rightParams);
    }

    private static ImageView newImage(Context context) {
        ImageView imageView = new ImageView(context);
        // CENTER_CROP fills each cell whatever the picture's proportions and crops the overflow.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public void setImages(String first, String second, String third) {
        show(firstView, first);
        show(secondView, second);
        show(thirdView, third);
    }

    private static void show(ImageView view, String url) {
        // GONE rather than INVISIBLE: both right pictures have weight 1, so when one is hidden the
        // other takes the whole column height.
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(GONE);
        } else {
            // Visibility is set again on every call because an earlier call may have hidden this
            // same view.
            view.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(url, R.drawable.bg_default_headline_info_small, view);
        }
    }
}
