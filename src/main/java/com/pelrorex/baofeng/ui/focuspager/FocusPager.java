/*
 * A ViewPager that installs a ScalePageTransformer from both constructors, with reverse drawing
 * order. Every page it shows is therefore scaled and faded by its scroll position.
 */
package com.pelrorex.baofeng.ui.focuspager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class FocusPager extends ViewPager {

    public FocusPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageTransformer();
    }

    public FocusPager(Context context) {
        super(context);
        initPageTransformer();
    }

    private void initPageTransformer(){
        this.setPageTransformer(true, new ScalePageTransformer());
    }

}
