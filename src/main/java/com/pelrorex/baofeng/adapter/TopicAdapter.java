/*
 * Binds TopicItem rows into a ListView with two row types. getItemViewType splits column titles
 * from topics by the item's type, and getView inflates, fills and wires the matching layout. Title
 * taps go to the callback. Topic taps report a click to StatisticsTracker carrying sourcePage and
 * boardId, then open TopicDetailNewActivity with the same click item. sourcePage and boardId only
 * feed those click reports.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.bean.ColumnItem;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.TopicItem.TopicItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a topic list: column titles (a ColumnItem) and topics (a ThreadItem). A topic row opens
 * the topic; a column title goes to the callback, with action 1 for a community column (its own
 * thread list) and action 0 for the followed-topics column.
 */
public final class TopicAdapter extends BaseAdapter {

    /**
     * action 0: the followed-topics column was tapped; action 1: a community column, data is its
     * TopicItem.
     */
    public interface AdapterCallback {
        void onAdapterCallback(int action, Object data);
    }

    private static final int ROW_TITLE = 0;
    private static final int ROW_THREAD = 1;

    private Context context;
    /**
     * May be null; title taps then do nothing.
     */
    private AdapterCallback callback;
    /**
     * The screen the list is on, reported with each click.
     */
    private String sourcePage;
    /**
     * The community whose threads are listed, when the list is one community's.
     */
    private String boardId = "";
    /**
     * Never null: setData swaps a null list for an empty one.
     */
    private List<TopicItem> items = new ArrayList<>();

    public TopicAdapter(Context context, AdapterCallback callback) {
        // Without a source page, clicks report an empty page name.
        this(context, callback, "");
    }

    public TopicAdapter(Context context, AdapterCallback callback, String sourcePage) {
        this.context = context;
        this.callback = callback;
        this.sourcePage = sourcePage;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setData(List<TopicItem> items) {
        // Keeps the caller's list itself, not a copy.
        this.items = items != null ? items : new ArrayList<TopicItem>();
        notifyDataSetChanged();
    }

    /**
     * Same as setData.
     */
    public void setItems(List<TopicItem> items) {
        setData(items);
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
    public int getViewTypeCount() {
        // Covers the two row kinds; ROW_TITLE and ROW_THREAD must both stay below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only TYPE_TOPIC_TILTE_OTHER items become titles. Every other type is drawn as a topic,
        // so its payload must be a ThreadItem.
        return items.get(position).getType() == ViewItem.TYPE_TOPIC_TILTE_OTHER ? ROW_TITLE : ROW_THREAD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TopicItem item = items.get(position);
        // Views are recycled per view type, so any convertView reaching this branch was inflated
        // from the title layout.
        if (getItemViewType(position) == ROW_TITLE) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_title, parent, false);
            }
            // A title row's payload must be a ColumnItem.
            final ColumnItem column = (ColumnItem) item.getOther();
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(column.getTitle());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // E.g. a community id of 12 sends action 1, and 0 or below sends action 0;
                        // the whole TopicItem goes as data, not the column.
                        callback.onAdapterCallback(column.getCommunity_id() > 0 ? 1 : 0, item);
                    }
                }
            });
            return convertView;
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_sub, parent, false);
        }
        final ThreadItem thread = (ThreadItem) item.getOther();
        ImageView logo = (ImageView) convertView.findViewById(R.id.iv_logo);
        TextView title = (TextView) convertView.findViewById(R.id.tv_bar_title);
        TextView content = (TextView) convertView.findViewById(R.id.tv_produce_content);
        TextView updateCount = (TextView) convertView.findViewById(R.id.tv_update_count);
        View divider = convertView.findViewById(R.id.tv_divider);
        ImageLoader.getInstance().displayImage(thread.getIcon(), R.drawable.bg_default_video_anthology, logo);
        title.setText(thread.getTitle());
        // Wraps the floor count in two string resources; e.g. a count of 35 gives has_floors, then
        // "35", then floor.
        content.setText(context.getString(R.string.has_floors) + thread.getCount() + context.getString(R.string.floor));
        int count = thread.getUpdateCount();
        // Above 99 shows "99+", 1 to 99 the number, nothing otherwise.
        updateCount.setText(count > 99 ? "99+" : (count > 0 ? String.valueOf(count) : ""));
        // A divider only between two rows of the same kind.
        divider.setVisibility(position + 1 < items.size()
                && items.get(position + 1).getType() == item.getType() ? View.VISIBLE : View.GONE);
        // The listener sits on the ll_topic child rather than the whole row. It is replaced on
        // every bind, so a recycled row opens the thread it shows now.
        convertView.findViewById(R.id.ll_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One click item is built per tap, reported, and then passed on to the detail
                // page.
                DTClickParaItem para = new DTClickParaItem(sourcePage, "thread", "content", "content",
                        "thread", String.valueOf(thread.getId()));
                // boardId is read when the tap happens, so a later setBoardId also affects rows
                // already on screen.
                para.setLocation(boardId);
                StatisticsTracker.reportClickItem(v.getContext(), para);
                TopicDetailNewActivity.start(v.getContext(), thread.getId(), thread.getTitle(), thread.getCount(), para);
            }
        });
        return convertView;
    }
}
