/*
 * Describes one channel or event, filled by Gson, which maps the snake_case keys through the
 * SerializedName annotations. Identity is the pair of id and channelId alone. equals and hashCode
 * ignore every other field, so a stored item and a server item with different names or flags still
 * count as the same in Set, Map or indexOf lookups. The 0/1 int flags ishot and cacheable are read
 * through isHot and needCache.
 */
package com.pelrorex.baofeng.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * A channel of the home tabs or an event (competition) of the event list. The channel fields come
 * from the channel list and the match.db "channel" table (ChannelDao); the event fields from
 * /api/v4/android/events (read with Gson as data.events).
 */
public class ChannelItem implements Serializable {
    private int id;
    private String name;
    @SerializedName("short_name")
    private String shortName;
    private String image;
    private int visible;
    @SerializedName("etype")
    private String eType;
    /**
     * Has no SerializedName, so Gson reads it from a key spelled exactly selected_priority.
     */
    private int selected_priority;
    private GroupData group;
    /**
     * The event page's tabs, null when the reply has no hometabs key.
     */
    private List<TargetData> hometabs;
    @SerializedName("channel_id")
    private int channelId;
    private String visibility;
    @SerializedName("ctype")
    private String cType;
    private String facets;
    private int ishot;
    @SerializedName("is_new")
    private int isNew;
    private int sort;
    private String feed;
    private int cacheable;
    private int form;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getImage() {
        return image;
    }

    public int getVisible() {
        return visible;
    }

    public int getSelected_priority() {
        return selected_priority;
    }

    public GroupData getGroup() {
        return group;
    }

    public List<TargetData> getHometabs() {
        return hometabs;
    }

    public int getChannelId() {
        return channelId;
    }

    /** The same channel (or event) whatever its other fields: a stored one matches the server's. */
    @Override
    public boolean equals(Object o) {
        // Uses instanceof, so a subclass instance with the same two ids is equal too, and a null
        // argument gives false.
        return o instanceof ChannelItem && ((ChannelItem) o).channelId == channelId && ((ChannelItem) o).id == id;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal items hash alike; e.g. id 5 and
        // channelId 12 give 31*5+12 = 167. Changing id or channelId after the item is a HashSet
        // member or HashMap key makes it unfindable there.
        return 31 * id + channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getFacets() {
        return facets;
    }

    public void setFacets(String facets) {
        this.facets = facets;
    }

    public int getIshot() {
        return ishot;
    }

    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getFeed() {
        return feed;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public int getCacheable() {
        return cacheable;
    }

    public void setCacheable(int cacheable) {
        this.cacheable = cacheable;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public String getcType() {
        return cType;
    }

    public void setcType(String cType) {
        this.cType = cType;
    }

    public String geteType() {
        return eType;
    }

    public boolean isHot() {
        // Only exactly 1 counts as hot; 0, 2 or a missing key (read as 0) do not.
        return ishot == 1;
    }

    /** Whether the channel's feed is kept in the net cache for an offline start. */
    public boolean needCache() {
        // Same rule: only cacheable == 1 gives true, and an absent key reads as 0, so needCache is
        // false.
        return cacheable == 1;
    }

    /** The group (e.g. a region or a sport) an event is listed under. */
    public static class GroupData implements Serializable {
        private int id;
        private int priority;

        public int getId() {
            return id;
        }

        public int getPriority() {
            return priority;
        }
    }

    /** A tab of an event's page: target is the tab kind ("schedule", "rankingpoint"...). */
    public static class TargetData implements Serializable {
        private String target;
        private String name;

        public String getTarget() {
            return target;
        }

        public String getName() {
            return name;
        }
    }
}
