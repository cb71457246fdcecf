/*
 * Keeps its own copy of the news items and binds each into item_today_news as a title plus an
 * optional play mark. setData copies the given list into the internal one. The newsType passed at
 * construction decides whether every row plays.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.TodayNewsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The news of an event ("literal") or its wonderful moments ("video"): a title per row, with a
 * play mark on the items that play.
 */
public final class TodayNewsAdapter extends BaseAdapter {
    private final Context context;
    private final String newsType;
    private final List<TodayNewsItem.DataBean.NewsBean> items = new ArrayList<>();

    public TodayNewsAdapter(Context context, String newsType) {
        this.context = context;
        this.newsType = newsType;
    }

    public void setData(ArrayList<TodayNewsItem.DataBean.NewsBean> data) {
        // Passing the adapter's own list would clear it before copying from itself and leave it
        // empty, so that case only refreshes.
        if (data != items) {
            items.clear();
            // data must not be null, since addAll throws on null.
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_today_news, parent, false);
        }
        TodayNewsItem.DataBean.NewsBean item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        // In "video" mode every row plays; otherwise only items with a non-empty play url do, e.g.
        // a news item with no url shows no mark.
        boolean plays = "video".equals(newsType) || !TextUtils.isEmpty(item.getPlay_url());
        convertView.findViewById(R.id.iv_btn_player).setVisibility(plays ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
