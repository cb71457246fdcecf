/*
 * Feeds a ListView with rows whose holder depends on the class of each ViewItem's object.
 * getItemViewType maps that object to its index in TYPES, getView inflates the shared
 * item_calendar_events layout only for a new view and keeps the holder in its tag, and
 * createHolder picks the holder class by the same index. Each holder receives the item and the
 * whole list. Objects of no listed class get a plain empty view.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.holder.CalendarEventsHolder;
import com.pelrorex.baofeng.bean.ActivityItem;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.SpecialTopicItem;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.VideoItem;

import java.util.List;

/**
 * The big-news timeline under the schedule calendar: one row per ViewItem, the holder chosen by
 * the class of the item's object.
 */
public class BignewsAdapter extends BaseAdapter {

    /**
     * The first matching class wins and its index picks the holder in createHolder, so the order
     * here and the cases there must agree; for example a VideoItem object gives 2 and a
     * VideoDynamicHolder.
     */
    private static final Class<?>[] TYPES = {ActivityItem.class, GalleryItem.class, VideoItem.class, NewsItem.class,
            CollectionItem.class, BaseMatch.class, ProgramItem.class, SpecialTopicItem.class, ThreadItem.class};

    private final Context context;
    private List<ViewItem> items;

    public BignewsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ViewItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setData, or after it with null, the list has no rows.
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
    public int getViewTypeCount() {
        // One type per listed class plus one for unmatched objects, so ListView recycles empty
        // views apart from inflated rows.
        return TYPES.length + 1;
    }

    /**
     * The index of the object's class in TYPES; objects of no listed class get the empty row.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = items.get(position).getObject();
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].isInstance(object)) {
                return i;
            }
        }
        return TYPES.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPES.length) {
            // The empty view carries no holder tag; it is only handed back for this same type, so
            // it is never cast below.
            return convertView != null ? convertView : new View(context);
        }
        CalendarEventsHolder.BaseHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_events, parent, false);
            holder = createHolder(type, convertView);
            convertView.setTag(holder);
        } else {
            // ListView recycles a view only into a row of its own type, so the tag holds a holder
            // of the class createHolder built for this index.
            holder = (CalendarEventsHolder.BaseHolder) convertView.getTag();
        }
        // The holder gets the full list as well as its own item.
        holder.setItem(items.get(position), items);
        return convertView;
    }

    private CalendarEventsHolder.BaseHolder createHolder(int type, View view) {
        switch (type) {
            case 0:
                return new CalendarEventsHolder.ActivityHolder(context, view);
            case 1:
                return new CalendarEventsHolder.GalleryBigHolder(context, view);
            case 2:
                return new CalendarEventsHolder.VideoDynamicHolder(context, view);
            case 3:
                return new CalendarEventsHolder.NewsDynamicHolder(context, view);
            case 4:
                return new CalendarEventsHolder.VideoCollectionHolder(context, view);
            case 5:
                return new CalendarEventsHolder.MatchDynamicHolder(context, view);
            case 6:
                return new CalendarEventsHolder.ProgramHeadlinesHolder(context, view);
            case 7:
                return new CalendarEventsHolder.TopicHolder(context, view);
            // Index 8, ThreadItem, falls to the default case.
            default:
                return new CalendarEventsHolder.ThreadDynamicHolder(context, view);
        }
    }
}
