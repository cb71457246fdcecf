/*
 * Lists live match entries grouped by calendar day, wrapping each row in a swipe-to-delete layout
 * with a holder picked by entry type. setEntries computes the index where each new day begins,
 * plus a title per day, and the SectionIndexer methods answer from those arrays. getHeaderView and
 * getHeaderId compute each row's day header directly from its entry. Only adjacent entries are
 * compared, so a day forms a single section only when its entries sit next to each other. Deleting
 * a row runs an AppointTask for its match, removes the entry and calls OnEmptyListener once
 * nothing is left.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.holder.TabLiveHolder.ActivityHolder;
import com.pelrorex.baofeng.adapter.holder.TabLiveHolder.BaseHolder;
import com.pelrorex.baofeng.adapter.holder.TabLiveHolder.MatchPlayerHolder;
import com.pelrorex.baofeng.adapter.holder.TabLiveHolder.MatchTeamHolder;
import com.pelrorex.baofeng.adapter.holder.TabLiveHolder.MatchVariousHolder;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.bean.match.LiveEntry;
import com.pelrorex.baofeng.thread.AppointTask;
import com.pelrorex.baofeng.ui.SwipeLayout.Attributes;
import com.pelrorex.baofeng.ui.SwipeLayout.SwipeItemManager;
import com.pelrorex.baofeng.ui.SwipeLayout.SwipeLayout;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.view.stickylistheaders.StickyHeaderAdapter;
import com.lorririx.durian.common.domain.BaseMatch;

import java.util.ArrayList;
import java.util.List;

public final class LiveMatchAdapter extends BaseAdapter implements SectionIndexer, StickyHeaderAdapter {

    private List<LiveEntry> entries;
    private LayoutInflater inflater;
    private SwipeItemManager swipeManager;
    private OnEmptyListener listener;
    private Context context;
    private String source;

    public void setListener(OnEmptyListener listener) {
        this.listener = listener;
    }

    public interface OnEmptyListener {
        void onEmpty();
    }

    public LiveMatchAdapter(Context context, String source) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.source = source;
        swipeManager = new SwipeItemManager();
        swipeManager.setMode(Attributes.Mode.Single);
    }

    /**
     * A null or empty list notifies and returns before sections are rebuilt.
     * sectionStarts and sectionTitles keep their previous values, or stay null if never built.
     */
    public void setEntries(List<LiveEntry> entries) {
        this.entries = entries;
        if (entries == null || entries.size() == 0) {
            notifyDataSetChanged();
            return;
        }

        ArrayList<Integer> starts = new ArrayList<>();
        // lastDate holds the start time of the current section's first entry. Start times are
        // multiplied by 1000 wherever they go to TimeFormatter.
        long lastDate = entries.get(0).getStartTime();
        starts.add(Integer.valueOf(0));

        // Example: entries on days A, A, B, C, C give sectionStarts {0, 2, 3}. A new section
        // starts whenever an entry is on a different day from the first entry of the current
        // section.
        for (int i = 1; i != this.entries.size(); ++i) {
            if (!TimeFormatter.isSameDay(entries.get(i).getStartTime() * 1000L, lastDate * 1000L)) {
                lastDate = entries.get(i).getStartTime();
                starts.add(Integer.valueOf(i));
            }
        }

        sectionStarts = new int[starts.size()];
        for (int i = 0; i != starts.size(); ++i) {
            sectionStarts[i] = starts.get(i).intValue();
        }

        sectionTitles = buildSectionTitles();
        notifyDataSetChanged();
    }

    /**
     * Each title is the section's first entry date in the header pattern, two spaces, then the
     * text formatRelativeDay gives for that date in yyyy-MM-dd form.
     */
    private String[] buildSectionTitles() {
        String[] res = new String[sectionStarts.length];
        for (int i = 0; i != sectionStarts.length; ++i) {
            String header = TimeFormatter.formatMillis(entries.get(sectionStarts[i]).getStartTime() * 1000L, "yyyy\u5e74MM\u6708dd\u65e5");

            String today = TimeFormatter.formatMillis(entries.get(sectionStarts[i]).getStartTime() * 1000L, "yyyy-MM-dd");

            res[i] = header + "  " + TimeFormatter.formatRelativeDay(today);
        }
        return res;
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return ViewItem.TYPE_BASE;
    }

    @Override
    public int getItemViewType(final int position) {
        return entries.get(position).getType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // New rows get a holder chosen by type. Player and team matches share
        // item_live_match_against, various matches use item_live_match_none_against, and
        // activities use item_live_match_activity. Any other type adds no content view.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_swipe_delete, parent, false);
            SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe_item);

            View viewItem = null;
            BaseHolder itemHolder = null;
            int type = getItemViewType(position);
            if (type == ViewItem.TYPE_LIVE_MATCH_PLAYER) {
                viewItem = inflater.inflate(R.layout.item_live_match_against, swipeLayout, false);
                itemHolder = new MatchPlayerHolder(context, viewItem, source, null);

            } else if (type == ViewItem.TYPE_LIVE_MATCH_TEAM) {
                viewItem = inflater.inflate(R.layout.item_live_match_against, swipeLayout, false);
                itemHolder = new MatchTeamHolder(context, viewItem, source, null);

            } else if (type == ViewItem.TYPE_LIVE_MATCH_VARIOUS) {
                viewItem = inflater.inflate(R.layout.item_live_match_none_against, swipeLayout, false);
                itemHolder = new MatchVariousHolder(context, viewItem, source, null);

            } else if (type == ViewItem.TYPE_LIVE_MATCH_ACTIVITY) {
                viewItem = inflater.inflate(R.layout.item_live_match_activity, swipeLayout, false);
                itemHolder = new ActivityHolder(viewItem, null);
            }

            if (viewItem != null) {
                viewItem.setTag(itemHolder);
            }

            if (viewItem != null && swipeLayout != null) {
                // Content goes at child index 1 of the SwipeLayout, which is where binding reads
                // it back.
                swipeLayout.addView(viewItem, 1);
            }
        }

        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe_item);
        final LiveEntry entry = entries.get(position);

        // Precondition: the row must have a content view at index 1, so every entry type must be
        // one of the four handled above.
        BaseHolder holder = (BaseHolder) swipeLayout.getChildAt(1).getTag();

        if (holder != null) {
            // bindEntry also receives the full list and the position, not just the entry.
            holder.bindEntry(entries, entry, position);
        }

        convertView.findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Precondition: getOther() of a deletable entry must be a BaseMatch. The task gets
                // the match, its event id and false, and run() is called directly on the click's
                // thread before the entry is removed.
                BaseMatch match = (BaseMatch) entry.getOther();
                AppointTask task = new AppointTask(v.getContext(),
                        match, match.getEventId(), false);
                task.run();
                entries.remove(entry);
                LiveMatchAdapter.this.notifyDataSetChanged();
                // onEmpty is called only when the list has become empty and a listener has been
                // set.
                if (0 == entries.size() && LiveMatchAdapter.this.listener != null) {
                    LiveMatchAdapter.this.listener.onEmpty();
                }
            }
        });

        // Swipe state is keyed by the entry's "type_key"; for example, type 5 and key "abc" give
        // "5_abc".
        swipeManager.bindView(convertView, entry.getType() + "_" + entry.getKey());

        return convertView;
    }

    /**
     * Both arrays are built together by setEntries: sectionStarts[i] is the first position of
     * section i, and sectionTitles[i] is its title.
     */
    private String[] sectionTitles;
    private int[] sectionStarts;

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    @Override
    public int getPositionForSection(int section) {
        // Precondition: setEntries must have run with a non-empty list, or sectionStarts is null
        // here. Out-of-range sections are clamped, so with starts {0, 2, 3} section 7 gives 3 and
        // section -1 gives 0.
        if (sectionStarts.length == 0) {
            return 0;
        }

        if (section >= sectionStarts.length) {
            section = sectionStarts.length - 1;
        } else if (section < 0) {
            section = 0;
        }

        return sectionStarts[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first start beyond the position and returns the section before it. With starts
        // {0, 2, 3}, position 1 gives 0, position 2 gives 1, and position 4 falls through to 2.
        for (int i = 0; i < sectionStarts.length; i++) {
            if (position < sectionStarts[i]) {
                return i - 1;
            }
        }

        return sectionStarts.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = inflater.inflate(R.layout.header, parent, false);
            holder.headerText = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        // Same text as the section titles, rebuilt from this row's own start time.
        String header = TimeFormatter.formatMillis(entries.get(position).getStartTime() * 1000L, "yyyy\u5e74MM\u6708dd\u65e5");
        String today = TimeFormatter.formatMillis(entries.get(position).getStartTime() * 1000L, "yyyy-MM-dd");
        String headerStr = header + "  " + TimeFormatter.formatRelativeDay(today);

        holder.headerText.setText(headerStr);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        String header = TimeFormatter.formatMillis(entries.get(position).getStartTime() * 1000L, "yyyy\u5e74MM\u6708dd\u65e5");
        // Rows on the same date produce the same header text and so the same id, which makes them
        // share one header.
        return header.hashCode();
    }

    final class HeaderHolder {

        TextView headerText;

    }
}
