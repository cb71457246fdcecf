/*
 * The base that the other item classes extend and that lists work with. The identity fields map
 * from JSON through Gson, and select lives only in memory. isTop and isResidentTop read the top
 * code, and getOnlyKey builds the key that names an item everywhere. getLargeImage and getDTType
 * fall back to image and type for subclasses to override.
 */
package com.lorririx.durian.common.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The root of every item a list shows: its id and type ("news", "video", "match"...), title,
 * image and the feed bookkeeping (key, top flag, refresh id, update time, group).
 * top is 0 for an ordinary item, 1 for a pinned one and 2 for one pinned for good ("resident").
 */
public class SuperItem implements Serializable {
    public static final int TOP_NONE = 0;
    /**
     * No constant names 1. isTop counts every nonzero value as pinned, while isResidentTop matches
     * 2 alone.
     */
    public static final int TOP_RESIDENT = 2;

    protected long id;
    protected String type;
    protected String title;
    protected String image;
    protected String key;
    protected int top;
    /**
     * Read from the JSON key refresh_id; the other fields map under their own names.
     */
    @SerializedName("refresh_id")
    protected String refreshId;
    protected long localUpdateTime;
    protected int groupType;
    protected String positionInList;
    /**
     * transient, so Java serialization skips it and Gson by default neither reads nor writes it; a
     * deserialized item starts unselected.
     */
    protected transient boolean select;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /** The large picture; items that carry one ("large_image") override this. */
    public String getLargeImage() {
        return image;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    /**
     * Example: top 0 gives false; top 1 or top 2 gives true.
     */
    public boolean isTop() {
        return top != TOP_NONE;
    }

    public boolean isResidentTop() {
        return top == TOP_RESIDENT;
    }

    public String getRefreshId() {
        return refreshId;
    }

    public void setRefreshId(String refreshId) {
        this.refreshId = refreshId;
    }

    public long getLocalUpdateTime() {
        return localUpdateTime;
    }

    public void setLocalUpdateTime(long localUpdateTime) {
        this.localUpdateTime = localUpdateTime;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getPositionInList() {
        return positionInList;
    }

    public void setPositionInList(String positionInList) {
        this.positionInList = positionInList;
    }

    /** Whether the user has opened (read) the item; lists grey read items. */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /** The content type the DT statistics report for the item: its type. */
    public String getDTType() {
        return type;
    }

    /** type_id: names the item across lists, in read history and in collections. */
    public String getOnlyKey() {
        // Joins type and id with an underscore: type "video" and id 42 give "video_42". A null
        // type becomes the text "null" under Java string joining, so two null-typed items with the
        // same id share a key.
        return type + "_" + id;
    }
}
