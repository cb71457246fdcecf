/*
 * Builds the rows of a sticky-header ListView from LiveEntry objects. setData keeps one day's
 * entries and orders them by event into allEntries. applyShowMode then derives the shown list:
 * either allEntries itself, or a fresh list of the entries being played. Each row's header is its
 * event id, and the event ordering keeps an event's rows next to each other under one header.
 * Collapse state lives in collapsedEvents: onHeaderToggled updates it, and bindListView pushes it
 * onto the list view, which the caller runs after data or mode changes.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.holder.TabLiveHolder;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.bean.match.LiveEntry;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.view.stickylistheaders.ExpandableStickyListHeadersListView;
import com.pelrorex.baofeng.view.stickylistheaders.StickyHeaderAdapter;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * One sport's schedule of one day, grouped by event under collapsible sticky headers. Show mode
 * 2 lists every entry of the day; show mode 1 only the matches being played.
 */
public class SubLiveSportAdapter extends BaseAdapter implements StickyHeaderAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * sourcePage and sourceTab are handed to every row holder getView builds.
     */
    private final String sourcePage;
    private final String sourceTab;
    /** Every entry of the day, ordered by event. */
    private final List<LiveEntry> allEntries = new ArrayList<>();
    /** The rows shown in the current mode. */
    private List<LiveEntry> entries = allEntries;
    /**
     * Event id to event, used for header names and logos; keys come from getChannelId widened to
     * long.
     */
    private final HashMap<Long, ChannelItem> eventsById = new HashMap<>();
    /**
     * Event ids of groups the user closed. They survive mode changes, but setData and clearData
     * empty them.
     */
    private final HashSet<Long> collapsedEvents = new HashSet<>();
    /**
     * Row key to a flag. getView adds each new key with false the first time its row is drawn, and
     * callers get the map itself through getExposureMap.
     */
    private final HashMap<String, Boolean> exposureMap = new HashMap<>();
    /**
     * Starts at 2, showing every entry.
     */
    private int showMode = 2;

    public SubLiveSportAdapter(Context context, String sourcePage, String sourceTab) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.sourcePage = sourcePage;
        this.sourceTab = sourceTab;
    }

    /**
     * Keeps the entries starting on the day "yyyyMMdd" and orders them by the events list (an
     * event missing from it comes last), keeping the start-time order inside an event.
     */
    public void setData(List<LiveEntry> list, List<ChannelItem> events, String dateString) {
        allEntries.clear();
        // All three are reset so nothing from an earlier day or sport carries over; with
        // collapsedEvents cleared, every group opens again.
        eventsById.clear();
        collapsedEvents.clear();
        List<Long> order = new ArrayList<>();
        if (events != null) {
            for (ChannelItem event : events) {
                eventsById.put((long) event.getChannelId(), event);
                order.add((long) event.getChannelId());
            }
        }
        // Entries of the day, in their incoming order; a null dateString keeps every entry.
        List<LiveEntry> day = new ArrayList<>();
        if (list != null) {
            for (LiveEntry entry : list) {
                if (dateString == null
                        || dateString.equals(TimeFormatter.formatMillis(entry.getStartTime() * 1000L, "yyyyMMdd"))) {
                    day.add(entry);
                }
            }
        }
        // One pass over the day's entries per listed event. E.g. events [7, 3] and day entries 3a,
        // 7a, 3b give 7a, 3a, 3b. An event id listed twice adds its entries twice.
        for (Long eventId : order) {
            for (LiveEntry entry : day) {
                if (entry.getEventId() == eventId) {
                    allEntries.add(entry);
                }
            }
        }
        // Entries whose event is not in the events list follow, still in day order; with a null
        // events list, every entry lands here.
        for (LiveEntry entry : day) {
            if (!order.contains(entry.getEventId())) {
                allEntries.add(entry);
            }
        }
        // Rebuilds the shown list and notifies, so callers need no separate refresh.
        applyShowMode();
    }

    /**
     * Empties the rows in both modes; eventsById keeps its events until the next setData.
     */
    public void clearData() {
        allEntries.clear();
        collapsedEvents.clear();
        applyShowMode();
    }

    /**
     * 1 shows only the matches being played, 2 every entry.
     */
    public void setShowMode(int showMode) {
        this.showMode = showMode;
        applyShowMode();
    }

    /**
     * In mode 1 a new list is built on each call, so it reflects who is playing at that moment and
     * does not follow the clock afterwards. Any mode other than 1 shows everything.
     */
    private void applyShowMode() {
        if (showMode == 1) {
            entries = new ArrayList<>();
            for (LiveEntry entry : allEntries) {
                if (isLiving(entry)) {
                    entries.add(entry);
                }
            }
        } else {
            entries = allEntries;
        }
        notifyDataSetChanged();
    }

    /**
     * Brings the list's collapsed groups in line with the adapter: in mode 1 every group is open
     * (its headers take no taps), in mode 2 the groups the user closed stay closed.
     */
    public void bindListView(ExpandableStickyListHeadersListView listView) {
        // Walks rows, not distinct events, so one header id is checked once per entry. After the
        // first change, the isHeaderCollapsed guards turn the later checks into no-ops.
        for (LiveEntry entry : allEntries) {
            long headerId = entry.getEventId();
            // Mode 1 forces every group open. E.g. event 5 in collapsedEvents is expanded in mode
            // 1 but stays recorded, so switching back to mode 2 and calling this again closes it.
            boolean collapse = showMode != 1 && collapsedEvents.contains(headerId);
            if (collapse && !listView.isHeaderCollapsed(headerId)) {
                listView.collapse(headerId);
            } else if (!collapse && listView.isHeaderCollapsed(headerId)) {
                listView.expand(headerId);
            }
        }
    }

    /**
     * Records a header tap and turns the header's arrow.
     */
    public void onHeaderToggled(boolean expanded, View header, int position) {
        // position indexes the shown list, so it must be within the current entries.
        long headerId = getHeaderId(position);
        if (expanded) {
            collapsedEvents.remove(headerId);
        } else {
            collapsedEvents.add(headerId);
        }
        View arrow = header.findViewById(R.id.iv_arrow);
        if (arrow != null) {
            // The selected arrow marks a closed group, the same rule getHeaderView uses.
            arrow.setSelected(!expanded);
        }
    }

    /**
     * Counts over allEntries, so the result does not depend on the current mode.
     */
    public int getLivingCount() {
        int count = 0;
        for (LiveEntry entry : allEntries) {
            if (isLiving(entry)) {
                count++;
            }
        }
        return count;
    }

    /** The ongoing filter only makes sense while a match of the day is being played. */
    public boolean isOngoingAvailable() {
        return getLivingCount() > 0;
    }

    /**
     * A match is being played once it is "ongoing", or when it is still "notstarted" but its live
     * stream time (or start time) has passed on the server clock.
     */
    private static boolean isLiving(LiveEntry entry) {
        // Entries whose payload is not a BaseMatch never count as being played.
        if (!(entry.getOther() instanceof BaseMatch)) {
            return false;
        }
        BaseMatch match = (BaseMatch) entry.getOther();
        // A live stream time of 0 is treated as unset, so the start time is used.
        long liveStart = match.getLiveStreamTm() == 0 ? match.getStart_tm() : match.getLiveStreamTm();
        return TextUtils.equals(match.getStatus(), "ongoing")
                || (TextUtils.equals(match.getStatus(), "notstarted") && TimeFormatter.getServerTimeSeconds() >= liveStart);
    }

    public HashMap<String, Boolean> getExposureMap() {
        return exposureMap;
    }

    @Override
    public int getCount() {
        return entries.size();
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
        // The count of row view types must exceed every value getItemViewType returns, which is
        // each entry's own type.
        return ViewItem.TYPE_BASE;
    }

    @Override
    public int getItemViewType(int position) {
        return entries.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is built only when a row is inflated. Recycled rows come back per view type, so
        // the tagged holder matches the entry's type.
        if (convertView == null) {
            TabLiveHolder.BaseHolder holder;
            int type = getItemViewType(position);
            // Both match types share the against layout but get different holders; any type not
            // listed here gets the none-against layout.
            if (type == ViewItem.TYPE_LIVE_MATCH_PLAYER) {
                convertView = inflater.inflate(R.layout.item_live_match_against, parent, false);
                holder = new TabLiveHolder.MatchPlayerHolder(context, convertView, sourcePage, sourceTab);
            } else if (type == ViewItem.TYPE_LIVE_MATCH_TEAM) {
                convertView = inflater.inflate(R.layout.item_live_match_against, parent, false);
                holder = new TabLiveHolder.MatchTeamHolder(context, convertView, sourcePage, sourceTab);
            } else if (type == ViewItem.TYPE_LIVE_MATCH_ACTIVITY) {
                convertView = inflater.inflate(R.layout.item_live_match_activity, parent, false);
                holder = new TabLiveHolder.ActivityHolder(convertView, sourceTab);
            } else {
                convertView = inflater.inflate(R.layout.item_live_match_none_against, parent, false);
                holder = new TabLiveHolder.MatchVariousHolder(context, convertView, sourcePage, sourceTab);
            }
            convertView.setTag(holder);
        }
        LiveEntry entry = entries.get(position);
        // A key is registered only once, so a value already stored for it is not reset to false
        // when the row is drawn again.
        if (entry.getKey() != null && !exposureMap.containsKey(entry.getKey())) {
            exposureMap.put(entry.getKey(), false);
        }
        ((TabLiveHolder.BaseHolder) convertView.getTag()).bindEntry(entries, entry, position);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_live_event_header, parent, false);
        }
        // The header looks up its event by the row's event id; an id missing from eventsById gives
        // an empty name and a hidden logo.
        long eventId = getHeaderId(position);
        ChannelItem event = eventsById.get(eventId);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(event == null ? "" : event.getName());
        ImageView logo = (ImageView) convertView.findViewById(R.id.iv_logo);
        if (event != null && !TextUtils.isEmpty(event.getImage())) {
            logo.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(event.getImage(), logo);
        } else {
            logo.setVisibility(View.GONE);
        }
        View arrow = convertView.findViewById(R.id.iv_arrow);
        // The arrow is hidden in mode 1, because bindListView keeps every group open there.
        arrow.setVisibility(showMode == 1 ? View.GONE : View.VISIBLE);
        arrow.setSelected(collapsedEvents.contains(eventId));
        return convertView;
    }

    /** Entries of one event share a header. */
    @Override
    public long getHeaderId(int position) {
        return entries.get(position).getEventId();
    }
}
