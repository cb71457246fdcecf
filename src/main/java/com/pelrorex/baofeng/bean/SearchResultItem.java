/*
 * Flattens a search response into one indexed list of ViewItem rows. size() counts the rows and
 * getItem() maps a position to a row by walking the sections in display order: a team with a split
 * line, an event group, a subscribed team and a player each with a split line, a community group,
 * then the plain results. The nested classes lay out the event and community sections as a title
 * row, their items and a closing row, and the event section also pages between days.
 */
package com.pelrorex.baofeng.bean;

import android.support.v4.util.LongSparseArray;

import com.pelrorex.baofeng.utils.TimeFormatter;

import java.util.List;

public class SearchResultItem {
    private ViewItem team;  //单个球队，两行
    private ViewItem subscribeTeam; //单个订阅球队，两行
    private ViewItem player;  //单个球员，两行
    private EventGroupResult event;
    private CommunityGroupResult community;
    private List<ViewItem> result;

    public ViewItem getTeam() {
        return team;
    }

    public void setTeam(final ViewItem team) {
        this.team = team;
    }

    public void setSubscribeTeam(final ViewItem subscribeTeam) {
        this.subscribeTeam = subscribeTeam;
    }

    public void setPlayer(final ViewItem player) {
        this.player = player;
    }

    public EventGroupResult getEvent() {
        return event;
    }

    public void setEvent(final EventGroupResult event) {
        this.event = event;
    }

    public CommunityGroupResult getCommunity() {
        return community;
    }

    public void setCommunity(final CommunityGroupResult community) {
        this.community = community;
    }

    public List<ViewItem> getResult() {
        return result;
    }

    public void setResult(final List<ViewItem> result) {
        this.result = result;
    }

    /**
     * Sums the rows of every section; a lone team, subscribed team or player adds two rows, itself
     * and its split line. A team, an event section of 5 rows and 3 results give 2 + 5 + 3 = 10.
     */
    public int size() {
        int size = result != null ? result.size() : 0;
        if (event != null) {
            size += event.size();
        }
        if (null != team) { //球队和分割线，占两行
            size += 2;
        }
        if (null != subscribeTeam) { //单条订阅球队的内容
            size += 2;
        }
        if (null != player) { //单个球员，两行
            size += 2;
        }
        int communitySize = getGroupSize(community);
        size += communitySize;
        return size;
    }

    private int getGroupSize(final CommunityGroupResult community) {
        return community != null ? community.size() : 0;
    }

    /**
     * Subtracts each section's row count from the position until it falls inside a section; split
     * lines are new objects on each call. With a team, a 5-row event section, no community and 3
     * results, position 8 becomes 6 after the team, then 1 after the event, and returns
     * result.get(1).
     */
    public ViewItem getItem(int position) {
        int teamSize = 0;
        if (team != null) {
            if (position == 0) { //球队显示在第1位
                return team;
            } else if (position == 1) { //分割线在第2位
                return new ViewItem(ViewItem.TYPE_SPLIT_LINE);
            }
            teamSize = 2; //球队和分割线，占2位
            position -= teamSize;
        }
        int eventSize = 0;
        if (event != null) {
            eventSize = event.size();
        }
        if (eventSize > position) {
            return event.getItem(position);
        } else {
            position -= eventSize;
        }

        //单个订阅球队显示
        if (null != subscribeTeam) { //球队和分割线，占两行
            if (position == 0) { //球队显示在第1位
                return subscribeTeam;
            } else if (position == 1) { //分割线在第2位
                return new ViewItem(ViewItem.TYPE_SPLIT_LINE);
            }
            position -= 2;
        }

        //单个球员显示
        if (null != player) { //球员和分割线，占两行
            if (position == 0) { //球员显示在第1位
                return player;
            } else if (position == 1) { //分割线在第2位
                return new ViewItem(ViewItem.TYPE_SPLIT_LINE);
            }
            position -= 2;
        }
        int communitySize = getGroupSize(community);
        if (communitySize > position) {
            return community.getItem(position);
        } else {
            return result.get(position - communitySize);
        }
    }

    /**
     * One event's matches grouped by day key; currentDate picks the shown day and showLimit caps
     * how many of its matches are listed.
     */
    public static class EventGroupResult {
        public String eType;
        public String image;
        public String title;
        public long id;
        public boolean isEvent;
        public long currentDate;
        public LongSparseArray<List<ViewItem>> dateGroup;

        public EventGroupResult() {
            dateGroup = new LongSparseArray<>();
        }

