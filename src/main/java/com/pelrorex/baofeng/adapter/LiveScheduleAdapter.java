/*
 * Feeds a sticky-header list of live schedule entries, grouping consecutive rows that start on the
 * same calendar day into sections. setData or setEntries stores the list, works out the first row
 * of each day into sectionStarts and a title per day into sectionTitles, and then refreshes the
 * list. The SectionIndexer methods answer from those two arrays, while the header methods format
 * dates straight from entries. getView builds a type-specific holder for each newly inflated row
 * and records each row key in exposureMap the first time that row is bound. Entry start times are
 * in seconds and are multiplied by 1000 to get milliseconds before any date work.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.holder.TabLiveHolder;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.bean.match.LiveEntry;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.view.stickylistheaders.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LiveScheduleAdapter extends BaseAdapter implements SectionIndexer, StickyHeaderAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<LiveEntry> entries;
    /**
     * Row index where each day begins, ascending and starting at 0 when there is any entry; index
     * i matches sectionTitles[i].
     */
    private int[] sectionStarts;
    private String[] sectionTitles;
    private String sourcePage;
    private String sourceTab;
    /**
     * Handed to a holder as its source tag only when the holder is created, so it must be set
     * before rows are first drawn to reach them.
     */
    private String filterKeyword;
    private OnScheduleDateListener dateListener;
    /**
     * Keyed by entry key; a key is added with false the first time its row is bound, and nothing
     * here removes it.
     */
    private final HashMap<String, Boolean> exposureMap = new HashMap<>();

    public LiveScheduleAdapter(Context context, String sourceTab, String sourcePage) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.sourcePage = sourcePage;
        this.sourceTab = sourceTab;
    }

    public LiveScheduleAdapter(Context context, String sourcePage) {
        this(context, null, sourcePage);
    }

    public void setOnScheduleDateListener(OnScheduleDateListener dateListener) {
        this.dateListener = dateListener;
    }

    /**
     * Shows the entries (ordered by start time) and tells the listener the row of today, or of
     * the first day after it.
     */
    public void setData(List<LiveEntry> entries, List<ChannelItem> channels) {
        // A null or empty list clears both section arrays, so the indexer methods see zero
        // sections, and skips the listener, because setEntries reads the first entry.
        if (entries == null || entries.isEmpty()) {
            this.entries = entries;
            sectionStarts = new int[0];
            sectionTitles = new String[0];
            notifyDataSetChanged();
            return;
        }
        setEntries(entries);
        if (dateListener != null) {
            // Picks the first entry whose day is today or later, else the last row; for days
            // yesterday, yesterday, tomorrow the index is 2.
            long today = TimeFormatter.getEpochDay(System.currentTimeMillis());
            int index = entries.size() - 1;
            for (int i = 0; i < entries.size(); i++) {
                if (TimeFormatter.getEpochDay(entries.get(i).getStartTime() * 1000) >= today) {
                    index = i;
                    break;
                }
            }
            dateListener.onSelectedIndexChanged(index);
        }
    }

    /**
     * @return the row of the entry with the same key, or 0
     */
    public int getPositionOf(LiveEntry entry) {
        for (int i = 0; entries != null && entry != null && i < entries.size(); i++) {
            if (TextUtils.equals(entries.get(i).getKey(), entry.getKey())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * @return the first row of the day "yyyyMMdd", or 0
     */
    public int getPositionOfDate(String date) {
        for (int i = 0; entries != null && i < entries.size(); i++) {
            if (TimeFormatter.formatMillis(entries.get(i).getStartTime() * 1000, "yyyyMMdd").equals(date)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The keys of the rows shown so far, each with whether it was reported.
     */
    public HashMap<String, Boolean> getExposureMap() {
        return exposureMap;
    }

    public interface OnScheduleDateListener {
        void onSelectedIndexChanged(int index);
    }

    /**
     * Needs a non-empty list ordered by start time, since it reads entry 0 and compares each entry
     * only with the start of the current section. For days A, A, B, B, C it yields sectionStarts
     * [0, 2, 4].
     */
    public void setEntries(List<LiveEntry> entries) {
        this.entries = entries;
        ArrayList<Integer> sections = new ArrayList<Integer>();
        long last = entries.get(0).getStartTime();
        sections.add(0);
        for (int i = 1; i < this.entries.size(); i++) {
            if (!TimeFormatter.isSameDay(entries.get(i).getStartTime() * 1000, last * 1000)) {
                last = entries.get(i).getStartTime();
                sections.add(i);
            }
        }
        int[] secs = new int[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            secs[i] = sections.get(i);
        }
        sectionStarts = secs;
        sectionTitles = buildSectionTitles();
        notifyDataSetChanged();
    }

    public void setFilterKeyword(String filterKeyword) {
        this.filterKeyword = filterKeyword;
    }

    /**
     * One title per section, built from that section's first entry: the formatted full date, two
     * spaces, then what formatRelativeDay returns for its yyyy-MM-dd form.
     */
    private String[] buildSectionTitles() {
        String[] res = new String[sectionStarts.length];
        for (int i = 0; i < sectionStarts.length; i++) {
            res[i] = (TimeFormatter.formatMillis(entries.get(sectionStarts[i]).getStartTime() * 1000, "yyyy年MM月dd日") + "  "
                    + TimeFormatter.formatRelativeDay(TimeFormatter.formatMillis(entries.get(sectionStarts[i]).getStartTime() * 1000, "yyyy-MM-dd")));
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
    public int getItemViewType(int position) {
        return entries.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabLiveHolder.BaseHolder holder = null;
        if (convertView == null) {
            // A holder is chosen only when inflating; a recycled view keeps its holder in the tag,
            // and ListView hands back views by the type from getItemViewType.
            final int type = getItemViewType(position);
            if (type == ViewItem.TYPE_LIVE_MATCH_PLAYER) {
                convertView = inflater.inflate(R.layout.item_live_match_against, parent, false);
                holder = new TabLiveHolder.MatchPlayerHolder(context, convertView, sourcePage, sourceTab);
            } else if (type == ViewItem.TYPE_LIVE_MATCH_TEAM) {
                convertView = inflater.inflate(R.layout.item_live_match_against, parent, false);
                holder = new TabLiveHolder.MatchTeamHolder(context, convertView, sourcePage, sourceTab);
            } else if (type == ViewItem.TYPE_LIVE_MATCH_VARIOUS) {
                convertView = inflater.inflate(R.layout.item_live_match_none_against, parent, false);
                holder = new TabLiveHolder.MatchVariousHolder(context, convertView,sourcePage, sourceTab);
            } else if(type == ViewItem.TYPE_LIVE_MATCH_ACTIVITY){
                convertView = inflater.inflate(R.layout.item_live_match_activity,parent,false);
                holder = new TabLiveHolder.ActivityHolder(convertView,sourceTab);
            }
            if (holder != null && !TextUtils.isEmpty(filterKeyword)){
                holder.setSourceTag(filterKeyword);
            }
            // An unmatched type gets an empty placeholder view with a null tag, so no binding
            // happens for it below.
            if (convertView == null) {
                convertView = new View(context);
            }
            if (convertView != null) {
                convertView.setTag(holder);
            }
        }
        final LiveEntry item = entries.get(position);
        // Entries without a key are never recorded, and an existing flag is left alone, so a key
        // already set to true stays true.
        if (item.getKey() != null && !exposureMap.containsKey(item.getKey())) {
            exposureMap.put(item.getKey(), false);
        }
        TabLiveHolder.BaseHolder h = (TabLiveHolder.BaseHolder) convertView.getTag();
        if (h != null){
            h.bindEntry(entries, item, position);
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // With zero sections every index maps to row 0; otherwise the index is clamped, so with
        // starts [0, 2, 4] section 7 gives row 4 and section -1 gives row 0.
        if (sectionStarts.length == 0)
            return 0;

        if (sectionIndex >= sectionStarts.length) {
            sectionIndex = sectionStarts.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return sectionStarts[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the last section whose start is not after position: with starts [0, 2, 4],
        // position 3 stops at i = 2 and returns 1, and position 5 falls through to 2.
        for (int i = 0; i < sectionStarts.length; i++) {
            if (position < sectionStarts[i]) {
                return i - 1;
            }
        }
        return sectionStarts.length - 1;
    }

    final class HeaderHolder {
        TextView headerTitle;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = inflater.inflate(R.layout.header, parent, false);
            holder.headerTitle = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        // Built the same way as the section titles but from this row's own entry, so every row of
        // one day yields the same header text.
        String headerText = (TimeFormatter.formatMillis(entries.get(position).getStartTime() * 1000, "yyyy年MM月dd日") + "  "
                + TimeFormatter.formatRelativeDay(TimeFormatter.formatMillis(entries.get(position).getStartTime() * 1000, "yyyy-MM-dd")));
        holder.headerTitle.setText(headerText);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // All rows of one day share the hash of their formatted date, and that shared id is what
        // puts them under a single header.
        return TimeFormatter.formatMillis(entries.get(position).getStartTime() * 1000, "yyyy年MM月dd日").hashCode();
    }
}
