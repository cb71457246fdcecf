/*
 * Holds one news item from the presenter on top of what IPresentMessage carries: an id, a title, a
 * normal and a large image reference, and a publish time, each with a plain getter and setter.
 */
package com.pelrorex.baofeng.bean.matchmsg.presenter;

/**
 * A news item the presenter pushed into the room.
 */
public class PresenterNewsMessage extends IPresentMessage {
    private long news_id;
    private String title;
    private String image;
    /**
     * image and large_image are stored separately, and neither falls back to the other here.
     */
    private String large_image;
    /**
     * publish_tm is kept as a raw long, with no unit or conversion applied in this class.
     */
    private long publish_tm;

    public long getNews_id() {
        return news_id;
    }

    public void setNews_id(long news_id) {
        this.news_id = news_id;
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

    public String getLarge_image() {
        return large_image;
    }

    public void setLarge_image(String large_image) {
        this.large_image = large_image;
    }

    public long getPublish_tm() {
        return publish_tm;
    }

    public void setPublish_tm(long publish_tm) {
        this.publish_tm = publish_tm;
    }
}