        //决定当前显示哪天的数据
        public void updateCurrentDate() {
            // With three or more days the middle key is taken, since LongSparseArray keeps keys
            // sorted; four keys give index 2, the third day.
            int size = dateGroup.size();
            if (size >= 3) {
                int pos = size / 2;
                currentDate = dateGroup.keyAt(pos);
            } else {
                // With fewer days the key nearest today's epoch day wins, and because result
                // starts at 0 a key must be closer to today than 0 is. For keys 19000 and 19010
                // with today 19008, 19000 replaces 0, then 19010 replaces it since 2 < 8. With no
                // days currentDate becomes 0.
                long now =
                    TimeFormatter.getEpochDay(TimeFormatter.getServerTimeSeconds() * 1000L);
                long result = 0;
                for (int i = 0; i < size; i++) {
                    long date = dateGroup.keyAt(i);
                    if (Math.abs(now - date) < Math.abs(result - now)) {
                        result = date;
                    }
                }
                currentDate = result;
            }
        }

        /**
         * True only when a later day exists and its key is above 0.
         */
        public boolean hasNext() {
            boolean result = false;
            int index = dateGroup.indexOfKey(currentDate);
            if (!((index + 1) == dateGroup.size())) {
                result = dateGroup.keyAt(index + 1) > 0;
            }
            return result;
        }

        /**
         * True only when currentDate is not at index 0 and the earlier key is above 0.
         */
        public boolean hasPre() {
            int index = dateGroup.indexOfKey(currentDate);
            if (index != 0) {
                return dateGroup.keyAt(index - 1) > 0;
            }
            return false;
        }

        /**
         * Moves to the previous day when its key is non-negative and resets the cap to 3;
         * otherwise nothing changes.
         */
        public void changePrePage() {
            int index = dateGroup.indexOfKey(currentDate);
            if (index > 0) {
                long key = dateGroup.keyAt(index - 1);
                if (key >= 0) {
                    currentDate = key;
                    showLimit = 3;
                }
            }
        }

        /**
         * Raises the cap to the current day's match count so every match is listed.
         */
        public void setNoLimit() {
            List<ViewItem> result = dateGroup.get(currentDate);
            if (result != null) {
                showLimit = result.size();
            }
        }

        /**
         * Like changePrePage but toward the next day; on the last day nothing changes.
         */
        public void changeNextPage() {
            int index = dateGroup.indexOfKey(currentDate);
            if (index < dateGroup.size() - 1) {
                long key = dateGroup.keyAt(index + 1);
                if (key >= 0) {
                    currentDate = key;
                    showLimit = 3;
                }
            }
        }

        /**
         * Cap on listed matches; it starts at 3 and returns to 3 on each day change.
         */
        public int showLimit = 3;

        /**
         * Counts a title row, the shown matches and one closing row; an absent or empty day gives
         * 0. Five matches under a cap of 3 give 2 + 3 = 5 rows, and after setNoLimit 2 + 5 = 7.
         */
        public int size() {
            if (dateGroup == null) {
                return 0;
            } else if (dateGroup.size() == 0) {
                return 0;
            } else {
                List<ViewItem> result = dateGroup.get(currentDate);
                if (result == null || result.size() == 0) {
                    return 0;
                }
                int size = result.size();
                if (!showAll(size)) {
                    size = showLimit;
                }
                return 2 + size;
            }
        }

        private boolean showAll(int size) {
            return size <= showLimit;
        }

        /**
         * Row 0 is a new title item holding this group, rows 1 up to the cap return matches, and
         * the next row is a split line when all matches fit or an all-match row when some are
         * hidden. With 5 matches and cap 3, position 4 fails pos - 1 < 3 and yields the all-match
         * row.
         */
        public ViewItem getItem(int pos) {
            ViewItem item;
            if (pos == 0) {
                item = new ViewItem(ViewItem.TYPE_TITLE);
                item.setObject(this);
            } else {
                List<ViewItem> result = dateGroup.get(currentDate);
                if (result.size() > pos - 1 && pos - 1 < showLimit) {
                    item = result.get(pos - 1);
                } else {
                    int size = result.size();
                    item = new ViewItem();
                    if (showAll(size)) {
                        item.setType(ViewItem.TYPE_SPLIT_LINE);
                    } else {
                        item.setType(ViewItem.TYPE_ALL_MATCH);
                    }
                    item.setObject(this);
                }
            }
            return item;
        }

    }

    public static class CommunityGroupResult {
        public long id;
        public String title;
        public String image;
        public List<ViewItem> groupItems;

        /**
         * An empty or null list gives 0 rows, otherwise the items plus a title and a split line,
         * so 4 items give 6.
         */
        public int size() {
            return groupItems == null || groupItems.size() == 0
                ? 0 : groupItems.size() + 1 + 1;
        }

        /**
         * Row 0 is a new title item, rows 1 to n return the items and row n + 1 is a new split
         * line.
         */
        public ViewItem getItem(int pos) {
            ViewItem item;
            if (pos == 0) {
                item = new ViewItem(ViewItem.TYPE_TITLE);
                item.setObject(this);
            } else {
                if (groupItems.size() > pos - 1) {
                    item = groupItems.get(pos - 1);
                } else {
                    item = new ViewItem(ViewItem.TYPE_SPLIT_LINE);
                }
            }
            return item;
        }

    }

}
