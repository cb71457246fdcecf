/*
 * Shows a row of page indicator dots as ImageViews inside this LinearLayout. setCount rebuilds the
 * row with one dot per page, and updateDots then gives the dot at the selected index the selected
 * drawable and every other dot the normal one. The drawables and margin are read from the fields
 * at each call, so the setters affect only later calls.
 */
package com.pelrorex.baofeng.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrorex.baofeng.R;

import java.util.ArrayList;

/**
 * 显示点点布局。更具需要显示的个数，生成点点
 */
public class PageDotLayout extends LinearLayout {
    private int count;
    private Context context;
    private int normalDotRes, selectedDotRes;
    private int dotMargin;
    /**
     * Dots in child order; addDotView appends to this list and to the layout together, keeping the
     * two in step.
     */
    private ArrayList<ImageView> dots = new ArrayList<ImageView>();
    /**
     * A single params object shared by every dot, so a margin set in addDotView applies to all
     * dots that use it.
     */
    LinearLayout.LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);

    public PageDotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalDotRes = R.drawable.drawable_dot_normal;
        selectedDotRes = R.drawable.drawable_dot_selected;
        dotMargin = 4;
        this.context = context;
    }

    public PageDotLayout(Context context) {
        super(context);
        normalDotRes = R.drawable.drawable_dot_normal;
        selectedDotRes = R.drawable.drawable_dot_selected;
        dotMargin = 4;
        this.context = context;
    }

    /**
     * 设置点数。 不同的参数 显示不同的点点
     *
     * @param count
     */
    public void setCount(int count) {
        this.count = count;
        // Clearing both the list and the child views keeps entry i of dots matching child i; a
        // count of zero or less leaves the row empty.
        dots.clear();
        removeAllViews();
        for (int i = 0; i < this.count; i++) {
            addDotView();
        }
    }

    /**
     * 设置普通点点图片
     *
     * @param resId
     */
    public void setNormalPoint(int resId) {
        normalDotRes = resId;
    }

    /**
     * 更新显示属性
     *
     * @param selectedIndex
     */
    public final void updateDots(int selectedIndex) {
        // For setCount(3) then updateDots(1), dots 0 and 2 get the normal drawable and dot 1 the
        // selected one; an index outside 0 to count-1 leaves every dot normal.
        for (int i = 0; i < count; i++) {
            ImageView dot = null;
            if (i < dots.size()) {
                dot = dots.get(i);
            }

            // Adds a dot when the list is shorter than count, so the loop never works on a missing
            // entry.
            if (dot == null) {
                dot = addDotView();
            }

            if (selectedIndex == i) {
                dot.setImageResource(selectedDotRes);
            } else {
                dot.setImageResource(normalDotRes);
            }
        }
    }

    private ImageView addDotView() {
        ImageView dot = new ImageView(context);
        dotParams.setMargins(dotMargin, 0, dotMargin, 0);
        dot.setLayoutParams(dotParams);
        addView(dot);
        dots.add(dot);
        return dot;
    }

    /**
     * 设置点间距
     */
    public void setDotMargin(int dotMargin) {
        this.dotMargin = dotMargin;
    }
}
