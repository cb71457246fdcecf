/*
 * A deprecated panel that fills a ViewPager with pages of word tags, each page a FlowTagLayout
 * with one radio-button dot below it. initView inflates the layout, makes 40 words picked at
 * random from four fixed phrases, then packs them into pages by estimating each word's pixel width
 * and counting wrapped lines up to four per page. Selecting a page checks the dot at the same
 * index. The context must be an Activity, because the screen width is read through it.
 */
package com.pelrorex.baofeng.emoticon.keyboard;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.view.FlowTagLayout;
import com.lorririx.durian.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@Deprecated
public class WordsTagPager extends LinearLayout {
    protected ArrayList<RadioButton> indicators;

    protected ArrayList<View> pageViews;

    public WordsTagPager(Context context) {
        super(context);
        initView(context);
    }

    public WordsTagPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WordsTagPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, so the root's XML layout params are not applied and this
        // LinearLayout's defaults are used.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_emoticon_keyboard_panel, null);
        addView(inflate);

        ViewPager pager = (ViewPager) inflate.findViewById(R.id.pager_emoticon_keyboard_panel);
        LinearLayout indicator = (LinearLayout) inflate.findViewById(R.id.rg_emoticon_keyboard_panel_page_indicator);

        // Casts the context to Activity, so any other kind of context throws here.
        int mWidth = DensityUtils.getScreenWidth((Activity) context);
        int mHorizontalSpacing = DensityUtils.dpToPx(context, 24);
        int mVerticalSpacing = DensityUtils.dpToPx(context, 9);
        int mMaxLine = 4;

        // Each character is assumed to be 16dp wide when estimating how much of a line a word
        // takes.
        int singleWordWidth = DensityUtils.dip2px(context, 16.0F);
        ArrayList<String> words = new ArrayList<>();
        Random random = new Random();
        // nextInt(4) gives 0 to 3 and every case adds one word, so the list always holds 40
        // entries.
        for (int i = 0; i < 40; i++) {
            int nextInt = random.nextInt(4);
            switch (nextInt) {
                case 0: {
                    words.add("加油");
                    break;
                }
                case 1: {
                    words.add("裁判该换了吧");
                    break;
                }
                case 2: {
                    words.add("国足这次难道要逆天了啊啊啊啊");
                    break;
                }
                case 3: {
                    words.add("霍华德");
                    break;
                }
            }
        }
        int size = words.size();

        int currentLine = 0;
        int currentLineWidth = 0;
        int pageStartIndex = 0;

        pageViews = new ArrayList<>();
        indicators = new ArrayList<>();
        // currentLine counts line wraps on the current page; when it reaches mMaxLine at the top
        // of a pass, the page is closed before any new word is measured.
        for (int i = 0; i < size; i++) {
            int realCurrentLine = currentLine;
            if (realCurrentLine == mMaxLine) {
                // A page takes words from pageStartIndex up to but not including i, except at the
                // last index, where the end is size so the final word is included.
                int toIndex = i == (size - 1) ? size : i;
                List<String> subList = words.subList(pageStartIndex, toIndex);

                FlowTagLayout childView = new FlowTagLayout(context);
                WordsTagAdapter adapter = new WordsTagAdapter(context);
                childView.setAdapter(adapter);
                adapter.setWords(subList);
                pageViews.add(childView);

                RadioButton rb = new RadioButton(context);
                rb.setBackgroundResource(R.drawable.emoji_page_indicator);
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(DensityUtils.dpToPx(context, 5), DensityUtils.dpToPx(context, 5));
                layoutParams.leftMargin = DensityUtils.dpToPx(context, 10);
                indicator.addView(rb, layoutParams);
                indicators.add(rb);

                // At the last index the final page already holds every remaining word, so the loop
                // stops.
                if (i == (size - 1)) break;

                realCurrentLine = 0;
                currentLine = 0;
                currentLineWidth = 0;
                // the current item starts the next page
                pageStartIndex = i;
            }

            String item = words.get(i);
            // Width estimate: "加油" gives 2*16dp + 24dp + 9dp = 65dp, and "霍华德" gives 81dp, each
            // converted to pixels.
            int itemWidth = item.length() * singleWordWidth + mHorizontalSpacing + mVerticalSpacing;

            // A word that does not fit on the current line starts a new one and counts as that
            // line's first width.
            if (currentLineWidth + itemWidth > mWidth) {
                if (realCurrentLine < mMaxLine) {
                    currentLine++;
                    // On the fourth wrap the word stays unplaced; stepping i back makes the next
                    // pass see a full page, close it before this word and start the next page with
                    // it.
                    if (currentLine == mMaxLine) {
                        // 需要回傴一下,因为前面没出来
                        currentLineWidth = itemWidth;
                        i -= 1;
                    } else currentLineWidth = itemWidth;
                }
            } else currentLineWidth += itemWidth;

            // Once the last word is measured with lines to spare, the page is marked full and i
            // steps back, so the next pass closes the final page with the end at size and then
            // breaks.
            if (currentLine < mMaxLine && i == (size - 1)) {
                currentLine = mMaxLine;
                i -= 1; // 要回傴一次，因为当前这个item还要保留
            }
        }

        pager.setAdapter(new ViewPagerAdapter(pageViews));

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Dot indexes match page indexes because one dot was added per page, in the same
                // order.
                RadioButton button = indicators.get(position);
                button.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

}
