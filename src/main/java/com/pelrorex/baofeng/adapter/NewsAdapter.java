/*
 * Shows news items in a list with picture, title and publish time, and dims the title of items
 * already read. When a listener was given, a tap on a row saves the item to read history the first
 * time, marks it selected and recolors the title at once, then hands the item to the listener.
 * Each list passed to setItems replaces the previous one.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.database.ReadHistoryDao;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;

public final class NewsAdapter extends BaseAdapter {

    private ReadHistoryDao         helper;
    private ArrayList<NewsItem> items;
    private Context context;

    /**
     * May be null; taps on rows then do nothing, not even marking the item read.
     */
    private NewsClickListener listener;

    public static interface NewsClickListener {
        void onNewsSelected(NewsItem item);
    }

    public NewsAdapter(Context context, NewsClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.helper = new ReadHistoryDao();
    }

    public void setItems(ArrayList<NewsItem> list) {
        // A null list is ignored and the rows already shown stay as they were.
        if (list == null) {
            return;
        }

        if (items == null) {
            items = new ArrayList<NewsItem>();
        }
        this.items = list;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
        final InfoItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_storm_number, parent, false);
            holder = new InfoItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InfoItemHolder) convertView.getTag();
        }

        final NewsItem news = items.get(position);
        holder.titleView.setText(news.getTitle());
        // Publish time is in seconds; multiplying by 1000L turns it into milliseconds in long
        // arithmetic before formatting.
        holder.timeView.setText(
                TimeFormatter.formatMillis(news.getPublishTm() * 1000L, "MM-dd HH:mm"));
        // Set on every bind, because a recycled view may still carry the dimmed color of a read
        // item.
        holder.updateSelectedColor(news.isSelect());
        ImageLoader.getInstance().displayImage(news.getImage(), R.drawable
                .bg_default_video_common_small, holder.picView);

        // A new listener per bind captures this row's item and holder, so a recycled view always
        // acts on the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Only the first tap saves history and recolors; later taps just pass the item
                    // on.
                    if (!news.isSelect()) {
                        ReadHistoryDao.saveReadHistory(news);
                        news.setSelect(true);
                        holder.updateSelectedColor(true);
                    }

                    listener.onNewsSelected(news);
                }
            }
        });

        return convertView;
    }

    private final static class InfoItemHolder {
        ImageView picView ;
        TextView  titleView ;
        TextView  timeView;

        public InfoItemHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
            timeView = (TextView) convertView.findViewById(R.id.tv_time);
            picView = (ImageView) convertView.findViewById(R.id.iv_pic);
        }

        public void updateSelectedColor(boolean isSelected) {
            int color = R.color._444444;
            if (isSelected) {
                color = R.color._66444444;
            }
            titleView.setTextColor(titleView.getContext().getResources().getColor(color));
        }
    }
}
