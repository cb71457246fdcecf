/*
 * Holds a thread's id, title, icon, description, follow, fold and mute counts, and a list of tag
 * boards. Title, icon, description and tags have setters; id and the three counts have only
 * getters and keep their filled values.
 */
package com.pelrorex.baofeng.bean.viewmodel;

import java.util.List;

/**
 * A community thread as its manager sees it ("body" of the thread info answer).
 */
public class ThreadInfoItem {
    private long id;
    private String title;
    private String icon;
    private String descrip;
    /**
     * The counts are ints and read 0 when absent.
     */
    private int follow_count;
    private int fold_count;
    private int mute_count;
    /**
     * The list reference is stored and returned as is, and is null when no tags were filled.
     */
    private List<TagsBean> tags;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public int getFold_count() {
        return fold_count;
    }

    public int getMute_count() {
        return mute_count;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    /** A community board the thread is tagged with. */
    public static class TagsBean {
        /**
         * TagsBean is static, so it is built without a ThreadInfoItem. It pairs a board's numeric
         * id with its display name, and both are settable.
         */
        private long community_id;
        private String community_name;

        public long getCommunity_id() {
            return community_id;
        }

        public void setCommunity_id(long community_id) {
            this.community_id = community_id;
        }

        public String getCommunity_name() {
            return community_name;
        }

        public void setCommunity_name(String community_name) {
            this.community_name = community_name;
        }
    }
}
