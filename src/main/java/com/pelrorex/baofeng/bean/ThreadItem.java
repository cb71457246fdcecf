/*
 * Describes a discussion thread on top of BaseItem: the time of its latest post, recent post
 * contents, a post count, an icon and a team icon, an update count and time, and the latest floor.
 * The title and image getters return BaseItem's inherited fields directly.
 */
package com.pelrorex.baofeng.bean;

import com.google.gson.annotations.SerializedName;
import com.lorririx.durian.common.domain.BaseItem;

import java.util.List;

public class ThreadItem extends BaseItem {

    /**
     * The JSON key is spelled lastest_post_tm and must stay so for Gson to fill this field.
     */
    @SerializedName("lastest_post_tm")
    private long lastestPostTm;
    private List<ThreadContentItem> lastContent;
    /** How many posts the thread has. */
    private int count;
    private String icon;
    /**
     * This class never assigns team_icon; it has a getter only.
     */
    private String team_icon;
    /** Posts added since the user last read the thread. */
    @SerializedName("update_count")
    private int updateCount;
    @SerializedName("update_time")
    private long updateTime;
    /** The floor (sequence number) of the latest post. */
    private int lastseq;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTeam_icon() {
        return team_icon;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * lastseq has a setter but no getter in this class.
     */
    public void setLastseq(int lastseq) {
        this.lastseq = lastseq;
    }

    public List<ThreadContentItem> getLastContent() {
        return lastContent;
    }

    public void setLastContent(List<ThreadContentItem> lastContent) {
        this.lastContent = lastContent;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getImage() {
        return image;
    }

    public long getLastestPostTm() {
        return lastestPostTm;
    }

    /**
     * Returns this so calls can be chained, unlike the other setters.
     */
    public ThreadItem setLastestPostTm(long lastestPostTm) {
        this.lastestPostTm = lastestPostTm;
        return this;
    }
}
