/*
 * Shows the quick-reply phrases for one sport and optional team in a staggered grid of four rows
 * that scrolls sideways, and passes taps to the listener it was given. Phrases are read from
 * QuickReplyDao once, when the view is built; EmoticonKeyBoard creates one per words tab.
 */
package com.pelrorex.baofeng.emoticon.keyboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.emoticon.dao.QuickReplyDao;
import com.pelrorex.baofeng.emoticon.bean.QuickReplyBean;

import java.util.ArrayList;

/**
 * 足球、篮球、综合快捷短语
 */
public class StaggeredWordsGridView extends LinearLayout {

    private long teamId;
    private String sports;
    private RecyclerView recyclerView;
    private QuickReplyAdapter.OnQuickReplyClickListener listener;

    public StaggeredWordsGridView(Context context) {
        super(context);
        initView(context);
    }

    public StaggeredWordsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StaggeredWordsGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Fields are set before initView so the queries see them; the other constructors leave teamId
     * 0 and sports null.
     */
    public StaggeredWordsGridView(Context context, String sports, long teamId, QuickReplyAdapter.OnQuickReplyClickListener listener) {
        super(context);
        this.teamId = teamId;
        this.listener = listener;
        this.sports = sports;
        initView(context);
    }

    private void initView(Context context) {
        final View v = LayoutInflater.from(context).inflate(R.layout.layout_emoticon_keyboard_staggered_word_grid, null);
        addView(v);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_emoticon_keyboard_words);
        // With HORIZONTAL orientation the span count of 4 is the number of rows.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.HORIZONTAL));
        ArrayList<QuickReplyBean> list = new ArrayList<>();
        // 如果有球队，先显示
        if (teamId == 0) {
            // Team 0 gets only the shared phrases for the sport. A real team gets all phrases for
            // its id, queried without the sport, first, then the shared phrases for the sport.
            list = QuickReplyDao.getInstance().getQuickReplyListByTeamIdAndSports("0", sports);
        } else {
            list = QuickReplyDao.getInstance().getQuickReplyListByTeamId(String.valueOf(teamId));
            list.addAll(QuickReplyDao.getInstance().getQuickReplyListByTeamIdAndSports("0", sports));
        }

        QuickReplyAdapter adapter = new QuickReplyAdapter(context, list);
        adapter.setOnTagClickListener(listener);
        recyclerView.setAdapter(adapter);
    }
}
