/*
 * Builds the emoji panel from the code points U+1F600 through U+1F64F, split into pages of
 * PAGE_SIZE with the back key added last on each page. Each page is a seven-column GridView fed by
 * an EmojiAdapter, and each page gets a small radio indicator. Taps go to the listener handed in
 * by the constructor, and the page-change callback moves the checked indicator.
 */
package com.pelrorex.baofeng.emoticon.keyboard;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.cloud.player.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * emoji表情显示的viewpager: the emoticon code points U+1F600..U+1F64F, 20 a page in 7 columns, each
 * page ending with the back key U+1F519.
 */
public class EmojiPager extends EmoticonBasePager {

    private static final int PAGE_SIZE = 20;
    private static final int BACK_KEY = 0x1f519;

    /**
     * The listener is stored before initView runs, because initView hands it to every page's
     * adapter.
     */
    public EmojiPager(Context context, BaseEmojiAdapter.OnItemSelectListener listener) {
        super(context);
        this.listener = listener;
        initView(context);
    }

    @Override
    protected final void initView(Context context) {
        super.initView(context);
        List<Integer> emojis = new ArrayList<>();
        // 0x1f64f - 0x1f600 + 1 = 80 code points.
        for (int codePoint = 0x1f600; codePoint <= 0x1f64f; codePoint++) {
            emojis.add(codePoint);
        }
        // Ceiling division: (80 + 19) / 20 = 4 pages, with 20 emoji on each.
        int pageCount = (emojis.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        views = new ArrayList<>();
        indicators = new RadioButton[pageCount];
        for (int i = 0; i < pageCount; i++) {
            // The sublist is copied into a new list so that adding the back key does not write
            // through to emojis. On a short last page the upper bound is clamped by Math.min.
            List<Integer> page = new ArrayList<>(emojis.subList(i * PAGE_SIZE, Math.min(emojis.size(), (i + 1) * PAGE_SIZE)));
            // With the back key, each page has 21 cells, which fills three rows of 7.
            page.add(BACK_KEY);
            GridView grid = new GridView(context);
            grid.setNumColumns(7);
            grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            grid.setVerticalSpacing(ViewUtils.dipToPx(context, 10));
            grid.setPadding(0, ViewUtils.dipToPx(context, 10), 0, 0);
            grid.setSelector(android.R.color.transparent);
            EmojiAdapter adapter = new EmojiAdapter(context, page);
            adapter.setOnItemSelectListener(listener);
            grid.setAdapter(adapter);
            views.add(grid);

            RadioButton r = new RadioButton(context);
            r.setBackgroundResource(R.drawable.emoji_page_indicator);
            RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(
                    ViewUtils.dipToPx(context, 5), ViewUtils.dipToPx(context, 5));
            p.leftMargin = ViewUtils.dipToPx(context, 10);
            indicatorGroup.addView(r, p);
            // Only the first indicator starts checked, to match the pager's opening page.
            r.setChecked(i == 0);
            indicators[i] = r;
        }
        viewPager.setAdapter(new ViewPagerAdapter(views));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions run from 0 to pageCount - 1, the same range as the indicators array.
                indicators[position].setChecked(true);
            }
        });
    }
}
