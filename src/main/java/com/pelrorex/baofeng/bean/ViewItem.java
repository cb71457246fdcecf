/*
 * Pairs a layout type with the bean a feed row shows, plus a server type name, a key, a
 * group-position tag, swipe data and the owning group. Rows are created with a type, or with the
 * no-arg constructor, and then filled by setters. Only code in this package, such as
 * ViewGroupItem, sets the parent, because setParent is package-private. The tag defaults to
 * TAG_NORMAL, so a row counts as a plain row until a group marks it as first or last.
 */
package com.pelrorex.baofeng.bean;

/**
 * One row of a feed list. The type picks the row layout (HolderFactory and the list adapters map
 * it to a holder); the object is the bean the row shows. Every TYPE_ value lies below TYPE_BASE,
 * which the list adapters return as their view type count.
 */
public class ViewItem<T> {

    /**
     * The values run from 0 to 68 with no gaps, so each can serve directly as a view type index. A
     * new type must take the next number, and TYPE_BASE must rise with it.
     */
    public static final int TYPE_NEWS = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_NEWS_SMALL = 2;
    public static final int TYPE_ACTIVITY = 3;
    public static final int TYPE_GALLERY_BIG = 4;
    public static final int TYPE_NEWS_BIG = 5;
    public static final int TYPE_TOPIC = 6;
    public static final int TYPE_COLLECTION = 7;
    public static final int TYPE_MATCH_DYNAMIC = 8;
    public static final int TYPE_AD_GALLERY = 9;
    public static final int TYPE_AD_GALLERY_BIG = 10;
    public static final int TYPE_AD_BANNER = 11;
    public static final int TYPE_AD_NEWS = 12;
    public static final int TYPE_SW_AD_VIDEO = 13;
    public static final int TYPE_GROUP_TITLE = 14;
    public static final int TYPE_Video_TWO = 15;
    public static final int TYPE_GROUP_END = 16;
    public static final int TYPE_THREAD = 17;
    public static final int TYPE_SALIVA = 18;
    public static final int TYPE_VIDEO_BIG = 19;
    public static final int TYPE_SPLIT_LINE = 20;
    public static final int TYPE_FULL_VIDEO = 21;
    public static final int TYPE_COLLECTION_BIG = 22;
    public static final int TYPE_HEAD_LINE_MORE = 23;
    public static final int TYPE_HEAD_LINET_TITLE = 24;
    public static final int TYPE_MATCH = 25;
    public static final int TYPE_MATCH_TWO = 26;
    public static final int TYPE_MATCH_VARIOUS = 27;
    public static final int TYPE_MATCH_BEFORE = 28;
    public static final int TYPE_MATCH_VARIOUS_BEFORE = 29;
    public static final int TYPE_MATCH_END = 30;
    public static final int TYPE_MATCH_GOING = 31;
    public static final int TYPE_TWEET_PIC_MORE = 32;
    public static final int TYPE_TWEET_PIC = 33;
    public static final int TYPE_TWEET_VIDEO = 34;
    public static final int TYPE_FOCUS = 35;
    public static final int TYPE_FOCUS_CHANNEL = 36;
    public static final int TYPE_ENTRY = 37;
    public static final int TYPE_SHORT_CUT = 38;
    public static final int TYPE_UPDATE_POSITION = 39;
    public static final int TYPE_HEADLINE_RESIDENT_MATCH = 40;
    public static final int TYPE_HEADLINE_SEARCH = 41;
    public static final int TYPE_LOTTERY_FOCUS = 42;
    public static final int TYPE_LOTTERY_HOT = 43;
    public static final int TYPE_LOTTERY_SHORTCUT = 44;
    public static final int TYPE_FOUND_FOCUS = 45;
    public static final int TYPE_FOUND_ENTRANCE = 46;
    public static final int TYPE_FOUND_DREAM = 47;
    public static final int TYPE_FOUND_FUN_LIVE_STATION = 48;
    public static final int TYPE_COLUMN_BIG_NEWS = 49;
    public static final int TYPE_COLUMN_BIG_VIDEO = 50;
    public static final int TYPE_COLUMN_GALLERY = 51;
    public static final int TYPE_COLUMN_SHORTCOUNT = 52;
    public static final int TYPE_LIVE_MATCH_PLAYER = 53;
    public static final int TYPE_LIVE_MATCH_TEAM = 54;
    public static final int TYPE_LIVE_MATCH_VARIOUS = 55;
    public static final int TYPE_LIVE_MATCH_ACTIVITY = 56;
    public static final int TYPE_ALL_MATCH = 57;
    public static final int TYPE_PROGRAM = 58;
    public static final int TYPE_SUBSCRIBE = 59;
    public static final int TYPE_TOPIC_THREAD = 60;
    public static final int TYPE_TOPIC_TILTE_OTHER = 61;
    public static final int TYPE_TITLE = 62;
    public static final int TYPE_TITLE_INFO = 63;
    public static final int TYPE_IMAGE_TITLE = 64;
    public static final int TYPE_HOR_LIST = 65;
    public static final int TYPE_BRIEF = 66;
    public static final int TYPE_ABSTRACT = 67;
    public static final int TYPE_EMPTY = 68;
    /** Number of row types; every TYPE_ value is smaller. */
    public static final int TYPE_BASE = 69;

    /** Position of a row inside its group, read by holders that draw group backgrounds. */
    public static final int TAG_NORMAL = 0;
    /**
     * TAG_GROUP_FIRST and TAG_GROUP_END are separate values, so the only row of a one-row group
     * can carry just one of them.
     */
    public static final int TAG_GROUP_FIRST = 1;
    public static final int TAG_GROUP_END = 2;

    /**
     * Defaults to 0, which is TYPE_NEWS, when the no-arg constructor is used and setType is never
     * called.
     */
    private int type;
    /** The server's type name of the object ("news", "video", "matchteam"...). */
    private String typeObj;
    /**
     * T is the bean type; ViewGroupItem uses Object, and its head and end rows copy the group's
     * object into a ViewItem<Object>.
     */
    private T object;
    /**
     * Copied onto head and end rows by ViewGroupItem, so those rows report the same key as their
     * group.
     */
    private String key;
    private int tag = TAG_NORMAL;
    /**
     * Null unless set; no default swipe data is created.
     */
    private SwipeItem swipeItem;
    /**
     * Overwritten by each later add, insertChildList or merge, and never cleared back to null by
     * this class.
     */
    private ViewGroupItem parent;

    /**
     * Leaves the type at 0 and every other field at its default.
     */
    public ViewItem() {
    }

    public ViewItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeObj() {
        return typeObj;
    }

    public void setTypeObj(String typeObj) {
        this.typeObj = typeObj;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public SwipeItem getSwipeItem() {
        return swipeItem;
    }

    public void setSwipeItem(SwipeItem swipeItem) {
        this.swipeItem = swipeItem;
    }

    /** The group this row was added to, or null for a row outside any group. */
    public ViewGroupItem getParent() {
        return parent;
    }

    /**
     * Package-private, so only code in this package, such as ViewGroupItem, can change a row's
     * group.
     */
    void setParent(ViewGroupItem parent) {
        this.parent = parent;
    }
}
