/*
 * Builds a paged grid of custom emoticons for one team and sport: entries from CustomEmojiDao are
 * split into pages of eight, four per row, and each page gets a radio-button indicator that
 * follows the ViewPager. Taps go through GifAdapter to the OnItemSelectListener passed in. It
 * fills views, indicators, viewPager and indicatorGroup from the base pager after super.initView.
 */
package com.pelrorex.baofeng.emoticon.keyboard;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.pelrorex.baofeng.emoticon.dao.CustomEmojiDao;
import com.pelrorex.baofeng.emoticon.bean.CustomEmojiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义表情显示的viewpager
 */
public class GifEmoticonPager extends EmoticonBasePager {

    /** 球队id */
    private long teamId;
    /** 运动类型 */
    private String sports;
    /** 自定表情列表 */
    private ArrayList<CustomEmojiBean> emojis;

    public GifEmoticonPager(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Fields are set before initView so the query uses this team and sport; the other constructors
     * leave teamId 0 and sports null.
     */
    public GifEmoticonPager(Context context, long teamId,
                            String sports, BaseEmojiAdapter.OnItemSelectListener listener) {
        super(context);
        this.teamId = teamId;
        this.listener = listener;
        this.sports = sports;
        initView(context);
    }

    public GifEmoticonPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GifEmoticonPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected final void initView(Context context) {
        super.initView(context);

        // Team 0 loads only the shared "0" entries; a real team lists its own entries first, then
        // the shared ones.
        if (teamId == 0) {
            emojis = CustomEmojiDao.getInstance().getCustomEmojis("0", sports);
        } else {
            emojis = CustomEmojiDao.getInstance().getCustomEmojis(String.valueOf(teamId), sports);
            emojis.addAll(CustomEmojiDao.getInstance().getCustomEmojis("0", sports));
        }
        int emojiCount = emojis.size();
        // Ceiling division: 19 emoticons give 19/8 = 2 plus 1 for the remainder, so 3 pages
        // holding indices 0-7, 8-15 and 16-18. An empty list gives no pages.
        int pageCount = emojiCount / 8 + (emojiCount % 8 == 0 ? 0 : 1);

        views = new ArrayList<>();
        indicators = new RadioButton[pageCount];

        // 每页 8 个, 4 列
        for (int i=0; i<pageCount; i++) {
            int fromIndex = i * 8;
            int toIndex = fromIndex + 8 > emojiCount ? emojiCount : fromIndex + 8;
            // subList is a view backed by emojis, not a copy.
            List<CustomEmojiBean> subList = emojis.subList(fromIndex, toIndex);
            GridView view = new GridView(context);
            GifAdapter adapter = new GifAdapter(context, subList);
            view.setNumColumns(4);
            view.setHorizontalSpacing(ViewUtils.dipToPx(context, 10));
            view.setVerticalSpacing(ViewUtils.dipToPx(context, 10));
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(0, ViewUtils.dipToPx(context, 10), 0, 0);
            view.setBackgroundResource(android.R.color.transparent);
            view.setSelector(android.R.color.transparent);
            view.setVerticalScrollBarEnabled(false);

            view.setAdapter(adapter);
            adapter.setOnItemSelectListener(listener);
            views.add(view);

            RadioButton r = new RadioButton(context);
            r.setBackgroundResource(R.drawable.emoji_page_indicator);
            RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(
                    ViewUtils.dipToPx(context, 5), ViewUtils.dipToPx(context, 5));
            p.leftMargin = ViewUtils.dipToPx(context, 10);
            indicatorGroup.addView(r, p);
            // The first indicator starts checked; onPageSelected checks the indicator of each
            // newly selected page.
            if (i == 0) {
                r.setChecked(true);
            }
            indicators[i] = r;
        }
        // 只有一个指示器时隐藏
        if (pageCount == 1) {
            // With a single page its lone indicator is hidden.
            indicators[0].setVisibility(View.GONE);
        }

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicators[position].setChecked(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
