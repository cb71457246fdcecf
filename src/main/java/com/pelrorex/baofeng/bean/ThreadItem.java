package com.pelrorex.baofeng.bean;

import com.google.gson.annotations.SerializedName;
import com.lorririx.durian.common.domain.BaseItem;

import java.util.List;

public class ThreadItem extends BaseItem {

    /**
     * Gson reads this from the "lastest_post_tm" key, so that spelling must stay to match the
     * data.
     */
    @SerializedName("lastest_post_tm")
    private long lastestPostTm;
    private List<ThreadContentItem> lastContent;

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
     * Returns this so calls can be chained, unlike the other setters in these beans.
     */
    public ThreadItem setLastestPostTm(long lastestPostTm) {
        this.lastestPostTm = lastestPostTm;
        return this;
    }
}
