/*
 * Provides the base of every emoticon panel: a vertical LinearLayout holding an inflated ViewPager
 * above a RadioGroup of page indicators. The constructors set up nothing; a subclass must call
 * initView, which first calls this one to inflate the panel and look up viewPager and
 * indicatorGroup. It then fills views and indicators and sets the pager's adapter. The listener is
 * shared with the subclass for passing taps to its grid adapters.
 */
package com.pelrorex.baofeng.emoticon.keyboard;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelrorex.baofeng.R;

import java.util.ArrayList;

/**
 * 表情面板基类: a ViewPager of item grids over a row of page indicators. Subclasses fill views and
 * indicators in initView after calling super.initView, which inflates the panel.
 */
public abstract class EmoticonBasePager extends LinearLayout {

    /**
     * Stays null until initView runs.
     */
    protected ViewPager viewPager;
    protected RadioGroup indicatorGroup;
    protected ArrayList<View> views;
    protected RadioButton[] indicators;
    protected BaseEmojiAdapter.OnItemSelectListener listener;

    public EmoticonBasePager(Context context) {
        super(context);
    }

    public EmoticonBasePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonBasePager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initView(Context context) {
        setOrientation(VERTICAL);
        // The panel is inflated without attaching, then added with MATCH_PARENT in both directions
        // so that it fills this layout.
        View panel = LayoutInflater.from(context).inflate(R.layout.layout_emoticon_keyboard_panel, this, false);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager = (ViewPager) panel.findViewById(R.id.pager_emoticon_keyboard_panel);
        indicatorGroup = (RadioGroup) panel.findViewById(R.id.rg_emoticon_keyboard_panel_page_indicator);
    }
}
