/*
 * Holds one cell's data for the home layout on top of LayoutItem. Most fields are read-only, and
 * only other can be replaced after filling. toVideoItem turns the cell into the VideoItem the
 * player takes.
 */
package com.pelrorex.baofeng.bean.HomeItem;

import com.lorririx.durian.common.domain.VideoItem;

/**
 * One cell of the live home layout: its layout type (a TYPE_ value below TYPE_BASE), the content
 * it shows (title, picture, video url, the match in other) and where a tap leads (action, id,
 * limit). The BG_ values tell how its background joins the cells around it.
 */
public class HomeLayoutItem extends LayoutItem {

    /**
     * Values run from 0 to 9 with no gaps; a new type needs the next free number and a rise of
     * TYPE_BASE to keep the rule on it true.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CHANGE = 1;
    public static final int TYPE_DYNAMIC = 2;
    public static final int TYPE_DYNAMIC_JOINT = 3;
    public static final int TYPE_MATCH = 4;
    public static final int TYPE_VIDEO = 5;
    public static final int TYPE_SHORTCUT = 6;
    public static final int TYPE_VIDEO_TWO = 7;
    public static final int TYPE_MATCH_CUSTOM = 8;
    public static final int TYPE_MATCH_H = 9;
    /** Number of layout types; every TYPE_ value is smaller. */
    public static final int TYPE_BASE = 10;

    /**
     * Separate from the TYPE_ range; a BG_ value and a TYPE_ value can share a number (BG_NORMAL
     * and TYPE_TITLE are both 0), so the two must not be mixed.
     */
    public static final int BG_NORMAL = 0;
    public static final int BG_TOP = 1;
    public static final int BG_CENTER = 2;
    public static final int BG_BOTTOM = 3;

    private int layoutType;
    private long id;
    private String title;
    private String subtitle;
    private String url;
    private String playUrl;
    private String action;
    private int level;
    private int limit;
    private long createdAt;
    /**
     * Typed as Object and the only field with a setter, so it can be swapped after the cell is
     * built; readers must cast it.
     */
    private Object other;

    public int getLayoutType() {
        return layoutType;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getAction() {
        return action;
    }

    public int getLevel() {
        return level;
    }

    public int getLimit() {
        return limit;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public Object getOther() {
        return other;
    }

    public void setOther(Object other) {
        this.other = other;
    }

    /** The cell's video as the player opens it. */
    public VideoItem toVideoItem() {
        // Passes empty strings and zero for the three values the cell has no source for, and uses
        // the inherited image as the cover, so the player gets only title, id, picture and play
        // address.
        return VideoItem.buildVideoItem(title, "", id, getImage(), playUrl, "", 0);
    }
}
