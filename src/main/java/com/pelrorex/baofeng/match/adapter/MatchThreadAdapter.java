/*
 * Fills a list widget from ThreadItem objects, inflating item_match_thread rows only when no
 * recycled convertView is offered. setData swaps the whole list and refreshes. Each bind sets the
 * title and hands the image URL to the shared ImageLoader. A tap on a row starts
 * TopicDetailNewActivity with that thread's id and title.
 */
package com.pelrorex.baofeng.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum threads of a match before it starts; a tap opens the thread.
 */
public class MatchThreadAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Never null: the list starts empty and setData replaces null with an empty list, so getCount
     * is 0 instead of failing.
     */
    private List<ThreadItem> threads = new ArrayList<>();

    public MatchThreadAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ThreadItem> threads) {
        // The caller's list object is stored as is, so later changes to it show after the next
        // refresh.
        this.threads = threads == null ? new ArrayList<ThreadItem>() : threads;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return threads.size();
    }

    @Override
    public Object getItem(int position) {
        return threads.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The thread's own id serves as the row id.
        return threads.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_match_thread, parent, false);
        }
        final ThreadItem thread = threads.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(thread.getTitle());
        ImageLoader.getInstance().displayImage(thread.getImage(), (ImageView) convertView.findViewById(R.id.iv_icon));
        // The listener is set again on every bind, so a recycled row opens the thread it now shows
        // and not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null is cast to DTClickParaItem so the call binds to the start signature
                // that takes that type.
                TopicDetailNewActivity.start(context, thread.getId(), thread.getTitle(), (com.dorvilin.statistics.DTClickParaItem) null);
            }
        });
        return convertView;
    }
}
