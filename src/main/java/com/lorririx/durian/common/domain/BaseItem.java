/*
 * Adds to SuperItem the fields a content card shows and two values derived from them: getMoods
 * turns the popularity count into display text, and hasHotTag scans the tags. Gson fills publishTm
 * and columnBlockItem from the keys publish_tm and block.
 */
package com.lorririx.durian.common.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A content item (news, video, gallery, thread...): a SuperItem with its publish time,
 * popularity, tags, comment count and the column block it belongs to.
 */
public class BaseItem extends SuperItem implements Serializable {
    @SerializedName("publish_tm")
    protected long publishTm;
    protected PopularityItem popularity;
    protected List<TagItem> tags;
    protected int comments;
    @SerializedName("block")
    protected ColumnBlockItem columnBlockItem;

    public long getPublishTm() {
        return publishTm;
    }

    public void setPublishTm(long publishTm) {
        this.publishTm = publishTm;
    }

    public PopularityItem getPopularity() {
        return popularity;
    }

    public void setPopularity(PopularityItem popularity) {
        this.popularity = popularity;
    }

    public List<TagItem> getTags() {
        return tags;
    }

    public void setTags(List<TagItem> tags) {
        this.tags = tags;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public ColumnBlockItem getColumnBlockItem() {
        return columnBlockItem;
    }

    public void setColumnBlockItem(ColumnBlockItem columnBlockItem) {
        this.columnBlockItem = columnBlockItem;
    }

    /** The popularity count to show ("" when there is none). */
    public String getMoods() {
        // Example: value 1530 gives "1530". A value of 0, a negative value or a missing popularity
        // object gives the empty string.
        return popularity == null || popularity.getValue() <= 0 ? "" : String.valueOf(popularity.getValue());
    }

    /** Whether the item carries the "hot" tag. */
    public boolean hasHotTag() {
        // A null list, null entries and tags with any other display all count as not hot. The
        // match on "hot" is exact and case-sensitive, and the first match ends the scan.
        if (tags != null) {
            for (TagItem tag : tags) {
                if (tag != null && "hot".equals(tag.getDisplay())) {
                    return true;
                }
            }
        }
        return false;
    }
}
